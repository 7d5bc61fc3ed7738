package com.ti.et.classws.gui.dialogs;

/**
 * The Update Class wizard's page where the teacher chooses the CSV file to update the classes and
 * their students from.
 */
public class UpdateRosterDialog extends ImportToMultipleClassesDialog {

    private static final long serialVersionUID = 1L;

    public UpdateRosterDialog() {
        // Uses the update page's header and instructions; the file field and Browse strings stay
        // shared with the import page.
        super("updateRosterDialog");
    }
}
