package com.ti.et.components;

import com.ti.et.phoenix.panel.GenericPanel;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane of a workspace's panels, each tab showing the panel's title and icon. When
 * another tab is selected it fires the property change "selectedIndex" (old and new index).
 */
public class TITabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /**
     * -1 until a tab is selected, so adding the first tab fires -1 to 0.
     */
    private int lastSelectedIndex = -1;

    /**
     * @param name the pane's component name
     */
    public TITabbedPane(String name) {
        setName(name);
        addChangeListener(e -> {
            int selected = getSelectedIndex();
            // Change events also come when the index stays the same. Only a different index fires
            // "selectedIndex".
            if (selected != lastSelectedIndex) {
                int old = lastSelectedIndex;
                lastSelectedIndex = selected;
                firePropertyChange("selectedIndex", old, selected);
            }
        });
    }

    /** Adds the panel as the last tab. */
    public void addGenericPanelAsTab(GenericPanel panel) {
        // The title also serves as the tab's tool tip.
        addTab(panel.getTitle(), panel.getIcon(), panel, panel.getTitle());
    }

    /** Adds the panel as the tab at the index. */
    public void insertGenericPanelAsTab(GenericPanel panel, int index) {
        insertTab(panel.getTitle(), panel.getIcon(), panel, panel.getTitle(), index);
    }
}
