/*
 * Status-bar label showing how many students are logged in alongside how many are on the roster of
 * the selected class period. It listens to class-session events, which change the logged-in count,
 * and to selection events, which change which roster is counted. Every change rebuilds the panel:
 * updateStatusPanel clears it, and setStudentLabel creates a fresh layout and label from the
 * current counts.
 */
package com.ti.et.classws.gui;

import com.jidesoft.swing.JideBoxLayout;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.StudentSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel with status information about students connected to Navigator
 * 
 * 
 */
public class StudentsLoggedPanel extends JPanel implements ClassSession.Listener, SelectionListener
{

    private static final long serialVersionUID = 1L;
    /**
     * Roster size of the selected class period, recomputed on every call to getStudentsCount.
     */
    private int studentsCount;
    private Icon studentIcon;
    private NavigatorApplication navApp;
    private IResourceManagement resoureceManager;
    /**
     * Number of logged-in students, raised and lowered by session events and reset to 0 when the
     * class period closes.
     */
    private int count = 0;
    private JLabel studentLabel;

    /**
     * Constructor
     */
    public StudentsLoggedPanel()
    {
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(this);
        ClassSession.addListener(this);
        navApp =
                 (NavigatorApplication) Application.getINSTANCE().getAppDelegateManager()
                         .getDelegate("nav");
        resoureceManager = navApp.getResourceManager();
        studentIcon =
                      resoureceManager.createImageIcon(resoureceManager
                              .lookupMessage("statusbar.student.smallicon"));
        setStudentLabel();
    }

    /**
     * Get the number of students in the selected class period
     * 
     * @return studentsCount
     */
    public int getStudentsCount()
    {
        // If no class period is selected, the count is zero; otherwise it is the size of the
        // period's student list, so a period of 25 students gives 25.
        if (NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod() != null)
        {

            this.studentsCount =
                                 ((NavCompLocator.getInstance().getAppSelectionManager()
                                         .getSelectedClassPeriod().getStudents().size()));
        }
        else
        {
            studentsCount = 0;
        }

        return this.studentsCount;
    }

    /**
     * Update the students count
     */
    public void updateStatusPanel()
    {
        // The old label must be removed before setStudentLabel adds a new one, or labels would
        // pile up in the panel.
        removeAll();
        validatePanel();
        setStudentLabel();
        validatePanel();
    }

    /**
     * Validate student logged in panel
     */
    public void validatePanel()
    {
        validate();
        repaint();
    }

    /**
     * Configures the look of the student logged in panel
     */
    public void setStudentLabel()
    {
        // The first parameter is the logged-in count and the second is the roster size; with 4
        // students logged in out of 25, the message receives "4" and "25".
        Object[] messageParams = new Object[]
                                           { String.valueOf(count), String.valueOf(getStudentsCount()) };

        // This method runs on every rebuild, so the layout and the label are created anew each
        // time.
        JideBoxLayout boxLayout = new JideBoxLayout(this);
        setLayout(boxLayout);
        studentLabel =
                                  new JLabel(
                                          resoureceManager
                                                  .getFormattedString(
                                                          "status.studentsloggedCount.label",
                                                          messageParams)
                                                  + " "
                                                  + resoureceManager
                                                          .lookupMessage("statusbar.studentscount.label"),
                                          studentIcon, SwingConstants.CENTER);
        studentLabel.setName(resoureceManager.lookupMessage("statusbar.studentscount.name"));
        add(studentLabel);
    }

    /**
     * add user session
     */
    public void addUserSession(UserSession userSession)
    {
        // Only student sessions change the count, but every session triggers a refresh; two
        // student logins followed by one logout leave count at 1.
        if (userSession instanceof StudentSession)
        {
            count++;
        }
        updateStatusPanel();
    }

    /**
     * close the class period
     */
    public void close()
    {
        /**
         * if the class period is close then we no longer have any student logged in. Hence set
         * count to 0
         */
        count = 0;
        updateStatusPanel();

    }

    /**
     * Triggered when a ClassSession is closed. The listener should remove any user-interface
     * elements.
     */
    public void closed()
    {
    }

    /**
     * called after ClassSession has been opened
     */
    public void open(ClassPeriod classPeriod)
    {

    }

    /**
     * remove user session
     */
    public void removeUserSession(UserSession userSession)
    {
        if (userSession instanceof StudentSession)
            count--;
        updateStatusPanel();
    }

    @Override
    public void selectionChanged(SelectionEvent event)
    {
        // The exact class is compared, so only a ClassPeriodSelection itself, not a subclass,
        // refreshes the roster count.
        if (event.getSelection().getClass() == ClassPeriodSelection.class)
        {
            updateStatusPanel();
        }

    }

}
