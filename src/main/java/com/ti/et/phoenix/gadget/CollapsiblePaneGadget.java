package com.ti.et.phoenix.gadget;

import com.jidesoft.dashboard.GadgetComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

/**
 * A gadget of a {@link PanelDashboard}: its content under a title bar that, while the gadget is
 * collapsible, folds the content away and back. Without a title it shows its content alone.
 */
public class CollapsiblePaneGadget extends javax.swing.JPanel implements GadgetComponent {

    private static final long serialVersionUID = 1L;

    private final JToggleButton titleBar;
    private final Component content;

    /**
     * @param key the gadget's key, its component name
     * @param title the title shown above the content, or null for none
     * @param content what the gadget shows
     */
    public CollapsiblePaneGadget(String key, String title, Component content) {
        super(new BorderLayout());
        setName(key);
        this.content = content;
        // The toggle starts selected because its selected state is the expanded state, and the
        // content starts shown.
        titleBar = new JToggleButton(title, true);
        titleBar.setName(key + "Title");
        titleBar.setHorizontalAlignment(JToggleButton.LEFT);
        titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        // This listener runs only on a click. setSelected fires no action event, so setCollapsible
        // has to expand the content itself.
        titleBar.addActionListener(e -> setExpanded(titleBar.isSelected()));
        // With no title the bar is built but never added, so nothing on screen can fold the
        // content.
        if (title != null) {
            add(titleBar, BorderLayout.NORTH);
        }
        add(content, BorderLayout.CENTER);
    }

    /**
     * Lets the title bar fold the content away (true), or keeps the content shown (false).
     */
    public void setCollapsible(boolean collapsible) {
        titleBar.setEnabled(collapsible);
        if (!collapsible) {
            // The bar is selected before expanding so the toggle and the content agree.
            titleBar.setSelected(true);
            setExpanded(true);
        }
    }

    private void setExpanded(boolean expanded) {
        content.setVisible(expanded);
        // Showing or hiding the content changes the gadget's height, so the column has to lay out
        // again.
        revalidate();
        repaint();
    }
}
