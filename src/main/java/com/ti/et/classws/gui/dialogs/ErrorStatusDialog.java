/*
 * Shows a modal error dialog with an error-icon label for the message, a hidden read-only trace
 * area, and Details and OK buttons. Details toggles the trace pane and repacks, so the window
 * grows or shrinks to fit. OK disposes of the dialog. The title, button texts and component names
 * all come from the classroom delegate's resources.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Tells that the data store failed: the message, and on Details the trace of the failure.
 */
public class ErrorStatusDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner      the frame the dialog belongs to
     * @param message    what failed
     * @param stackTrace the trace of the failure, shown on Details
     */
    public ErrorStatusDialog(Frame owner, String message, CharSequence stackTrace) {
        // Passing true makes the dialog modal, so setVisible(true) blocks its caller until the
        // dialog is disposed or hidden.
        super(owner, true);
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        setTitle(rm.lookupMessage("errorStatusDialog.title"));
        setName(rm.lookupMessage("errorStatusDialog.name"));

        // Wrapping the message in html tags makes the label render it as HTML, along with any
        // markup the message holds.
        JLabel messageLabel = new JLabel("<html>" + message + "</html>", UIManager.getIcon("OptionPane.errorIcon"),
                JLabel.LEADING);
        // A null trace becomes an empty area. The 12 rows by 50 columns set the area's preferred
        // size once it is shown.
        final JTextArea traceArea = new JTextArea(stackTrace == null ? "" : stackTrace.toString(), 12, 50);
        traceArea.setEditable(false);
        final JScrollPane traceScrollPane = new JScrollPane(traceArea);
        traceScrollPane.setVisible(false);

        final JTIButton detailsButton = new JTIButton(rm.lookupMessage("errorStatusDialog.details.text"));
        detailsButton.setName(rm.lookupMessage("errorStatusDialog.details.name"));
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The call to pack() is needed after the toggle because the earlier pack fixed the
                // dialog's size. Without it, the trace would be squeezed or leave blank space.
                traceScrollPane.setVisible(!traceScrollPane.isVisible());
                pack();
            }
        });
        JTIButton okButton = new JTIButton(rm.lookupMessage("errorStatusDialog.ok.text"));
        okButton.setName(rm.lookupMessage("errorStatusDialog.ok.name"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(detailsButton);
        buttons.add(okButton);

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(messageLabel, BorderLayout.NORTH);
        content.add(traceScrollPane, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK, so the dialog can be closed from the keyboard.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }
}
