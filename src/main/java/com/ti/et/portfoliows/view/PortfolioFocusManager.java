package com.ti.et.portfoliows.view;

import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.portfoliows.PortfolioApplication;

import javax.swing.JComponent;

/**
 * Remembers which component of the Portfolio workspace had the focus last: the assignments tree
 * or the table of the working area.
 */
public class PortfolioFocusManager implements IFocusManager {

    /**
     * This is null until a component reports the focus. Nothing here clears it when that component
     * later loses the focus.
     */
    private JComponent currentFocusedComponent;

    /**
     * @param app the Portfolio workspace
     */
    public PortfolioFocusManager(PortfolioApplication app) {
        // the workspace's components report their focus themselves
    }

    @Override
    public void setCurrentFocusedComponent(JComponent component) {
        this.currentFocusedComponent = component;
    }

    @Override
    public JComponent getCurrentFocusedComponent() {
        return currentFocusedComponent;
    }
}
