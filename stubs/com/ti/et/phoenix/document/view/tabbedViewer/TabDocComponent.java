/*
 * Stand-in for the document engine's tab of a document: what a workspace's document viewer shows
 * for one document.
 */
package com.ti.et.phoenix.document.view.tabbedViewer;

import com.ti.et.phoenix.document.view.CardArea;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The view of one document: its card area, which gets the focus when the view does.
 */
public class TabDocComponent extends JPanel {

    private static final long serialVersionUID = 1L;

    private final CardArea cardArea;
    private Component defaultFocusComponent;

    public TabDocComponent(CardArea cardArea) {
        super(new BorderLayout());
        this.cardArea = cardArea;
        add(cardArea, BorderLayout.CENTER);
    }

    /** @return the card area */
    public CardArea getComponent() {
        return cardArea;
    }

    /** Lays out and draws the view again, after what it shows changed. */
    public void update() {
        revalidate();
        repaint();
    }

    /**
     * @param component the component that gets the focus when the view is given it
     */
    public void setDefaultFocusComponent(Component component) {
        defaultFocusComponent = component;
    }

    @Override
    public boolean requestFocusInWindow() {
        return defaultFocusComponent != null ? defaultFocusComponent.requestFocusInWindow() : super.requestFocusInWindow();
    }
}
