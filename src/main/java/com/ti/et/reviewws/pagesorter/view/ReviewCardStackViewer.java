package com.ti.et.reviewws.pagesorter.view;

import com.ti.et.assessment.ItemId;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.pagesorter.view.ACardStackViewer;
import com.ti.et.phoenix.pagesorter.view.MiniCardPanel;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.controller.ReviewDocumentListener;
import com.ti.et.reviewws.controller.ReviewDocumentOpenedEvent;
import com.ti.et.reviewws.controller.WorkingAreaManager;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.pagesorter.controller.ReviewCardSelectionListener;
import com.ti.et.reviewws.pagesorter.controller.ReviewPageSorterPopupListener;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The page sorter of a reviewed document. Each problem holds, for each of its pages, the page's
 * card and, after it, the data card of the page's question. Selecting a page card shows the page
 * in the working area; selecting a data card shows the question and its data view. A card is
 * known by the index of the document page it stands for.
 */
public class ReviewCardStackViewer extends ACardStackViewer implements ReviewDocumentListener {

    private static final long serialVersionUID = 1L;

    private final ReviewApplication app;
    private WorkingAreaManager workingAreaManager;
    /**
     * This is -1 until a card is taken as selected.
     */
    private int lastSelectedItem = -1;
    private boolean focusOnSelectCard = true;

    /**
     * @param app the Review workspace
     * @param document the document sorted
     */
    public ReviewCardStackViewer(ReviewApplication app, ReviewDocument document) {
        super(app, document);
        this.app = app;
        // super has already run buildTree at this point, so the tree holds the page and data
        // cards.
        JTree tree = getCardStackTree();
        tree.setName("tree" + app.getResourceManager().lookupMessage("app.panel.review.pageSorter.tree.name"));
        tree.addTreeSelectionListener(new ReviewCardSelectionListener(this));
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // When the selection is cleared, the new lead path is null and nothing is shown.
                if (e.getNewLeadSelectionPath() != null) {
                    show((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent());
                }
            }
        });
        tree.addMouseListener(new ReviewPageSorterPopupListener(this));
        // This wraps the renderer super set, so page cards are still drawn by it.
        tree.setCellRenderer(new DataCardRenderer(tree.getCellRenderer()));
        ((ReviewFocusManager) app.getFocusManager()).getReviewDocumentListenerIterator().addReviewDocumentListener(this);
    }

    /**
     * Adds the problems and their page cards, and after each page card the data card of its
     * question. Runs in the constructor, before the fields of this class are set.
     */
    @Override
    protected void buildTree(DefaultMutableTreeNode treeRoot) {
        super.buildTree(treeRoot);
        // This uses getApp(), because the app field is still null when super's constructor calls
        // this method.
        MiniDataPanelFactory factory = new MiniDataPanelFactory((ADocumentApplication) getApp());
        Document document = getDocument();
        int problemNumber = 1;
        for (Enumeration<TreeNode> problems = treeRoot.children(); problems.hasMoreElements(); problemNumber++) {
            DefaultMutableTreeNode problem = (DefaultMutableTreeNode) problems.nextElement();
            // The pages are copied to a list first, because the loop inserts data nodes among the
            // problem's children.
            List<TreeNode> pages = Collections.list(problem.children());
            int pageNumber = 1;
            for (TreeNode page : pages) {
                int card = ((MiniCardPanel) ((DefaultMutableTreeNode) page).getUserObject()).getCard();
                // The label is "problem.page", for example "2.3" for the third page of the second
                // problem. pageNumber counts page cards only.
                MiniDataPanel data = factory.createMiniDataPanelWithLabelId(problemNumber + "." + pageNumber++);
                data.setItemId(ReviewWSAPI.itemIdGenerator(document.getGuid(card), -1));
                data.setReviewApplication((ReviewApplication) getApp());
                data.setReviewDocument((ReviewDocument) document);
                // the tree only paints the card, so it paints it again when the card's counts change
                data.getNumberLabel().addPropertyChangeListener("text", e -> getCardStackTree().repaint());
                // The index is looked up again each time, because earlier inserts shift it. With
                // pages at 0 and 1, page 1 moves to 2 and its data card goes to 3. The data node
                // takes no children.
                problem.insert(new DefaultMutableTreeNode(data, false), problem.getIndex(page) + 1);
            }
        }
    }

    /** @return the document page the card node stands for, or -1 for a problem node */
    private static int cardOf(DefaultMutableTreeNode node) {
        Object value = node.getUserObject();
        if (value instanceof MiniCardPanel) {
            return ((MiniCardPanel) value).getCard();
        }
        if (value instanceof MiniDataPanel) {
            // This relies on each data card being placed right after its page card.
            return cardOf(node.getPreviousSibling());
        }
        return -1;
    }

    /** @return the root of the tree, whose children are the problems */
    public DefaultMutableTreeNode getRoot() {
        return (DefaultMutableTreeNode) getCardStackTree().getModel().getRoot();
    }

    /** @return the document page of the card selected last, or -1 */
    public int getLastSelectedItem() {
        return lastSelectedItem;
    }

    /** Takes the card node as the one selected last. */
    public void setRelativeIndexFromPath(DefaultMutableTreeNode node) {
        lastSelectedItem = cardOf(node);
    }

    /** @return the document page the card node stands for, or -1 for a problem node */
    public int getRelativePathIndex(DefaultMutableTreeNode node) {
        return cardOf(node);
    }

    /**
     * A page card was selected in the tree: the tree gets the focus when the sorter is given it.
     *
     * @param card the document page of the page card
     */
    public void setLastMiniCardPanel(int card) {
        setLastFocusedComponent(getCardStackTree());
    }

    /** @return the number (from 1) of the problem of the page the document shows */
    public int getProblemId() {
        // first is the index after the last page of the problems so far. For example, with
        // problems of 3 and 2 pages and current card 4: first=3 fails, first=5 gives problem 2. A
        // current card past all pages gives one more than the number of problems.
        int first = 0;
        int number = 1;
        for (Document.Problem problem : getDocument().getProblems()) {
            first += problem.getPages().size();
            if (getDocument().getCurrentCard() < first) {
                return number;
            }
            number++;
        }
        return number;
    }

    /**
     * @param focusOnSelectCard whether a page card selected gives the focus to the page
     */
    public void setFocusOnSelectCard(boolean focusOnSelectCard) {
        this.focusOnSelectCard = focusOnSelectCard;
    }

    /**
     * Shows the answers to the question in the question's data card, and returns the card.
     *
     * @return the data card, or null when the document has no page of that question
     */
    public MiniDataPanel setActivityGuidModelToMiniDataPanel(ActivityGuidModel model) {
        for (DefaultMutableTreeNode node : cardNodes()) {
            if (node.getUserObject() instanceof MiniDataPanel) {
                MiniDataPanel data = (MiniDataPanel) node.getUserObject();
                // The first data card of the same question wins.
                if (data.getItemId().getQuestionUUID().equals(model.getItemId().getQuestionUUID())) {
                    data.setActivityGuidModel(model);
                    if (!model.isQP()) {
                        // The label reads the number that responded out of all participants, for
                        // example 12 of 25. Setting it repaints the tree through the listener
                        // added in buildTree.
                        data.getNumberLabel().setText(app.getResourceManager().getFormattedString(
                                "app.panel.review.pageSorter.aggregateData.openForReviewLabel",
                                new Object[] {model.getStudentsThatRespondedSet().size(), model.getParticipants().size()}));
                    }
                    return data;
                }
            }
        }
        return null;
    }

    /** Selects the data card of the document's last question and gives the sorter the focus. */
    public void setFocusToLastQuestion() {
        List<DefaultMutableTreeNode> nodes = cardNodes();
        // The walk goes backwards, so the last data card is found first. Nothing happens when
        // there is none.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (nodes.get(i).getUserObject() instanceof MiniDataPanel) {
                gotoPath(new TreePath(nodes.get(i).getPath()));
                getCardStackTree().requestFocusInWindow();
                return;
            }
        }
    }

    /**
     * Selects the card of the same kind (page or data) as the one selected, of the question
     * before (-1) or after (1); the first data card when none is selected.
     *
     * @return whether another card was selected
     */
    public boolean selectItem(int direction) {
        List<DefaultMutableTreeNode> nodes = cardNodes();
        TreePath path = getCardStackTree().getSelectionPath();
        // The index is -1 when nothing is selected or a problem node is selected, since problems
        // are not in cardNodes.
        int at = path == null ? -1 : nodes.indexOf(path.getLastPathComponent());
        Class<?> kind = at < 0 ? MiniDataPanel.class : nodes.get(at).getUserObject().getClass();
        // For example, with the page card at 4 selected and direction 1, 5 (a data card) is
        // skipped and 6 is selected. At either end the loop stops and false is returned.
        for (int i = at < 0 ? 0 : at + direction; i >= 0 && i < nodes.size(); i += at < 0 ? 1 : direction) {
            if (kind.isInstance(nodes.get(i).getUserObject())) {
                gotoPath(new TreePath(nodes.get(i).getPath()));
                return true;
            }
        }
        return false;
    }

    /** @return the page and data card nodes, in order */
    private List<DefaultMutableTreeNode> cardNodes() {
        List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
        // Preorder gives the cards in the order they are shown: each problem, then its page and
        // data cards in turn.
        for (Enumeration<TreeNode> all = getRoot().preorderEnumeration(); all.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
            if (node.getUserObject() instanceof MiniCardPanel || node.getUserObject() instanceof MiniDataPanel) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** Shows the first question's data when the document is opened for review. */
    public void reviewDocumentOpened(ReviewDocumentOpenedEvent event) {
        // Events for other documents are ignored. The controllers are compared by identity.
        if (event.getCurrentDocController() == getDocument().getWnd()) {
            // This runs after the pending events. It checks again so that a document closed
            // meanwhile, or a card the user selected meanwhile, is left as it is.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!getDocument().getWnd().isClosed() && getCardStackTree().getSelectionPath() == null) {
                        selectItem(1);
                    }
                }
            });
        }
    }

    /**
     * Shows in the working area what the selected node stands for: a page, or a question's data
     * (a problem shows its first page).
     */
    private void show(DefaultMutableTreeNode node) {
        ReviewDocument document = (ReviewDocument) getDocument();
        DocController controller = document.getWnd();
        // Nothing is shown before the answers' models are set or after the document is closed.
        if (document.getActivityDocumentModel() == null || controller.isClosed()) {
            return;
        }
        ReviewFocusManager focusManager = (ReviewFocusManager) app.getFocusManager();
        if (focusManager.getCurrentDocController() != controller) {
            // the sorter shows the document the engine shows
            focusManager.setCurrentDocController(controller);
        }
        if (workingAreaManager == null) {
            workingAreaManager = new WorkingAreaManager(app);
        }
        // A problem node with pages stands for its first page card. A problem node with no pages
        // gives -1 below, and nothing is shown.
        DefaultMutableTreeNode card = node.getUserObject() instanceof MiniCardPanel
                || node.getUserObject() instanceof MiniDataPanel || node.getChildCount() == 0
                ? node : (DefaultMutableTreeNode) node.getFirstChild();
        int page = cardOf(card);
        if (page < 0) {
            return;
        }
        // This is the same item id the data card was given in buildTree.
        ItemId item = ReviewWSAPI.itemIdGenerator(document.getGuid(page), -1);
        if (card.getUserObject() instanceof MiniDataPanel) {
            workingAreaManager.showReviewData(controller, item);
        } else {
            workingAreaManager.showMasterCard(controller, page, item);
            // showMasterCard gives the page the focus, so it is taken back afterwards.
            if (!focusOnSelectCard) {
                // the page shows, and the focus stays in the sorter
                getCardStackTree().requestFocusInWindow();
            }
        }
    }

    /** Draws a data card as selected, with a frame, when its node is selected. */
    private static final class DataCardRenderer implements TreeCellRenderer {

        private final TreeCellRenderer cards;

        DataCardRenderer(TreeCellRenderer cards) {
            this.cards = cards;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            Component c = cards.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (c instanceof MiniDataPanel) {
                MiniDataPanel data = (MiniDataPanel) c;
                data.setSelected(selected);
                // The selected card has an inset of 4+2=6 by 6+2=8, the same as the unselected
                // empty border of 6 by 8, so selecting it does not change the card's size.
                data.setBorder(selected ? BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6),
                        BorderFactory.createLineBorder(Color.BLUE, 2)) : BorderFactory.createEmptyBorder(6, 8, 6, 8));
            }
            return c;
        }
    }
}
