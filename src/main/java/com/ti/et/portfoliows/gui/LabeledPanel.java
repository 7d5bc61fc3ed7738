package com.ti.et.portfoliows.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a title line above its content. The content goes in the centre (add without a
 * constraint); the title shows only once it has a text.
 */
public class LabeledPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();

    public LabeledPanel() {
        super(new BorderLayout());
        label.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        // The title stays hidden until setLabelText gets a non-empty text, so no blank line takes
        // up room.
        label.setVisible(false);
        // The title takes NORTH. Content added without a constraint goes to CENTER, BorderLayout's
        // default.
        add(label, BorderLayout.NORTH);
    }

    /** Shows the text as the panel's title, or hides the title for a null or empty text. */
    protected void setLabelText(String text) {
        label.setText(text);
        label.setVisible(text != null && !text.isEmpty());
    }
}
