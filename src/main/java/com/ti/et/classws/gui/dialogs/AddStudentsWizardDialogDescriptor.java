package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;

/**
 * The Add Classes wizard's page where the teacher adds students to the class made, one after the
 * other; Next (Finish) adds the last one and leads to the closing page.
 */
public class AddStudentsWizardDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public AddStudentsWizardDialogDescriptor() {
        super(new AddStudentsWizardDialog());
    }

    @Override
    public Object getNextPanelDescriptor() {
        // This is the wizard id of the closing page, where Next (Finish) leads.
        return "PROFILES_CREATED";
    }
}
