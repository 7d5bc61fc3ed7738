package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;

/**
 * The page where the teacher matches the file's columns with the class and student fields. Next
 * imports the file: when every row was taken it leads to the closing page, otherwise to the
 * details of the rows left out.
 */
public class MapFieldsDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public MapFieldsDialogDescriptor() {
        super(new MapFieldsDialog());
    }

    @Override
    public Object getNextPanelDescriptor() {
        // The flag is read when the wizard asks for the next page, so it must be set before that;
        // unset, it leads to VIEW_DETAILS.
        return ((MapFieldsDialog) getPanelComponent()).isUpdateComplete() ? "PROFILES_CREATED" : "VIEW_DETAILS";
    }

    @Override
    public Object getBackPanelDescriptor() {
        // Back returns to the page where the file is chosen.
        return "ADD_MULTIPLE_CLASSES";
    }
}
