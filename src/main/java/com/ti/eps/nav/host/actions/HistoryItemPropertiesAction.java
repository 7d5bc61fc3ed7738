/*
 * Swing action that shows a dialog of the selected class record element's properties. The owner
 * passes the selection to setClassQueueHistoryElement, which enables the action only while an
 * element is set. actionPerformed builds a two-column grid of label and value rows through
 * addField, then a read-only table of the element's participants, and shows both in a plain
 * message dialog. All the text comes from rm, under keys made by appending the element's type
 * name, state name, forced flag or a participant's status to fixed prefixes.
 */
package com.ti.eps.nav.host.actions;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the properties of the class record's element selected: its type, name, time and state,
 * and each of its students (those it was meant for and those who sent files to it) with the
 * student's status and file.
 */
public class HistoryItemPropertiesAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;
    /** The names of the element's states in the strings, by state: finished, active, removed. */
    private static final String[] STATE_NAMES = {"finished", "active", "removed"};

    private final IResourceManagement rm;
    private ClassQueueHistoryElement element;

    public HistoryItemPropertiesAction(IResourceManagement rm, String key) {
        super(rm, key);
        this.rm = rm;
        // Starts disabled because no element is selected yet.
        setEnabled(false);
    }

    /** Sets the element whose properties the action shows, or null when none is selected. */
    public void setClassQueueHistoryElement(ClassQueueHistoryElement element) {
        this.element = element;
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        setEnabled(element != null);
    }

    public void actionPerformed(ActionEvent e) {
        // Reads the field once, so the whole dialog describes a single element; with nothing
        // selected it returns without showing anything.
        ClassQueueHistoryElement shown = element;
        if (shown == null) {
            return;
        }
        // Zero rows with two columns lets the grid grow a row for each addField call, so the call
        // order sets the row order.
        JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
        addField(fields, "historyProperties.type", rm.lookupMessage("historyProperties.type."
                + shown.getClassRecordEventType().name()));
        addField(fields, "historyProperties.name", shown.getDisplayName());
        // An element with no start time shows an empty time instead of failing in the formatter.
        addField(fields, "historyProperties.time", shown.getStartTime() == null ? ""
                : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(shown.getStartTime()));
        // getState indexes STATE_NAMES, so it must be 0, 1 or 2; for example 1 looks up
        // "historyProperties.state.active", and any other value throws
        // ArrayIndexOutOfBoundsException.
        addField(fields, "historyProperties.state",
                rm.lookupMessage("historyProperties.state." + STATE_NAMES[shown.getState()]));
        // The boolean is appended as text, so the key ends in ".true" or ".false".
        addField(fields, "historyProperties.forced", rm.lookupMessage("historyProperties.forced." + shown.isForced()));

        DefaultTableModel recipients = new DefaultTableModel(new Object[] {
            rm.lookupMessage("historyProperties.column.student"),
            rm.lookupMessage("historyProperties.column.status"),
            rm.lookupMessage("historyProperties.column.file")}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // Every cell is read-only; the table only shows the participants.
                return false;
            }
        };
        for (Person p : shown.getParticipants()) {
            // A participant without a file name gets an empty cell.
            String file = shown.getParticipantFileName(p);
            recipients.addRow(new Object[] {p.getDisplayName(),
                rm.lookupMessage("historyProperties.status." + shown.getUserStatus(p.getID())), file == null ? "" : file});
        }
        JTable table = new JTable(recipients);
        table.setName(rm.lookupMessage("historyProperties.recipients.name"));
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(420, 160));

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.add(fields, BorderLayout.NORTH);
        content.add(new JLabel(rm.lookupMessage("historyProperties.recipients")), BorderLayout.CENTER);
        content.add(scroller, BorderLayout.SOUTH);
        // The dialog is centred on the main window, or on the screen when there is no application
        // instance.
        JOptionPane.showMessageDialog(Application.getINSTANCE() == null ? null : Application.getINSTANCE().getMainFrame(),
                content, rm.lookupMessage("historyProperties.title"), JOptionPane.PLAIN_MESSAGE);
    }

    private void addField(JPanel fields, String key, String value) {
        fields.add(new JLabel(rm.lookupMessage(key)));
        JLabel label = new JLabel(value);
        // Each value label gets a component name, read from the field's key plus ".name".
        label.setName(rm.lookupMessage(key + ".name"));
        fields.add(label);
    }
}
