package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tells the teacher that a class record can't be saved to the portfolio because some students
 * have more than one file in it, and lists those students with their files.
 */
public class SaveToPortfolioErrorDialog {

    private final List<EventUser> eventUsers;
    private final PortfolioApplication mApp;

    /**
     * @param eventUsers the event users of the students who have more than one file
     * @param app the Portfolio workspace
     */
    public SaveToPortfolioErrorDialog(List<EventUser> eventUsers, PortfolioApplication app) {
        this.eventUsers = eventUsers;
        this.mApp = app;
    }

    /** Shows the message and waits until the teacher closes it. */
    public void show() {
        IResourceManagement rm = mApp.getResourceManager();
        // LinkedHashMap gives one line per user, in the order each user first appears in
        // eventUsers.
        Map<Integer, StringBuilder> filesByUser = new LinkedHashMap<Integer, StringBuilder>();
        for (EventUser eu : eventUsers) {
            // Repeated entries of one user are joined with ", ". Example: two files a and b give
            // "name: a, b".
            StringBuilder files = filesByUser.get(eu.getUserID());
            if (files == null) {
                files = new StringBuilder();
                filesByUser.put(eu.getUserID(), files);
            } else {
                files.append(", ");
            }
            files.append(eu.getSubmittedResourceName());
        }
        StringBuilder list = new StringBuilder();
        for (Map.Entry<Integer, StringBuilder> entry : filesByUser.entrySet()) {
            list.append(studentName(entry.getKey())).append(": ").append(entry.getValue()).append('\n');
        }
        // The trim drops the last newline and any space around the list.
        JTextArea students = new JTextArea(list.toString().trim());
        students.setEditable(false);
        students.setName("txtSaveToPortfolioErrorStudents");
        JScrollPane scroll = new JScrollPane(students);
        scroll.setPreferredSize(new Dimension(380, 120));
        JPanel body = new JPanel(new BorderLayout(0, 8));
        // The html wrapper makes the JLabel render the message as HTML.
        body.add(new JLabel("<html>" + rm.lookupMessage("dialog.saveToPortfolioError.text") + "</html>"),
                BorderLayout.NORTH);
        body.add(scroll, BorderLayout.CENTER);
        // The message dialog is modal, so show() returns only after the teacher closes it.
        JOptionPane.showMessageDialog(mApp.getMainFrame(), body, rm.lookupMessage("dialog.saveToPortfolioError.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    private String studentName(Integer userID) {
        Roster roster = Roster.getInstance();
        // Without a roster, a user ID or a matching person, the ID itself is shown. A null ID
        // shows as "null".
        Person p = roster == null || userID == null ? null : roster.getParticipantByUserId(userID);
        return p != null ? p.getDisplayName() : String.valueOf(userID);
    }
}
