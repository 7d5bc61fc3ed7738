package com.ti.et.portfoliows.view;

import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.PortfolioPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;

/**
 * Moves the keyboard focus between the Portfolio workspace's parts: the assignments tree takes
 * Tab and Shift+Tab itself, and they move the focus on to the table shown in the working area.
 * Each part that gets the focus is remembered by the workspace's focus manager.
 */
public class PortfolioKeyFocusManager {

    private static final String FOCUS_WORKING_AREA = "portfolio.focusWorkingArea";

    private final PortfolioApplication mApp;

    public PortfolioKeyFocusManager(PortfolioApplication app) {
        this.mApp = app;
    }

    /**
     * Binds Tab and Shift+Tab of the left panel's assignments tree; to be called once the
     * perspective's panels exist.
     */
    public void initLeftPanelFocusManager() {
        // This throws ClassCastException if the application's perspective is not a
        // PortfolioPerspective.
        PortfolioPerspective perspective = (PortfolioPerspective) mApp.getPerspective();
        // With any other left panel nothing is bound, and Tab keeps its usual behaviour.
        if (!(perspective.getLeftPanel() instanceof PortfolioAssignmentsPanel)) {
            return;
        }
        final JTree tree = ((PortfolioAssignmentsPanel) perspective.getLeftPanel()).getAssignmentsTree();
        tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), FOCUS_WORKING_AREA);
        // Shift+Tab is bound to the same action as Tab, so both move forward to the working area.
        tree.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), FOCUS_WORKING_AREA);
        tree.getActionMap().put(FOCUS_WORKING_AREA, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                focusWorkingArea();
            }
        });
        // The tree reports its own focus, so the focus manager also knows it when the tree is
        // reached by a click.
        tree.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                mApp.getFocusManager().setCurrentFocusedComponent(tree);
            }
        });
    }

    /** Gives the focus to the first table of what the working area shows. */
    private void focusWorkingArea() {
        PortfolioWorkingArea area = ((PortfolioPerspective) mApp.getPerspective()).getPanelArea();
        PortfolioPanel panel = area == null ? null : area.getPortfolioPanel();
        // With no panel, a hidden panel or no table, the key does nothing and the focus stays on
        // the tree.
        if (panel == null || !panel.isShowing() || panel.getCurrentTable() == null) {
            return;
        }
        JTable table = firstTable(panel.getCurrentTable());
        // The focus manager is updated only when the request is not refused. A refused request
        // leaves it naming the tree.
        if (table != null && table.requestFocusInWindow()) {
            mApp.getFocusManager().setCurrentFocusedComponent(table);
        }
    }

    /**
     * Searches depth first in child order. A table that is not showing is skipped, but its
     * children are still searched.
     */
    private static JTable firstTable(Component component) {
        if (component instanceof JTable && component.isShowing()) {
            return (JTable) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JTable found = firstTable(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
