package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of a student of the roster, to change the student's names, user name and ID; the
 * student stays in the classes the student is in.
 */
public class EditStudentPanel extends AddEditStudentPanel {

    private static final long serialVersionUID = 1L;

    public EditStudentPanel() {
        super(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("editStudentDialog.title.label"));
    }

    /** Fills the form with the student and the classes the roster has the student in. */
    @Override
    public void setStudent(Student student) {
        // The base class fills the fields and password first. The class names then come from the
        // roster.
        super.setStudent(student);
        List<String> names = new ArrayList<String>();
        // For null the list stays empty, so the classes line is cleared.
        if (student != null) {
            for (ClassPeriod classPeriod : NavCompLocator.getInstance().getHostModelManager().getRoster()
                    .getClassPeriodsOf(student)) {
                names.add(classPeriod.getNameString());
            }
        }
        setClassPeriodNames(names);
    }
}
