package com.ti.et.phoenix.app.view;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while the host builds its workspaces, with a bar of their progress.
 */
public class SplashScreen extends JWindow {

    private static final long serialVersionUID = 1L;

    private final JProgressBar progressBar;

    /**
     * @param title   the product's title
     * @param maximum the value the bar reaches when every workspace is built
     */
    public SplashScreen(String title, int maximum) {
        // The bar runs from 0 to maximum. A negative maximum is rejected by the bar's model,
        // because its maximum may not be below its minimum.
        progressBar = new JProgressBar(0, maximum);
        JLabel label = new JLabel(title, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 20f));
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(30, 30, 20, 30)));
        panel.add(label, BorderLayout.CENTER);
        panel.add(progressBar, BorderLayout.SOUTH);
        setContentPane(panel);
        setSize(420, 160);
        // Passing null centres the window on the screen, since it has no owner.
        setLocationRelativeTo(null);
    }

    public int getProgressBarValue() {
        return progressBar.getValue();
    }

    /**
     * The bar's model clamps values outside 0..maximum. With maximum 10, a value of 12 shows as
     * 10.
     */
    public void setProgressBarValue(int value) {
        progressBar.setValue(value);
    }
}
