package com.ti.et.classws.view;

import com.ti.et.classws.ClassApplication;
import com.ti.et.phoenix.app.view.IFocusManager;

import javax.swing.JComponent;

/**
 * Remembers which component of the Class workspace had the focus last: the roster's view or the
 * class record.
 */
public class ClassFocusManager implements IFocusManager {

    /**
     * Null until a component reports the focus.
     */
    private JComponent currentFocusedComponent;

    /**
     * @param app the Class workspace
     */
    public ClassFocusManager(ClassApplication app) {
        // the workspace's components report their focus themselves
    }

    @Override
    public void setCurrentFocusedComponent(JComponent component) {
        // Keeps whatever was reported last; null clears it.
        this.currentFocusedComponent = component;
    }

    @Override
    public JComponent getCurrentFocusedComponent() {
        return currentFocusedComponent;
    }
}
