package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;

/**
 * The Add Classes wizard's page where the teacher chooses the CSV file to import classes and
 * students from; Next reads it and leads to matching its columns.
 */
public class ImportToMultipleClassesDescriptor extends AddClassesWizardPanelDescriptor {

    public ImportToMultipleClassesDescriptor() {
        super(new ImportToMultipleClassesDialog());
    }

    @Override
    public Object getNextPanelDescriptor() {
        // This is the wizard id of the column matching page, where Next leads.
        return "MAP_HEADERS";
    }

    @Override
    public Object getBackPanelDescriptor() {
        // Back goes to the wizard's page with id "ADD_CLASSES".
        return "ADD_CLASSES";
    }
}
