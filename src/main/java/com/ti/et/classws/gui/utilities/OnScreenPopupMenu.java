package com.ti.et.classws.gui.utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A popup menu that stays on the screen: shown near an edge, it opens to the left of or above the
 * point asked for, so that none of it is cut off.
 */
public class OnScreenPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    @Override
    public void show(Component invoker, int x, int y) {
        int px = x;
        int py = y;
        // Only a showing invoker has a place on a screen and a graphics configuration to fit the
        // menu against. Otherwise the point is used as asked.
        if (invoker != null && invoker.isShowing()) {
            Dimension size = getPreferredSize();
            Point p = new Point(x, y);
            SwingUtilities.convertPointToScreen(p, invoker);
            GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
            Rectangle screen = gc.getBounds();
            // The insets leave out what the system keeps at the screen's edges, such as a taskbar.
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            int right = screen.x + screen.width - insets.right;
            int bottom = screen.y + screen.height - insets.bottom;
            // The menu is moved left just enough to end at the edge. For example, right 1920,
            // width 200, x 1850 gives 1720.
            if (p.x + size.width > right) {
                p.x = right - size.width;
            }
            if (p.y + size.height > bottom) {
                p.y = bottom - size.height;
            }
            // The left and top bounds are applied last. A menu larger than the screen therefore
            // keeps its top-left corner on screen and is cut at the right or bottom.
            p.x = Math.max(p.x, screen.x + insets.left);
            p.y = Math.max(p.y, screen.y + insets.top);
            // The point goes back to the invoker's coordinates, as super.show takes them.
            SwingUtilities.convertPointFromScreen(p, invoker);
            px = p.x;
            py = p.y;
        }
        super.show(invoker, px, py);
    }
}
