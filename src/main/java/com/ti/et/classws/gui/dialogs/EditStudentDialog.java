package com.ti.et.classws.gui.dialogs;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Frame;

/**
 * The dialog that edits a student of the roster; its status is OK once the form is checked and
 * the teacher applies it.
 */
public class EditStudentDialog extends AddEditStudentDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Only the dialog's name and the OK button's text, name and mnemonic change; the rest is
     * AddEditStudentDialog's.
     */
    public EditStudentDialog(Frame frame) {
        super(frame);
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        setName(rm.lookupMessage("editStudentDialog.title.name"));
        setOKText(rm.lookupMessage("editStudentDialog.ok.label"));
        setOKName(rm.lookupMessage("editStudentDialog.ok.name"));
        setOKMnemonic(rm.lookupMnemonic("editStudentDialog.ok.mnemonic"));
    }
}
