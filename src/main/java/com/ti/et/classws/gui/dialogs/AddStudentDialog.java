/*
 * Adds a student: swaps in AddStudentPanel and relabels the OK button, and on OK runs the
 * application's add-student action, calling super.ok only if that action succeeds.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.classroom.AddStudentAction;
import com.ti.et.phoenix.app.Application;

import java.awt.Frame;

public class AddStudentDialog extends AddEditStudentDialog
{
	private static final long serialVersionUID = 1L;

    public AddStudentDialog(Frame frame)
    {
        super(frame);
        // Runs after the superclass constructor, including its initUI call, has finished.
        setName(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("addStudentDialog.title.name"));
    }

    protected void initUI()
    {
        addEditStudentPanel = new AddStudentPanel();
        addWizardPanel(addEditStudentPanel);

        setOKText(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("addStudentDialog.ok.label"));
        setOKName(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("addStudentDialog.ok.name"));
        setOKMnemonic(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMnemonic("addStudentDialog.ok.mnemonic"));
    }

    public boolean ok()
    {
        // Both casts throw ClassCastException if the classroom delegate or the registered action
        // is of another type.
        AddStudentAction addStudentAction =
            (AddStudentAction)((ClassApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")).getActionManager().getAction("action.classws.classroom.addStudent");
        // The flag is set on the shared action every time, just before the add is attempted.
        addStudentAction.SetIsLastAdded(true);
        // When addStudent returns false, ok returns false and super.ok is not called.
        if (addStudentAction.addStudent())
            return super.ok();
        else
            return false;
    }
}
