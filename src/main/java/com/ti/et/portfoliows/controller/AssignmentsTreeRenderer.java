/*
 * Draws assignment tree nodes using a per-type icon map built once from the resource manager.
 * Parent nodes get a bold font and leaves a plain one, and the enabled state comes from the node
 * itself. A greyed copy of the chosen icon is set as the disabled icon, so disabled nodes look
 * dimmed.
 */
package com.ti.et.portfoliows.controller;

import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer for the assignment nodes.
 */
public class AssignmentsTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 3033830930527055516L;

    /**
     * Filled with six assignment types plus Summary; a type with no entry gets a null icon.
     */
    private final Map<PortfolioAssignmentsTypes, ImageIcon> iconsMap;
    /**
     * Both fonts are 11 points with the default family and differ only in weight.
     */
    private final Font fontLeaf = new Font(null, Font.PLAIN, 11);
    
    private final Font fontParent = new Font(null, Font.BOLD, 11);
    
    public AssignmentsTreeRenderer(final JTree tree, final IResourceManagement resourceManager) {
        iconsMap = new HashMap<PortfolioAssignmentsTypes, ImageIcon>();
        iconsMap.put(PortfolioAssignmentsTypes.SF, resourceManager.getImageIcon("app.panel.assignments.types.SF.icon"));
        iconsMap.put(PortfolioAssignmentsTypes.CF, resourceManager.getImageIcon("app.panel.assignments.types.CF.icon"));
        iconsMap.put(PortfolioAssignmentsTypes.DF, resourceManager.getImageIcon("app.panel.assignments.types.DF.icon"));
        iconsMap.put(PortfolioAssignmentsTypes.QP, resourceManager.getImageIcon("app.panel.assignments.types.QP.icon"));
        iconsMap.put(PortfolioAssignmentsTypes.OT, resourceManager.getImageIcon("app.panel.assignments.types.OT.icon"));
        iconsMap.put(PortfolioAssignmentsTypes.PV, resourceManager.getImageIcon("app.panel.assignments.types.PV.icon"));

        iconsMap.put(PortfolioAssignmentsTypes.Summary, resourceManager.getImageIcon("app.panel.assignments.icon"));
        
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        
        // The default renderer sets text, colours and selection first, and the overrides below
        // replace its icon and font.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every node in the tree must be a portfolio assignment node, or this cast fails.
        PortfolioAssignmentNode node = (PortfolioAssignmentNode)value;
        setIcon(iconsMap.get(node.getAssignmentType()));
        // disabled nodes show a greyed copy of their icon
        setDisabledIcon(new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) getIcon()).getImage()))); //NOSONAR
        
        // Leaf status is taken from the node, not from the leaf argument Swing passes in.
        if (node.isLeaf()) {
            setFont(fontLeaf);
        } else {
        	setFont(fontParent);
        }
        
        setBorderSelectionColor(Color.white);
        
        // When the node is disabled, Swing paints the greyed disabled icon set above.
        setEnabled(node.isEnabled());
        
        return this;
    }
    

}
