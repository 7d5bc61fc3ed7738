package com.ti.et.portfoliows.controller;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell editor of the assignments tree: while a node is edited it keeps the icon the renderer
 * shows for that node's kind of assignment, not the renderer's generic leaf or folder icon.
 */
public class CustomTreesCellEditor extends DefaultTreeCellEditor {

    public CustomTreesCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    @Override
    protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row) {
        // Renders the node as the tree shows it, so the editor can take that node's own icon
        // instead of a generic one.
        Component shown = renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
        editingIcon = shown instanceof JLabel ? ((JLabel) shown).getIcon() : null;
        // The text field starts after the icon and the renderer's gap. For example, a 16-pixel
        // icon with a 4-pixel gap gives 20; with no icon it gives 0.
        offset = editingIcon == null ? 0 : renderer.getIconTextGap() + editingIcon.getIconWidth();
    }
}
