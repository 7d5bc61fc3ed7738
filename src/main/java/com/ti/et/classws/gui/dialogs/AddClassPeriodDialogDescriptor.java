package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizard;
import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;

/**
 * The Add Classes wizard's page where the teacher types classes in; Next makes them and leads to
 * the offer to add students.
 */
public class AddClassPeriodDialogDescriptor extends AddClassesWizardPanelDescriptor {

    /**
     * @param wizard the wizard whose Next button the page enables once it lists a class
     */
    public AddClassPeriodDialogDescriptor(AddClassesWizard wizard) {
        super(new AddClassPeriodDialog(wizard));
    }

    /** Enables the page's Add button and the wizard's Next button as the page's entries allow. */
    public void enableUpdate() {
        ((AddClassPeriodDialog) getPanelComponent()).updateAddEnabled();
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Ids of the wizard pages that Next and Back lead to.
        return "ADD_STUDENTS";
    }

    @Override
    public Object getBackPanelDescriptor() {
        return "ADD_CLASSES";
    }
}
