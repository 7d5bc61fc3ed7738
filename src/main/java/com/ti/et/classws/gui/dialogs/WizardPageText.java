package com.ti.et.classws.gui.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The heading and the explanation at the top of a page of the Add Classes wizard, set as the
 * wizard's first-commit pages set theirs: a bold heading over plain text on the page's background.
 */
final class WizardPageText {

    private static final Logger LOG = Logger.getLogger(WizardPageText.class.getName());

    private WizardPageText() {
    }

    /**
     * @param header the heading
     * @param text   the explanation below it
     * @param height the height of the text, in pixels
     */
    static JTextPane create(String header, String text, int height) {
        JTextPane pane = new JTextPane();
        pane.setEditable(false);
        pane.setFocusable(false);
        pane.setOpaque(false);
        // A fully transparent colour, together with setOpaque(false), lets the page's own
        // background show through behind the text.
        pane.setBackground(new Color(0, 0, 0, 0));
        // The width is fixed at 460 pixels; only the height is set by the caller.
        pane.setPreferredSize(new Dimension(460, height));
        StyledDocument doc = pane.getStyledDocument();
        SimpleAttributeSet headerStyle = new SimpleAttributeSet();
        StyleConstants.setFontSize(headerStyle, 15);
        StyleConstants.setBold(headerStyle, true);
        SimpleAttributeSet textStyle = new SimpleAttributeSet();
        StyleConstants.setFontSize(textStyle, 12);
        try {
            // Each insert goes at the current end of the document, so the heading, a blank line
            // and the text follow in that order.
            doc.insertString(doc.getLength(), header, headerStyle);
            // Two newlines leave an empty line between the heading and the explanation.
            doc.insertString(doc.getLength(), "\n\n", null);
            doc.insertString(doc.getLength(), text, textStyle);
        } catch (BadLocationException e) {
            // Only logged; the pane is still returned with whatever text was inserted before the
            // failure.
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return pane;
    }
}
