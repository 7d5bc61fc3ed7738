/*
 * Provides a debugging window that submits answers as a chosen student to a chosen question of the
 * document currently reviewed, plus a yes/no dialog about which class record to monitor when a
 * poll starts. The window is built once on the Swing event thread and then reused. Its student and
 * question lists come from the data models of the current ActivityDocumentModel and are filled
 * again on Refresh. Submit and Change both send the typed text through
 * ActivityDocumentModel.addResponse and differ only in the changed flag they pass.
 */
package com.ti.et.reviewws;

import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.Participant;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.model.ActivityGuidModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A debugging tool (started with -DResponseSimulator): a window in which the tester answers the
 * questions of the document reviewed as a student would from a handheld, and a chance, with
 * -DEvolvingMasterTesting, to keep monitoring the document open when a new poll starts.
 */
public final class ResponseSimulator {

    private static final Logger LOG = Logger.getLogger(ResponseSimulator.class.getName());

    /**
     * Built on the first launch and reused afterwards. It is read and written only on the event
     * thread, inside invokeLater.
     */
    private static JFrame window;

    private ResponseSimulator() {
    }

    /** Shows the simulator's window, made on the first call. */
    public static void launchResponseSimulator() {
        // Swing components are built and shown on the event thread, whatever thread calls this.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (window == null) {
                    window = build();
                }
                // A window that was closed is shown again with its earlier choices kept.
                window.setVisible(true);
                window.toFront();
            }
        });
    }

    private static IResourceManagement strings() {
        return ReviewWSAPI.getApplication().getResourceManager();
    }

    private static JFrame build() {
        final JFrame frame = new JFrame(strings().lookupMessage("responseSimulator.title"));
        final JComboBox<Object> students = new JComboBox<Object>();
        final JComboBox<Object> questions = new JComboBox<Object>();
        final JTextField response = new JTextField(20);
        JButton refresh = new JButton(strings().lookupMessage("responseSimulator.refresh"));
        JButton submit = new JButton(strings().lookupMessage("responseSimulator.submit"));
        JButton change = new JButton(strings().lookupMessage("responseSimulator.change"));
        // Gathers participants and guids from every data model. The LinkedHashSets drop
        // duplicates, such as a student who appears in several questions, and keep first-seen
        // order.
        ActionListener fill = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Set<IParticipant> participants = new LinkedHashSet<IParticipant>();
                Set<String> guids = new LinkedHashSet<String>();
                ActivityDocumentModel adm = ActivityDocumentModel.getCurrentActivityDocumentModel();
                // With no current document, both lists become empty.
                if (adm != null) {
                    for (ActivityGuidModel model : adm.getDataModels()) {
                        participants.addAll(model.getParticipants());
                        guids.add(model.getGuid());
                    }
                }
                students.setModel(new DefaultComboBoxModel<Object>(participants.toArray()));
                questions.setModel(new DefaultComboBoxModel<Object>(guids.toArray()));
            }
        };
        refresh.addActionListener(fill);
        // The last constructor argument is the changed flag: false for Submit, true for Change.
        submit.addActionListener(new Send(students, questions, response, false));
        change.addActionListener(new Send(students, questions, response, true));
        // Fills the lists once at build time. The listener never reads its event, so null is
        // acceptable.
        fill.actionPerformed(null);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel(strings().lookupMessage("responseSimulator.student")));
        fields.add(students);
        fields.add(new JLabel(strings().lookupMessage("responseSimulator.question")));
        fields.add(questions);
        fields.add(new JLabel(strings().lookupMessage("responseSimulator.response")));
        fields.add(response);
        JPanel buttons = new JPanel();
        buttons.add(refresh);
        buttons.add(change);
        buttons.add(submit);
        frame.getContentPane().add(fields, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.pack();
        // Centres the window over the application's main frame.
        frame.setLocationRelativeTo(Application.getINSTANCE().getMainFrame());
        return frame;
    }

    /** Sends the answer typed as the student chosen, to the question chosen. */
    private static final class Send implements ActionListener {
        private final JComboBox<Object> students;
        private final JComboBox<Object> questions;
        private final JTextField response;
        /**
         * Passed unchanged to addResponse, where it separates a changed answer from a first one.
         */
        private final boolean changed;

        Send(JComboBox<Object> students, JComboBox<Object> questions, JTextField response, boolean changed) {
            this.students = students;
            this.questions = questions;
            this.response = response;
            this.changed = changed;
        }

        public void actionPerformed(ActionEvent e) {
            Object student = students.getSelectedItem();
            Object guid = questions.getSelectedItem();
            // Sends nothing unless a Participant and a question are both chosen. An empty text
            // field is still sent.
            if (student instanceof Participant && guid != null) {
                LOG.info("simulated answer of " + student + " to " + guid + ": " + response.getText());
                ActivityDocumentModel.addResponse(guid.toString(), (Participant) student, response.getText(), changed);
            }
        }
    }

    /**
     * Asks the tester whether the new poll goes on in the document open for review.
     *
     * @param event the class record open for review
     * @return the class record open, to monitor it instead of the new one; null to start the new
     *         one
     */
    public static ClassRecordEvent giveChanceToChangeMaster(ClassRecordEvent event) {
        int answer = JOptionPane.showConfirmDialog(Application.getINSTANCE().getMainFrame(),
                strings().getFormattedString("responseSimulator.changeMaster.text", new Object[] {event.getPrimaryFileName()}),
                strings().lookupMessage("responseSimulator.title"), JOptionPane.YES_NO_OPTION);
        // Yes keeps monitoring the class record that is open. No, or closing the dialog, returns
        // null.
        return answer == JOptionPane.YES_OPTION ? event : null;
    }
}
