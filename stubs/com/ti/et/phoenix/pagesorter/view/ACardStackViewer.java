/*
 * Stand-in for the document engine's page sorter of a document: the tree of its problems and
 * their pages, which a workspace extends with nodes of its own (the Review workspace adds its
 * data cards).
 */
package com.ti.et.phoenix.pagesorter.view;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.model.TnsDocument;
import com.ti.et.phoenix.document.view.CardViewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The page sorter of a document: a tree with a node for each problem, which holds a
 * {@link MiniCardPanel} node for each of its pages. Selecting a page shows it. Nodes whose value
 * is a component are drawn as that component.
 */
public abstract class ACardStackViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final IApplication app;
    private final Document document;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree cardStackTree = new JTree(model);
    private final JPopupMenu cardTreeMenu = new JPopupMenu();
    private final JPopupMenu problemTreeMenu = new JPopupMenu();
    private Component lastFocusedComponent;
    private int cardsShown;

    /**
     * @param app the workspace that shows the sorter
     * @param document the document sorted
     */
    protected ACardStackViewer(IApplication app, Document document) {
        super(new BorderLayout());
        this.app = app;
        this.document = document;
        cardStackTree.setRootVisible(false);
        cardStackTree.setShowsRootHandles(true);
        cardStackTree.setCellRenderer(new CardRenderer());
        add(new JScrollPane(cardStackTree), BorderLayout.CENTER);
        buildTree(root);
        cardsShown = document.getCardCount();
        model.reload();
        expandAll();
    }

    /**
     * Adds a node for each problem of the document, holding a {@link MiniCardPanel} node for each
     * of its pages, to the root. Called by the constructor (before a subclass's fields are set)
     * and whenever the tree is built anew.
     */
    protected void buildTree(DefaultMutableTreeNode treeRoot) {
        int card = 0;
        int problemNumber = 1;
        for (Document.Problem problem : document.getProblems()) {
            DefaultMutableTreeNode problemNode = new DefaultMutableTreeNode(problem.getName());
            int pageNumber = 1;
            for (TnsDocument.Question page : problem.getPages()) {
                problemNode.add(new DefaultMutableTreeNode(
                        new MiniCardPanel(card++, problemNumber + "." + pageNumber++, page), false));
            }
            treeRoot.add(problemNode);
            problemNumber++;
        }
    }

    /** @return the workspace that shows the sorter */
    public IApplication getApp() {
        return app;
    }

    public Document getDocument() {
        return document;
    }

    public JTree getCardStackTree() {
        return cardStackTree;
    }

    /** @return the menu of a page's node; empty, as the sorter changes no pages itself */
    public JPopupMenu getCardTreeMenu() {
        return cardTreeMenu;
    }

    /** @return the menu of a problem's node; empty, as the sorter changes no problems itself */
    public JPopupMenu getProblemTreeMenu() {
        return problemTreeMenu;
    }

    /**
     * Selects the node of the path and shows its page, if it is a page.
     */
    public void gotoPath(TreePath path) {
        cardStackTree.setSelectionPath(path);
        cardStackTree.scrollPathToVisible(path);
        updateCurrentCardIndex();
    }

    /**
     * Shows the page selected in the tree, if a page is.
     */
    public void updateCurrentCardIndex() {
        MiniCardPanel card = selectedCard();
        if (card != null && card.getCard() != document.getCurrentCard()) {
            document.goToCard(card.getCard());
        }
    }

    /**
     * Enables the items of the page menu while a page is selected, and those of the problem menu
     * while a problem is.
     */
    public void updateMenuState() {
        boolean cardSelected = selectedCard() != null;
        boolean problemSelected = !cardSelected && cardStackTree.getSelectionPath() != null;
        for (Component item : cardTreeMenu.getComponents()) {
            item.setEnabled(cardSelected);
        }
        for (Component item : problemTreeMenu.getComponents()) {
            item.setEnabled(problemSelected);
        }
    }

    /** Gives the focus to the viewer of the document's page, if the document has a view. */
    public void focusCardInViewer() {
        CardViewer viewer = document.getWnd().getCardViewer();
        if (viewer != null) {
            viewer.getContentPane().requestFocusInWindow();
        }
    }

    /**
     * @param component the part of the sorter that gets the focus when the sorter is given it
     */
    public void setLastFocusedComponent(Component component) {
        lastFocusedComponent = component;
    }

    @Override
    public boolean requestFocusInWindow() {
        return (lastFocusedComponent != null ? lastFocusedComponent : cardStackTree).requestFocusInWindow();
    }

    /**
     * Brings the tree up to date with the document when the sorter shows again: it is built anew
     * when the document has more or fewer pages than the tree.
     */
    public void resumeTimers() {
        if (cardsShown != document.getCardCount()) {
            root.removeAllChildren();
            buildTree(root);
            cardsShown = document.getCardCount();
            model.reload();
            expandAll();
        }
    }

    private void expandAll() {
        for (int row = 0; row < cardStackTree.getRowCount(); row++) {
            cardStackTree.expandRow(row);
        }
    }

    private MiniCardPanel selectedCard() {
        TreePath path = cardStackTree.getSelectionPath();
        Object value = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return value instanceof MiniCardPanel ? (MiniCardPanel) value : null;
    }

    /** Draws a node whose value is a component as that component. */
    private static final class CardRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof MiniCardPanel) {
                ((MiniCardPanel) userObject).setSelected(selected);
            }
            if (userObject instanceof Component) {
                return (Component) userObject;
            }
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }
}
