/*
 * Stand-in for the document engine's card viewer, which renders the page of a document that
 * shows. Here a page is drawn as plain text: its number, its question and, in a student's copy,
 * the student's answer.
 */
package com.ti.et.phoenix.document.view;

import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.model.TnsDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Shows the current page of a document. While it has the focus, Page Up and Page Down turn the
 * pages. In handheld view the page has the handheld's screen proportions; in computer view it
 * fills the viewer.
 */
public class CardViewer {

    /** The color around the page. */
    public static final Color backgroundColor = new Color(0xE6, 0xE6, 0xE6);

    /** The handheld's screen (320 x 217 pixels), drawn at twice its size. */
    private static final Dimension HANDHELD_PAGE = new Dimension(640, 434);
    private static final String PREVIOUS_CARD = "previousCard";
    private static final String NEXT_CARD = "nextCard";

    private final Document document;
    private final JPanel contentPane = new JPanel(new GridBagLayout());
    private final JPanel page = new JPanel(new BorderLayout());
    private final JLabel pageNumber = new JLabel();
    private final JTextArea pageText = new JTextArea();
    private final MouseAdapter focusOnClick = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            contentPane.requestFocusInWindow();
        }
    };

    public CardViewer(Document document) {
        this.document = document;
        contentPane.setBackground(backgroundColor);
        contentPane.setFocusable(true);
        pageText.setEditable(false);
        pageText.setLineWrap(true);
        pageText.setWrapStyleWord(true);
        pageText.setFont(pageText.getFont().deriveFont(Font.PLAIN, 18f));
        pageNumber.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        page.setBackground(Color.WHITE);
        page.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        page.add(pageNumber, BorderLayout.NORTH);
        JScrollPane text = new JScrollPane(pageText);
        text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        text.getViewport().setBackground(Color.WHITE);
        page.add(text, BorderLayout.CENTER);

        InputMap keys = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), PREVIOUS_CARD);
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), NEXT_CARD);
        contentPane.getActionMap().put(PREVIOUS_CARD, new TurnPage(-1));
        contentPane.getActionMap().put(NEXT_CARD, new TurnPage(1));
        contentPane.addMouseListener(focusOnClick);
        pageText.addMouseListener(focusOnClick);

        setDeviceMode(true);
        showCard(document.getCurrentCard());
    }

    /** @return the component that shows the page */
    public JPanel getContentPane() {
        return contentPane;
    }

    /**
     * Shows the page of that index: its number (problem.page), its question and any answer.
     */
    public void showCard(int card) {
        if (card < 0 || card >= document.getCardCount()) {
            pageNumber.setText("");
            pageText.setText("");
            return;
        }
        int first = 0;
        int problemNumber = 1;
        for (Document.Problem problem : document.getProblems()) {
            if (card - first < problem.getPages().size()) {
                pageNumber.setText(problemNumber + "." + (card - first + 1) + "   " + problem.getName());
                break;
            }
            first += problem.getPages().size();
            problemNumber++;
        }
        TnsDocument.Question question = document.getCard(card);
        String text = question.getText();
        if (question.getResponse() != null) {
            text += "\n\n\u00bb " + question.getResponse();
        }
        pageText.setText(text);
        pageText.setCaretPosition(0);
    }

    /**
     * @param deviceMode true for handheld view, false for computer view
     */
    public void setDeviceMode(boolean deviceMode) {
        GridBagConstraints place = new GridBagConstraints();
        if (deviceMode) {
            page.setPreferredSize(HANDHELD_PAGE);
            page.setMinimumSize(HANDHELD_PAGE);
        } else {
            page.setPreferredSize(null);
            page.setMinimumSize(null);
            place.fill = GridBagConstraints.BOTH;
            place.weightx = 1;
            place.weighty = 1;
            place.insets = new Insets(8, 8, 8, 8);
        }
        contentPane.removeAll();
        contentPane.add(page, place);
        contentPane.revalidate();
        contentPane.repaint();
    }

    /**
     * Takes away the viewer's own ways to turn pages: in the Review workspace the pages are
     * chosen in its page sorter.
     */
    public void removeListenersReview() {
        InputMap keys = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        keys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        contentPane.getActionMap().remove(PREVIOUS_CARD);
        contentPane.getActionMap().remove(NEXT_CARD);
    }

    /** Turns to the page before or after the current one. */
    private final class TurnPage extends AbstractAction {

        private static final long serialVersionUID = 1L;

        private final int step;

        TurnPage(int step) {
            this.step = step;
        }

        public void actionPerformed(ActionEvent e) {
            int card = document.getCurrentCard() + step;
            if (card >= 0 && card < document.getCardCount()) {
                document.goToCard(card);
            }
        }
    }
}
