package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;

/**
 * The first page of the Update Class wizard, where the teacher chooses the CSV file to update the
 * classes and students from; Next reads it and leads to matching its columns.
 */
public class UpdateRosterDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public UpdateRosterDialogDescriptor() {
        super(new UpdateRosterDialog());
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Next always leads to matching the file's columns.
        return "MAP_HEADERS";
    }
}
