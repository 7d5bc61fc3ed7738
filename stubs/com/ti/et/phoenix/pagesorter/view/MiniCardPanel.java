/*
 * Stand-in for the document engine's thumbnail of a page in a page sorter. Here it shows the
 * page's number and the start of its question.
 */
package com.ti.et.phoenix.pagesorter.view;

import com.ti.et.phoenix.document.model.TnsDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The thumbnail of one page of a document, a node of a page sorter.
 */
public class MiniCardPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** How many characters of the question the thumbnail shows. */
    private static final int TEXT_LENGTH = 40;
    private static final Dimension SIZE = new Dimension(160, 48);

    private final int card;

    /**
     * @param card the page's index in its document, from 0
     * @param number the page's number as shown (problem.page)
     * @param page the page's question
     */
    public MiniCardPanel(int card, String number, TnsDocument.Question page) {
        super(new BorderLayout());
        this.card = card;
        String text = page.getText().replaceAll("\\s+", " ").trim();
        if (text.length() > TEXT_LENGTH) {
            text = text.substring(0, TEXT_LENGTH) + "\u2026";
        }
        add(new JLabel(number), BorderLayout.NORTH);
        add(new JLabel(text), BorderLayout.CENTER);
        setPreferredSize(SIZE);
        setBackground(Color.WHITE);
        setSelected(false);
    }

    /** @return the page's index in its document, from 0 */
    public int getCard() {
        return card;
    }

    /** Draws the thumbnail as selected or not. */
    void setSelected(boolean selected) {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
                BorderFactory.createLineBorder(selected ? Color.BLUE : Color.GRAY, selected ? 2 : 1)));
    }
}
