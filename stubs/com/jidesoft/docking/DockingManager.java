/*
 * Stand-in for JIDE's commercial DockingManager: lays the frames of a DockableHolderPanel out to
 * the left of its workspace, in a split pane. Only the members the workspaces call are here.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** Holds the frames and the workspace of one DockableHolderPanel. */
public class DockingManager {

    private static final int FRAME_WIDTH = 240;

    private final DockableHolderPanel holder;
    private final Workspace workspace = new Workspace();
    private final JPanel frameColumn = new JPanel();
    private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private final List<DockableFrame> frames = new ArrayList<DockableFrame>();
    private boolean showContextMenu = true;
    private boolean autohidable = true;
    /** The width of the column of frames when it was last hidden. */
    private int columnWidth = FRAME_WIDTH;
    private final ComponentAdapter frameShownOrHidden = new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) {
            showColumnWhileAFrameShows();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            showColumnWhileAFrameShows();
        }
    };

    DockingManager(DockableHolderPanel holder) {
        this.holder = holder;
        frameColumn.setLayout(new BoxLayout(frameColumn, BoxLayout.Y_AXIS));
        split.setLeftComponent(frameColumn);
        split.setRightComponent(workspace);
        split.setDividerLocation(FRAME_WIDTH);
        holder.setLayout(new BorderLayout());
        holder.add(workspace, BorderLayout.CENTER);
    }

    /** The area to the right of the frames, where the perspective puts its working area. */
    public Workspace getWorkspace() {
        return workspace;
    }

    /** Docks the frame on the left of the workspace. */
    public void addFrame(DockableFrame frame) {
        frames.add(frame);
        frameColumn.add(frame);
        frame.addComponentListener(frameShownOrHidden);
        if (split.getParent() == null) {
            holder.remove(workspace);
            split.setRightComponent(workspace);
            holder.add(split, BorderLayout.CENTER);
        }
        holder.revalidate();
    }

    public DockableFrame getFrame(String key) {
        for (DockableFrame frame : frames) {
            if (key.equals(frame.getKey())) {
                return frame;
            }
        }
        return null;
    }

    /** Shows every frame again at its first width. */
    public void resetToDefault() {
        for (DockableFrame frame : frames) {
            frame.setAutohide(false);
        }
        columnWidth = FRAME_WIDTH;
        split.setDividerLocation(FRAME_WIDTH);
        holder.revalidate();
    }

    /** The column of frames shows while one of its frames does; else the workspace takes its room. */
    private void showColumnWhileAFrameShows() {
        boolean shown = false;
        for (DockableFrame frame : frames) {
            shown |= frame.isVisible();
        }
        if (shown != frameColumn.isVisible()) {
            if (!shown) {
                columnWidth = split.getDividerLocation();
            }
            frameColumn.setVisible(shown);
            if (shown) {
                split.setDividerLocation(columnWidth);
            }
            holder.revalidate();
        }
    }

    public void setShowContextMenu(boolean showContextMenu) {
        // Only stored; this stub shows no context menu.
        this.showContextMenu = showContextMenu;
    }

    public boolean isAutohidable() {
        return autohidable;
    }

    public void setAutohidable(boolean autohidable) {
        this.autohidable = autohidable;
    }

    /** The workspace: a plain container that fills the space beside the frames. */
    public static class Workspace extends JPanel {
        private static final long serialVersionUID = 1L;

        Workspace() {
            super(new BorderLayout());
        }

        @Override
        public Component add(Component comp) {
            super.add(comp, BorderLayout.CENTER);
            return comp;
        }
    }
}
