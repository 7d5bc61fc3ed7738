package com.ti.et.classws.gui.dialogs;

import com.ti.et.phoenix.app.Application;

/**
 * The form of a new student, added to the classes the form names.
 */
public class AddStudentPanel extends AddEditStudentPanel {

    private static final long serialVersionUID = 1L;

    /**
     * This only sets the dialog title; the fields and their checks are AddEditStudentPanel's.
     */
    public AddStudentPanel() {
        super(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("addStudentDialog.title.label"));
    }
}
