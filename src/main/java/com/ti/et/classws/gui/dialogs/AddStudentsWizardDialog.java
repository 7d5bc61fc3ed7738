package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavActionsFacade;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.ClassApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * <p>
 * This dialog is a wizard for adding new students.
 * 
 */
public class AddStudentsWizardDialog extends JPanel
{
    /**
     * UID used for serialization
     */
    private static final long serialVersionUID = -9185197066685211824L;

    /**
     * The panel for specifying student details.
     */
    private AddStudentPanel addStudentPanel;

    /**
     * The resource manager.
     */
    private IResourceManagement mResourceManager;

    /**
     * The application.
     */
    private ClassApplication mClassApp;

    /**
     * The text displayed at the top of the panel.
     */
    private String addStudentsText;

    /**
     * LOG
     */
    private static final Logger LOG = Logger.getLogger(AddStudentsWizardDialog.class.getName());

    /**
     * Constructor
     */
    public AddStudentsWizardDialog()
    {
        // The resource manager and the application both come from the "classroom" delegate; both
        // must be set before the header text is looked up and the UI is built.
        this.mResourceManager = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        this.mClassApp = (ClassApplication) Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom");
        addStudentsText = mResourceManager.lookupMessage("addStudentsWizardDialog.header.text");
        initUI();
    }

    /**
     * Initializes the user interface.
     */
    private void initUI()
    {
        setLayout(new BorderLayout());
        // The header is a read-only styled text pane: one blank line, the bold header text, then
        // four blank lines that keep it clear of the form below.
        JTextPane texPane = new JTextPane();
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(texPane, BorderLayout.NORTH);
        pane.add(Box.createRigidArea(new Dimension(100, 30)), BorderLayout.CENTER);
        texPane.setPreferredSize(new Dimension(100, 40));
        texPane.setEditable(false);
        // An alpha of zero makes the pane background fully transparent, so the panel colour shows
        // through.
        texPane.setBackground(new Color(0, 0, 0, 0));
        StyledDocument dc = texPane.getStyledDocument();
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setFontSize(bold, 15);
        StyleConstants.setBold(bold, true);
        try
        {
            dc.insertString(dc.getLength(), "\n", null);
            dc.insertString(dc.getLength(), addStudentsText, bold);
            dc.insertString(dc.getLength(), "\n\n\n\n", null);
        } catch (BadLocationException e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        // The student panel fills the centre, and a 15-pixel rigid area on the east side keeps it
        // off the right edge.
        addStudentPanel = new AddStudentPanel();
        add(addStudentPanel, BorderLayout.CENTER);
        add(Box.createRigidArea(new Dimension(15, 100)), BorderLayout.EAST);
        add(pane, BorderLayout.NORTH);
    }

    /**
     * Initialize the add student panel.
     */
    public void initPanel()
    {
        // Passing null clears the form for a fresh student; the only class offered is the
        // currently selected one.
        addStudentPanel.setStudent(null);
        addStudentPanel.setClassPeriodNames(getClassPeriodNamesToEdit());
    }

    /**
     * Gets the class period names for the student being edited/added. For now this is just the class
     * from the App selection manager.
     * 
     * @return List of class period names to edit.
     */
    private List<String> getClassPeriodNamesToEdit()
    {
        List<String> classPeriods = new ArrayList<String>();
        // This assumes a class period is selected, since the selected period is dereferenced
        // without a null check.
        classPeriods.add(NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod().getName()
                .getName());
        return classPeriods;
    }

    /**
     * Add a new student to the roster database. Check to ensure that fields are valid for a new
     * student.
     * 
     * @return true if the user was successfully added to the database
     */
    public boolean addNewStudent()
    {
        boolean addSuccess = false;
        // The student is only added when the panel's own field checks pass; otherwise this returns
        // false without touching the roster.
        if (addStudentPanel.verifyData())
        {
            addSuccess = addStudent();
        }
        return addSuccess;
    }

    /**
     * Add a new student to the roster database.
     * 
     * @return true if the user was successfully added to the database.
     */
    @SuppressWarnings("unchecked")
    public boolean addStudent()
    {
        IResourceManagement rb = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        Student s = addStudentPanel.getStudent();
        List<String> classPeriods = addStudentPanel.getClassPeriodNames();
        try
        {
            // DUPLICATED_NICK_NAME means the student was added but shares a nickname with a student in
            // other classes; the user is warned, and the add still counts as a success.
            int i = NavOneHomeFactory.getInstance().getNavActionsFacade().addStudent(classPeriods, s);
            if (i == NavActionsFacade.DUPLICATED_NICK_NAME)
            {
                // Since the student has been added but we have duplicate nick
                // names
                // we need a seperate warning for this case.
                Set<String> dupNickNames = NavOneHomeFactory.getInstance().getNavActionsFacade()
                        .getDuplicatedNickNameClasses(s);
                // The first format argument is the nickname and the second is the set of classes
                // where it is duplicated.
                Object args[] = { s.getName().getNickName(), dupNickNames };
                JOptionPane.showMessageDialog(this.addStudentPanel, rb.getFormattedString(
                        "warning.dupNickName.text", args), rb.lookupMessage("warning.dupNickName.title"),
                        JOptionPane.WARNING_MESSAGE);

            }
        }
        catch (DuplicateUserNameException e)
        {
            List<String> hiddenDupUserClassList = new ArrayList<String>();
            String hiddenClassPeriodName = null;
            Student ExistingStudent = null;
            ClassPeriod parentClassPeriod = NavCompLocator.getInstance().getAppSelectionManager()
                    .getSelectedClassPeriod();
            String errorMessage = null;

            // If a hidden class period holds the user name, the matching existing student is
            // looked up in that period. The teacher is asked whether to move that student into the
            // selected class instead, and the add is reported as failed.
            if (e.getHiddenClassPeriodName() != null)
            {
                errorMessage = rb.getFormattedString("error.dupUserName.hiddenClass.text", new String[] {
                        e.getHiddenClassPeriodName(), e.getUserName(), parentClassPeriod.getName().getName() });
                hiddenDupUserClassList.add(NavCompLocator.getInstance().getAppSelectionManager()
                        .getSelectedClassPeriod().getName().getName());
                hiddenClassPeriodName = e.getHiddenClassPeriodName();
                List<ClassPeriod> cpList = NavCompLocator.getInstance().getHostModelManager().getRoster()
                        .getAllClassPeriods();
                for (int i = 0; i < cpList.size(); i++)
                {
                    if (cpList.get(i).getName().getName().equals(hiddenClassPeriodName))
                    {
                        List<Student> studentList = cpList.get(i).getStudents();
                        for (int j = 0; j < studentList.size(); j++)
                        {
                            if (studentList.get(j).getUserInfo().getUserName()
                                    .equals(s.getUserInfo().getUserName()))
                            {
                                ExistingStudent = studentList.get(j);
                            }
                        }
                        // Only the first class period with the hidden name is searched. Within it,
                        // the last student with a matching user name wins.
                        break;
                    }
                }
                if (JOptionPane.showConfirmDialog(mClassApp.getParentApp().getMainFrame(), errorMessage,
                        rb.lookupMessage("error.dupUserNameConflict.title"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION && ExistingStudent != null)
                {
                    NavOneHomeFactory.getInstance().getNavActionsFacade().editStudent(hiddenDupUserClassList,
                            ExistingStudent, ExistingStudent);
                    initPanel();
                }
                return false;
            } else
            {
                // A duplicate name in a visible class gets a warning on the main frame, and the
                // add is reported as failed.
                errorMessage = rb.getFormattedString("error.dupUserName.text", new String[] { e.getUserName() });
                JOptionPane.showMessageDialog(mClassApp.getParentApp().getMainFrame(), errorMessage,
                        rb.lookupMessage("error.dupUserName.title"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        // After a successful add, the form is reset so the next student can be entered.
        initPanel();
        return true;
    }
}
