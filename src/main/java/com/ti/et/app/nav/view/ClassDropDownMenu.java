package com.ti.et.app.nav.view;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.view.JTIButtonGroup;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIRadioButtonMenuItem;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The "Select Class" submenu: one radio item for each visible class of the roster, the selected
 * class checked. The items are made again each time the menu opens, so they follow the roster;
 * choosing one makes that class the selection every workspace shows.
 */
public class ClassDropDownMenu extends JTIMenu {

    private static final long serialVersionUID = 1L;

    /**
     * @param rm  the workspace's resources, which hold the menu's label
     * @param key the menu's key: key.text, key.mnemonic and key.name
     */
    public ClassDropDownMenu(IResourceManagement rm, String key) {
        super(rm, key);
        // The items are made in menuSelected, just before the popup shows, so classes added,
        // hidden or renamed since the last opening appear.
        addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                rebuild();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    private void rebuild() {
        // The old items go first; otherwise every opening would add the classes again.
        removeAll();
        ClassPeriod selected = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        // A new group each time holds only the current items, and keeps at most one checked.
        JTIButtonGroup group = new JTIButtonGroup();
        for (ClassPeriod cp : NavCompLocator.getInstance().getHostModelManager().getRoster().getVisibleClassPeriods()) {
            JTIRadioButtonMenuItem item = new JTIRadioButtonMenuItem(new SelectAction(cp));
            // With no class selected, or a selected class not visible, no item is checked.
            item.setSelected(cp.equals(selected));
            group.add(item);
            add(item);
        }
    }

    /** Selects one class. */
    private static class SelectAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final ClassPeriod classPeriod;

        SelectAction(ClassPeriod classPeriod) {
            // The label is the class's name when the menu opened; a rename shows at the next
            // opening.
            super(classPeriod.getNameString());
            this.classPeriod = classPeriod;
        }

        public void actionPerformed(ActionEvent e) {
            // Choosing the class already checked sets the same selection again; nothing here
            // compares it with the current one.
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(classPeriod));
        }
    }
}
