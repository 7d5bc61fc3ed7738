package com.ti.et.phoenix.panel;

import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;

import javax.swing.Icon;

/**
 * A frame that a perspective docks beside its working area.
 */
public class GenericDockablePanel extends DockableFrame {

    private static final long serialVersionUID = 1L;

    public GenericDockablePanel(String name, String title, Icon icon) {
        super(name, icon);
        setTitle(title);
        setLayout(new BorderLayout());
    }

    /** Lays the frame out once its content is added. */
    public void initPanel() {
        revalidate();
    }
}
