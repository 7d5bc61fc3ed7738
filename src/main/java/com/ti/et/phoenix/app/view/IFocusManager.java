package com.ti.et.phoenix.app.view;

import javax.swing.JComponent;

/**
 * Remembers which component of a workspace has the focus.
 */
public interface IFocusManager {

    /**
     * Records the component that has the focus now.
     */
    void setCurrentFocusedComponent(JComponent component);

    JComponent getCurrentFocusedComponent();
}
