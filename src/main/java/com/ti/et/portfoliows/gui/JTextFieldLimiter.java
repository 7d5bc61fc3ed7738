package com.ti.et.portfoliows.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field's document that holds at most a given number of characters: typed or pasted text
 * beyond the limit is cut off.
 */
public class JTextFieldLimiter extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private final int limit;

    /**
     * @param limit the most characters the document holds
     */
    public JTextFieldLimiter(int limit) {
        this.limit = limit;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // A null insert is ignored and raises no error.
        if (str == null) {
            return;
        }
        // Example: limit 10, length 7, pasting "abcde" inserts "abc". With no room left nothing is
        // inserted and no error is raised.
        int room = limit - getLength();
        if (room > 0) {
            super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
        }
    }
}
