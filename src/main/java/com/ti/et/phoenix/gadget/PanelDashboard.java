package com.ti.et.phoenix.gadget;

import com.jidesoft.dashboard.GadgetComponent;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel of gadgets stacked from the top, each a {@link CollapsiblePaneGadget} titled with the
 * text of its key's ".title" in the workspace's strings (untitled when there is none).
 */
public class PanelDashboard extends JPanel {

    private static final long serialVersionUID = 1L;

    private final IResourceManagement resources;
    private final JPanel column = new JPanel();
    private final List<CollapsiblePaneGadget> gadgets = new ArrayList<CollapsiblePaneGadget>();

    /**
     * @param resources the workspace's strings
     * @param name the dashboard's component name
     * @param key the key of the dashboard
     */
    public PanelDashboard(IResourceManagement resources, String name, String key) {
        super(new BorderLayout());
        this.resources = resources;
        setName(name);
        column.setName(key);
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        // The column sits at the north of a border layout so the gadgets keep their preferred
        // heights and stack from the top. If it filled the viewport, the box layout would stretch
        // them.
        JPanel top = new JPanel(new BorderLayout());
        top.add(column, BorderLayout.NORTH);
        JScrollPane scroller = new JScrollPane(top);
        scroller.setBorder(null);
        add(scroller, BorderLayout.CENTER);
    }

    /**
     * Adds a gadget that shows the content below the others.
     *
     * @param key the gadget's key
     */
    public void addGadget(String key, JPanel content) {
        // A gadget keyed "notes" takes its title from "notes.title".
        CollapsiblePaneGadget gadget = new CollapsiblePaneGadget(key, resources.lookupOptionalMessage(key + ".title"), content);
        gadgets.add(gadget);
        column.add(gadget);
        // Lays out again so the scroll pane's height grows with the new gadget.
        revalidate();
    }

    /** @return the gadgets, in the order they were added */
    public GadgetComponent[] getGadgetComponents() {
        // A new array on every call; changing it leaves the dashboard as it is.
        return gadgets.toArray(new GadgetComponent[0]);
    }
}
