/*
 * Offers the roster's visible classes in a choice dialog and makes the one picked the class
 * selection across the application. The enabled state follows whether any visible class exists. It
 * is checked once at construction and again whenever updateEnableState is called. actionPerformed
 * reads the roster again, so a stale enabled state never opens an empty dialog.
 */
package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Lets the teacher pick one of the visible classes of the roster in a dialog; the class picked
 * becomes the selection every workspace shows. Enabled while the roster has a visible class.
 */
public class SelectClassAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final NavigatorApplication mApp;
    private final String key;

    public SelectClassAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        // Sets the starting enabled state, so the action is right before any roster change
        // arrives.
        updateOnRosterChanges();
        updateEnableState();
    }

    private static Roster roster() {
        return NavCompLocator.getInstance().getHostModelManager().getRoster();
    }

    @Override
    public void updateEnableState() {
        setEnabled(!roster().getVisibleClassPeriods().isEmpty());
    }

    public void actionPerformed(ActionEvent e) {
        List<ClassPeriod> classes = roster().getVisibleClassPeriods();
        // The last visible class may be gone since the enable check; then nothing is shown.
        if (classes.isEmpty()) {
            return;
        }
        SelectionManager selectionManager = NavCompLocator.getInstance().getAppSelectionManager();
        ClassPeriod current = selectionManager.getSelectedClassPeriod();
        // The preselected entry is the current class only if it is still in the visible list; a
        // hidden or null selection preselects classes.get(0).
        Object chosen = JOptionPane.showInputDialog(mApp.getMainFrame(),
                mApp.getResourceManager().lookupMessage(key + ".prompt"),
                mApp.getResourceManager().lookupMessage(key + ".title"), JOptionPane.QUESTION_MESSAGE, null,
                classes.toArray(), classes.contains(current) ? current : classes.get(0));
        // A cancelled dialog returns null, which fails the instanceof test, so the selection stays
        // unchanged.
        if (chosen instanceof ClassPeriod) {
            selectionManager.setSelection(new ClassPeriodSelection((ClassPeriod) chosen));
        }
    }
}
