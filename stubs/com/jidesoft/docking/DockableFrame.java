/*
 * Stand-in for JIDE's commercial DockableFrame (not served by any registry): a titled panel that
 * a DockingManager places beside its workspace. Only the members the workspaces call are here.
 */
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel with a key and a title that can be docked beside a workspace. It tells its
 * listeners when the keyboard focus enters (activated) or leaves (deactivated) it.
 */
public class DockableFrame extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<DockableFrameListener> listeners = new CopyOnWriteArrayList<DockableFrameListener>();
    private final String key;
    private String title;
    private boolean active;
    private boolean maximizable = true;
    private boolean autohide;
    private boolean autohidable = true;
    private int availableButtons = BUTTON_CLOSE | BUTTON_AUTOHIDE | BUTTON_FLOATING | BUTTON_MAXIMIZE;
    private Action closeAction = new CloseAction(this);

    public static final int BUTTON_CLOSE = 0x1;
    public static final int BUTTON_AUTOHIDE = 0x2;
    public static final int BUTTON_FLOATING = 0x4;
    public static final int BUTTON_MAXIMIZE = 0x8;
    public static final int BUTTON_HIDE_AUTOHIDE = 0x10;

    public DockableFrame() {
        this("", null);
    }

    public DockableFrame(String key) {
        this(key, null);
    }

    /**
     * The icon is ignored in this stub, while JIDE shows it on the frame's title bar.
     */
    public DockableFrame(String key, Icon icon) {
        this.key = key;
        this.title = key;
        setName(key);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner",
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        Object owner = evt.getNewValue();
                        boolean inside = owner instanceof Component
                                && SwingUtilities.isDescendingFrom((Component) owner, DockableFrame.this);
                        if (owner != null && inside != active) {
                            active = inside;
                            fire(inside);
                        }
                    }
                });
    }

    private void fire(boolean activated) {
        DockableFrameEvent event = new DockableFrameEvent(this,
                activated ? DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED : DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
        for (DockableFrameListener listener : listeners) {
            if (activated) {
                listener.dockableFrameActivated(event);
            } else {
                listener.dockableFrameDeactivated(event);
            }
        }
    }

    public void addDockableFrameListener(DockableFrameListener listener) {
        listeners.add(listener);
    }

    public void removeDockableFrameListener(DockableFrameListener listener) {
        listeners.remove(listener);
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAvailableButtons() {
        return availableButtons;
    }

    public void setAvailableButtons(int buttons) {
        // Only stored; this stub draws no title bar buttons, unlike JIDE.
        this.availableButtons = buttons;
    }

    public void setCloseAction(Action action) {
        // Only stored; nothing here ever invokes it, unlike JIDE's close button.
        this.closeAction = action;
    }

    public void setMaximizable(boolean maximizable) {
        this.maximizable = maximizable;
    }

    public boolean isAutohidable() {
        return autohidable;
    }

    /** Lets the frame be hidden to the side of its workspace, or not. */
    public void setAutohidable(boolean autohidable) {
        this.autohidable = autohidable;
    }

    /** True while the frame is hidden to the side of its workspace. */
    public boolean isAutohide() {
        return autohide;
    }

    /** Hides the frame to the side (true) or shows it beside the workspace again (false). */
    public void setAutohide(boolean autohide) {
        this.autohide = autohide;
        setVisible(!autohide);
        if (getParent() != null) {
            getParent().revalidate();
        }
    }

    /** The action that closes a frame: it hides the frame. */
    public static class CloseAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final DockableFrame frame;

        public CloseAction(DockableFrame frame) {
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e) {
            frame.setVisible(false);
        }
    }
}
