package com.ti.et.phoenix.panel;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;

/**
 * A frame that a perspective docks beside its working area. When the frame gets the focus the
 * {@link GenericPanel}s inside it are activated, and when it loses the focus they are deactivated
 * ({@link #panelListener}; a subclass that handles this itself removes it).
 */
public class GenericDockablePanel extends DockableFrame {

    private static final long serialVersionUID = 1L;

    /** Activates and deactivates the panels inside the frame with it. */
    protected DockableFrameListener panelListener = new DockableFrameAdapter() {
        @Override
        public void dockableFrameActivated(DockableFrameEvent event) {
            // The walk covers the frame's whole tree, so panels nested inside other containers are
            // reached as well.
            setPanelsActive(GenericDockablePanel.this, true);
        }

        @Override
        public void dockableFrameDeactivated(DockableFrameEvent event) {
            setPanelsActive(GenericDockablePanel.this, false);
        }
    };

    public GenericDockablePanel(String name, String title, Icon icon) {
        super(name, icon);
        setTitle(title);
        setLayout(new BorderLayout());
        // Field initializers run before this body, so panelListener is already set here. A
        // subclass removes it after super() returns.
        addDockableFrameListener(panelListener);
    }

    /** Lays the frame out once its content is added. */
    public void initPanel() {
        // The default only lays the frame out again once its content has been added.
        revalidate();
    }

    /**
     * Parents come before their children. A GenericPanel is itself a container, so panels nested
     * inside one are activated or deactivated after it.
     */
    private static void setPanelsActive(Container container, boolean active) {
        for (Component child : container.getComponents()) {
            if (child instanceof GenericPanel) {
                if (active) {
                    ((GenericPanel) child).activate();
                } else {
                    ((GenericPanel) child).deactivate();
                }
            }
            if (child instanceof Container) {
                setPanelsActive((Container) child, active);
            }
        }
    }
}
