package com.ti.et.classws.gui.classrecord;

import com.ti.et.phoenix.panel.GenericDockablePanel;

import javax.swing.Icon;

/**
 * The Class workspace's frame beside the roster that holds the class record: the files sent to
 * and collected from the class and the polls, one row each.
 */
public class ClassRecordPanel extends GenericDockablePanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param name  the frame's key
     * @param title the frame's title
     * @param icon  the frame's icon, or null
     */
    public ClassRecordPanel(String name, String title, Icon icon) {
        // Adds nothing to the dockable panel; the key, title and icon go straight to it.
        super(name, title, icon);
    }
}
