package com.ti.et.phoenix.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A small window over the frame that shows how far a long job has come: a line of text and a
 * progress bar. It shows as soon as it is made; {@link #dispose()} takes it away.
 */
public class ProgressBarWindow extends JWindow {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as a single space, not empty, so the label already has its height and the bar does
     * not shift when the first message arrives.
     */
    private final JLabel text = new JLabel(" ");
    private final JProgressBar bar;

    /**
     * @param owner         the frame it shows over
     * @param maximum       the value at which the job is done
     * @param indeterminate whether the bar only shows that the job goes on, not how far it is
     */
    public ProgressBarWindow(Frame owner, int maximum, boolean indeterminate) {
        super(owner);
        // A negative maximum becomes 0, because the bar rejects a maximum below its minimum. For
        // example, -5 gives the range 0..0.
        bar = new JProgressBar(0, Math.max(0, maximum));
        bar.setIndeterminate(indeterminate);
        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(10, 12, 10, 12)));
        content.add(text, BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        setContentPane(content);
        setSize(360, 70);
        setLocationRelativeTo(owner);
        // Shown at once, so the constructor must run where a window may be shown.
        setVisible(true);
    }

    /**
     * Shows the value and the text at once, even while the job keeps the event thread busy.
     */
    public void updateImmediately(int value, String message) {
        text.setText(message);
        bar.setValue(value);
        JComponent content = (JComponent) getContentPane();
        // On the event thread a repaint would wait in the queue behind the job that is running.
        // paintImmediately paints now instead.
        if (SwingUtilities.isEventDispatchThread()) {
            content.paintImmediately(content.getBounds());
        } else {
            // Off the event thread the paint is queued, and it appears once the event thread is
            // free.
            content.repaint();
        }
    }
}
