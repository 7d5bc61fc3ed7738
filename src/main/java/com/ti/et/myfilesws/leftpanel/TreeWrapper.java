package com.ti.et.myfilesws.leftpanel;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Wraps a tree and its model so that a left panel changes, selects, expands and collapses nodes
 * through one object, with the model telling the tree about each change.
 */
public class TreeWrapper {

    private JTree tree;
    private DefaultTreeModel treeModel;

    /**
     * Both setters must be called before any other method, since every method uses the tree or the
     * model.
     */
    public void setTree(JTree tree) {
        this.tree = tree;
    }

    public void setTreeModel(DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    /** Adds the node as the parent's last child. */
    public void insertNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parent) {
        // Inserting at the child count appends the node. Going through the model tells the tree
        // about the insert.
        treeModel.insertNodeInto(node, parent, parent.getChildCount());
    }

    /** Takes the node out of the parent. */
    public void removeNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parent) {
        // A null node, a null parent or a node that is not this parent's child is left alone.
        // Nothing is thrown.
        if (node != null && parent != null && node.getParent() == parent) {
            treeModel.removeNodeFromParent(node);
        }
    }

    /** Takes every child out of the parent. */
    public void removeAllNodes(DefaultMutableTreeNode parent) {
        // removeAllChildren goes around the model and tells no listener. The structure change that
        // follows makes the tree rebuild the parent's subtree.
        parent.removeAllChildren();
        treeModel.nodeStructureChanged(parent);
    }

    /** Shows the node again after its user object changed. */
    public void changeNode(DefaultMutableTreeNode node) {
        treeModel.nodeChanged(node);
    }

    /** Selects the node and scrolls it into view; null does nothing. */
    public void selectNode(DefaultMutableTreeNode node) {
        if (node != null) {
            // The path runs from the root to the node, so the node must hang in this model's tree.
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    public void clearSelection() {
        tree.clearSelection();
    }

    public void expandNode(DefaultMutableTreeNode node) {
        tree.expandPath(new TreePath(node.getPath()));
    }

    public void collapseNode(DefaultMutableTreeNode node) {
        tree.collapsePath(new TreePath(node.getPath()));
    }

    /** @return the selected node, or null */
    public DefaultMutableTreeNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        // The cast holds only while every node in the model is a DefaultMutableTreeNode.
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }
}
