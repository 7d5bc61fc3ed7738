package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.gui.ClassPeriodElement;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.gui.utilities.wizard.AddClassesWizard;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The Add Classes wizard's page where the teacher lists the classes to make, and which makes
 * them in the roster when the wizard moves on.
 */
public class AddClassPeriodDialog extends AddClassPeriodPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(AddClassPeriodDialog.class.getName());

    public AddClassPeriodDialog(AddClassesWizard wizard) {
        super(wizard);
    }

    /**
     * Makes each class listed that the roster doesn't have yet and selects the first class listed,
     * so that the students added next go into it. The classes made are kept in
     * {@link #getClassPeriodwithStudents()}.
     */
    public void addClassesManually() {
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        ClassPeriod first = null;
        for (ClassPeriodElement element : getClassPeriods()) {
            ClassPeriodName name = new ClassPeriodName(element.getName(), element.getSectionName());
            // A class the roster already has is reused. It is neither added again nor recorded as
            // made, but it can still be the one selected.
            ClassPeriod classPeriod = findClass(roster, name);
            if (classPeriod == null) {
                try {
                    classPeriod = roster.addClassPeriod(name);
                    // Only classes made here are recorded.
                    getClassPeriodwithStudents().add(classPeriod);
                } catch (NavDatastoreException e) {
                    LOG.log(Level.SEVERE, "can't add the class " + name, e);
                    IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager()
                            .getDelegate("classroom").getResourceManager();
                    JOptionPane.showMessageDialog(this,
                            rm.getFormattedString("error.addClass.text", new Object[] {name.toString()}),
                            rm.lookupMessage("error.addClass.title"), JOptionPane.ERROR_MESSAGE);
                    // A class that fails is skipped after the error is shown, so it can't be
                    // selected. The rest are still made.
                    continue;
                }
            }
            // The first class listed that exists or was made, in the page's order.
            if (first == null) {
                first = classPeriod;
            }
        }
        // Nothing is selected when the list is empty or every class failed.
        if (first != null) {
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(first));
        }
    }

    private static ClassPeriod findClass(Roster roster, ClassPeriodName name) {
        for (ClassPeriod classPeriod : roster.getAllClassPeriods()) {
            // ClassPeriodName equality decides the match, and it is built from both the name and
            // the section.
            if (classPeriod.getName().equals(name)) {
                return classPeriod;
            }
        }
        return null;
    }
}
