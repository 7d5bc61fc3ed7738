/*
 * Stand-in for the document engine's card area: the part of a document's view that shows a card,
 * which a workspace may replace by a component of its own (the Review workspace shows its data
 * views there).
 */
package com.ti.et.phoenix.document.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Shows one component: a card, or what a workspace puts in its place.
 */
public class CardArea extends JPanel {

    private static final long serialVersionUID = 1L;

    private Component internalComponent;

    /**
     * @param internalComponent the component shown first
     */
    public CardArea(Component internalComponent) {
        super(new BorderLayout());
        setBackground(CardViewer.backgroundColor);
        setInternalComponent(internalComponent);
    }

    /**
     * Shows the component in place of the one shown.
     */
    public void setInternalComponent(Component component) {
        if (internalComponent != null) {
            remove(internalComponent);
        }
        internalComponent = component;
        add(component, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Scrolls what is shown back to its top, for the card shown now.
     */
    public void udpateVbar() {
        if (internalComponent != null) {
            scrollToTop(internalComponent);
        }
        revalidate();
        repaint();
    }

    private static void scrollToTop(Component component) {
        if (component instanceof JScrollPane) {
            JScrollBar bar = ((JScrollPane) component).getVerticalScrollBar();
            bar.setValue(bar.getMinimum());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                scrollToTop(child);
            }
        }
    }
}
