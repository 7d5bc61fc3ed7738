package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.et.classws.gui.wizards.WizardPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The form of a student: first, last and nick name, user name and student ID, and the classes the
 * student is in. {@link #verifyData()} refuses what the roster refuses; {@link #getStudent()}
 * makes a student of the form that belongs to no roster yet, so nothing is saved until the
 * student is added or the edit is applied.
 */
public class AddEditStudentPanel extends WizardPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Width in columns shared by all five text fields, so the right column of the form lines up.
     */
    private static final int FIELD_WIDTH = 20;

    protected final IResourceManagement rm;
    private final JTextField firstNameField = new JTextField(FIELD_WIDTH);
    private final JTextField lastNameField = new JTextField(FIELD_WIDTH);
    private final JTextField nickNameField = new JTextField(FIELD_WIDTH);
    private final JTextField userNameField = new JTextField(FIELD_WIDTH);
    private final JTextField studentIDField = new JTextField(FIELD_WIDTH);
    private final JLabel classesLabel = new JLabel();
    /**
     * Never null; setClassPeriodNames replaces it with a copy, so a caller's list can't change it
     * later.
     */
    private List<String> classPeriodNames = new ArrayList<String>();
    /**
     * The form has no password field, so the password of the student set on the form is kept here
     * and getStudent passes it on unchanged; null for a new student.
     */
    private String password;

    /**
     * @param title the title of the dialog showing the form
     */
    protected AddEditStudentPanel(String title) {
        super(title);
        rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
        setLayout(new GridBagLayout());
        // Each addRow returns the next free grid row, so the order of these calls is the order of
        // the fields on screen.
        int row = 0;
        row = addRow(row, "firstName", firstNameField);
        row = addRow(row, "lastName", lastNameField);
        row = addRow(row, "nickName", nickNameField);
        row = addRow(row, "userName", userNameField);
        row = addRow(row, "studentID", studentIDField);
        addRow(row, "classes", classesLabel);
    }

    /**
     * Puts the label in column 0, anchored east, and the component in column 1, which takes all
     * extra width. Its resource keys are "studentPanel." + field + ".text", ".mnemonic" and
     * ".name".
     */
    private int addRow(int row, String field, JComponent component) {
        JLabel label = new JLabel(rm.lookupMessage("studentPanel." + field + ".text"));
        label.setDisplayedMnemonic(rm.lookupMnemonic("studentPanel." + field + ".mnemonic"));
        label.setLabelFor(component);
        component.setName(rm.lookupMessage("studentPanel." + field + ".name"));
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.EAST;
        add(label, c);
        // The same constraints are reused for the component; GridBagLayout copies them on add, so
        // the label keeps the place it was given.
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(component, c);
        return row + 1;
    }

    /**
     * Fills the form with the student, or empties it for a new student when null. The student's
     * password is kept as it is.
     */
    public void setStudent(Student student) {
        // A null value of the student shows as empty text rather than "null".
        firstNameField.setText(student == null ? "" : text(student.getFirstName()));
        lastNameField.setText(student == null ? "" : text(student.getLastName()));
        nickNameField.setText(student == null ? "" : text(student.getNickName()));
        userNameField.setText(student == null ? "" : text(student.getUserInfo().getUserName()));
        studentIDField.setText(student == null ? "" : text(student.getSchoolStudentID()));
        password = student == null ? null : student.getUserInfo().getPassword();
        // Whenever the form is refilled, the cursor starts in the first name field.
        firstNameField.requestFocusInWindow();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Blank or spaces-only text counts as not given and yields null, not "". For example, "  Ann "
     * gives "Ann".
     */
    private static String valueOf(JTextField field) {
        String value = field.getText().trim();
        return value.isEmpty() ? null : value;
    }

    /** @return a student of the form's values, which no roster holds yet */
    public Student getStudent() {
        // This makes a new student on every call, so changing it reaches neither the form nor the
        // roster.
        return new Student(0, new PersonName(valueOf(firstNameField), valueOf(lastNameField), valueOf(nickNameField)),
                new UserInfo(valueOf(userNameField), password), valueOf(studentIDField));
    }

    /** @return the names of the classes the student is in */
    public List<String> getClassPeriodNames() {
        // Returns a copy, so callers can't change the form's list.
        return new ArrayList<String>(classPeriodNames);
    }

    /** Names the classes the student is in, which the form shows. */
    public void setClassPeriodNames(List<String> classPeriodNames) {
        this.classPeriodNames = new ArrayList<String>(classPeriodNames);
        // Shown as the names joined by a comma and a space, e.g. "Math, Art".
        classesLabel.setText(String.join(", ", classPeriodNames));
    }

    /**
     * Checks the form by the roster's rules: first and last name given and not too long, nick
     * name not too long, user name of letters, digits, dots, dashes and underscores. Tells the
     * user what is wrong and puts the cursor in the field.
     *
     * @return whether the roster takes the form's values
     */
    @Override
    public boolean verifyData() {
        try {
            // The roster's own setters check the values on a scratch name and user info, which are
            // then dropped. Because the fields are set in this order, the first field refused is
            // the one reported.
            PersonName name = new PersonName(null, null, null);
            name.setFirstName(firstNameField.getText());
            name.setLastName(lastNameField.getText());
            name.setNickName(valueOf(nickNameField));
            new UserInfo(null, null).setUserName(userNameField.getText().trim());
            return true;
        } catch (InvalidInformationException e) {
            // Any error type other than first, last or nick name is put on the user name field.
            JTextField field = fieldOf(e.getType());
            // The message key depends on the error type. The text gets the field's trimmed value
            // as its first argument and PersonName.MAX_LENGTH as its second.
            JOptionPane.showMessageDialog(this,
                    rm.getFormattedString("studentPanel.invalid." + e.getType() + ".text",
                            new Object[] {field.getText().trim(), Integer.valueOf(PersonName.MAX_LENGTH)}),
                    rm.lookupMessage("studentPanel.invalid.title"), JOptionPane.WARNING_MESSAGE);
            // Focusing the field and selecting its text lets the user type over the refused value
            // at once.
            field.requestFocusInWindow();
            field.selectAll();
            return false;
        }
    }

    private JTextField fieldOf(int type) {
        switch (type) {
        case InvalidInformationException.FIRST_NAME:
            return firstNameField;
        case InvalidInformationException.LAST_NAME:
            return lastNameField;
        case InvalidInformationException.NICK_NAME:
            return nickNameField;
        default:
            return userNameField;
        }
    }
}
