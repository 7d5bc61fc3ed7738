package com.ti.et.phoenix.utils;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Facts about the screens the program's windows are on.
 */
public final class ToolkitTools {

    private ToolkitTools() {
    }

    /**
     * @return the part of the window's screen that windows may use: the screen without the task
     *         bars and menu bars the system keeps on it
     */
    public static Rectangle getUsableScreenBounds(Window window) {
        GraphicsConfiguration gc = window.getGraphicsConfiguration();
        // A window that is not yet shown may have no configuration, so the default screen is used.
        if (gc == null) {
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        // Working on a new rectangle leaves the configuration's own bounds untouched.
        Rectangle bounds = new Rectangle(gc.getBounds());
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // Example: a 1920x1080 screen at 0,0 with a 40-pixel bar at the bottom gives 0,0
        // 1920x1040. On a second screen x and y stay in that screen's desktop coordinates.
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;
        return bounds;
    }
}
