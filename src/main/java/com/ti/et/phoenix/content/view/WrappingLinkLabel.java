package com.ti.et.phoenix.content.view;

import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A text with an icon that reads as a link: no button face, a hand cursor, and a click that
 * runs its action and tells its action listeners. Its text wraps onto more lines when its width
 * is short of the text.
 */
public class WrappingLinkLabel extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * @param text the link's text
     * @param icon the icon before the text, or null
     */
    public WrappingLinkLabel(String text, ImageIcon icon) {
        super(text, icon);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalAlignment(SwingConstants.LEADING);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /** Sets the text, which wraps at the label's width. */
    @Override
    public void setText(String text) {
        // Text wrapped in html is laid out as HTML, which is what makes it wrap at the label's
        // width. The ampersand is escaped before the angle bracket so the new entity is not
        // escaped twice. Null, empty and ready-made html pass unchanged. The super constructor's
        // text goes through here too.
        super.setText(text == null || text.isEmpty() || text.startsWith("<html>") ? text
                : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</html>");
    }
}
