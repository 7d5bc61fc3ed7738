package com.ti.et.portfoliows.view;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.myfilesws.leftpanel.TreeWrapper;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.panel.GenericDockablePanel;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.AssignmentRemovedEvent;
import com.ti.et.portfoliows.controller.AssignmentRemovedListener;
import com.ti.et.portfoliows.controller.AssignmentSelectable;
import com.ti.et.portfoliows.controller.AssignmentSelectionEvent;
import com.ti.et.portfoliows.controller.AssignmentsTreeRenderer;
import com.ti.et.portfoliows.controller.CustomTreesCellEditor;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PortfolioAssignmentsPanel extends GenericDockablePanel implements

        // Listeners
        SelectionListener, TreeSelectionListener,

        // Portfolio Listeners
        AssignmentRemovedListener, PerspectiveChangeListener,

        // Roster Listener
        RosterListener

{
    private static final long serialVersionUID = 8619961486511000879L;

    private static final Logger LOG = Logger.getLogger(PortfolioAssignmentsPanel.class.getName());

    // Capsulate the JTree into the TreeWrapper class
    private TreeWrapper treeWrapper;

    // Respective application
    private final IApplication mApp;

    // Keep track of what node should be selected in a tree
    private int selectedItem;

    // Full tree of nodes/assignments
    private JTree assignmentsTree;

    // Map of nodes/assignments
    private final Map<Integer, PortfolioAssignmentNode> assignmentsMap;

    // ClassPeriod currently selected
    private ClassPeriod classPeriod;

    // Root node
    private PortfolioAssignmentNode rootNode;

    // If this panel is already populated
    private boolean panelPopulated = false;

    // Options button for an assignment
    private AssignmentsPaneOptionsButton mOptionsButton;

    // The current node
    private DefaultMutableTreeNode mCurrentNode;

    // Special Borders
    private static final Border EMPTY_BORDER = BorderFactory.createLoweredBevelBorder();
    /**
     * Taken once at class load, so a later look-and-feel change does not update this colour.
     */
    private static final Border HIGHLIGHT_BORDER = BorderFactory.createLineBorder(
            UIManager.getColor("textHighlight"), 2);

    public PortfolioAssignmentsPanel(IApplication pApp, String panelKey, String panelTitle, Icon panelIcon)
    {
        super(panelKey, panelTitle, panelIcon);

        mApp = pApp;

        setLayout(new BorderLayout());
        // Clears bits 0x15 of the frame's available buttons; the other button bits are kept.
        setAvailableButtons(this.getAvailableButtons() & ~0x15);
        setMaximizable(false);
        // Doesn't allow the panel to be focused, so the assignment row remains colored
        setFocusable(false);
        // The close action does nothing and reports itself disabled, so the panel cannot be
        // closed.
        setCloseAction(new DockableFrame.CloseAction(this)
        {
            private static final long serialVersionUID = -7275775331376480830L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
            }

            @Override
            public boolean isEnabled()
            {
                return false;
            }
        });
        addDockableFrameListener(new DockableFrameAdapter()
        {
            public void dockableFrameActivated(DockableFrameEvent evt)
            {
                DockableFrame frame = (DockableFrame) evt.getSource();
                frame.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("textHighlight")));
            }

            public void dockableFrameDeactivated(DockableFrameEvent evt)
            {

            }
        });

        // Initialize maps
        assignmentsMap = new HashMap<Integer, PortfolioAssignmentNode>();

        // Set-up the title
        setTitle(mApp.getResourceManager().lookupMessage("app.panel.assignments.title"));

        // Get the current class period from the NAV-comp controller
        classPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();

        // Ensures that the assignment id loaded from the property file belongs
        // to existing assignments for the current class, if not, resets the id
        validateSavedPortfolioAssignmentId();

        // Create and populate the tree
        createTree();
        // Population must precede the initial event and the options-pane state, both of which read
        // the tree and class events.
        populateTree();
        fireInitialSelectionEvent();

        add(getScrollPane());

        setStateOptionsPane();

        // Add Listeners
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(this);
        ((PortfolioApplication) pApp).getPortfolioListenersController().getAssignmentRemovedIterator()
                .addAssigmentsRemovedListeners(this);
        // Added after the initial population so building the tree does not fire selection events
        // through valueChanged.
        assignmentsTree.addTreeSelectionListener(this);
        assignmentsTree.setFocusTraversalKeysEnabled(false);
        mApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(this);

        // Roster listener
        NavCompLocator.getInstance().getHostModelManager().getRoster().addRosterListener(this);

        // Focus listener
        assignmentsTree.addFocusListener(new PortfolioAssignmentsPanelFocusListener(this));
    }

    /**
     * Validates the assignment id loaded from the property file.
     * If the id belongs to an assignment of the current class it is kept,
     * if not, sets the id to -1 so the first assignment will be selected
     */
    private void validateSavedPortfolioAssignmentId()
    {
        // An empty or null event list leaves the id invalid, which resets it to -1.
        boolean validId = false;

        // Get the assignment id from the stored in the property file. If they
        // do not exist return the default value(-1).
        int assignmentId = mApp.getUserPropertyManager().getInteger("portfolioAssignmentId", -1);
        List classEvents = ((PortfolioApplication) mApp).getClassEventHolder().getClassEvents(classPeriod);
        if (classEvents != null)
        {
            Iterator iter = classEvents.iterator();
            while (iter.hasNext())
            {
                ClassEvent classEvent = (ClassEvent) iter.next();
                if (assignmentId == classEvent.getClassEventID())
                {
                    validId = true;
                    break;
                }
            }
        }
        if (!validId)
        {
            // -1 makes populateTree fall back to selecting row 0.
            mApp.getUserPropertyManager().setInteger("portfolioAssignmentId", -1);
        }

    }

    /**
     * Wraps the tree with a parent panel, and places the options pane on top
     * of the tree. Configures a scroll pane to the parent panel
     * 
     * @return the scroll pane holding the tree
     */
    private Component getScrollPane()
    {
        // Parent panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(assignmentsTree, BorderLayout.CENTER);
        mainPanel.add(createOptionsPane(), BorderLayout.NORTH);

        // Scroll Pane
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

        return scrollPane;
    }

    /**
     * Creates the pane on top of the tree that holds the options button.
     * 
     * @return The options pane
     */
    private JPanel createOptionsPane()
    {
        JPanel options = new JPanel();
        // Using a FlowLayout
        // Align Right
        options.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Set a background color
        options.setBackground(new Color(230, 230, 230));

        mOptionsButton = new AssignmentsPaneOptionsButton(mApp);
        options.add(mOptionsButton);

        return options;
    }

    /**
     * Creates the TreePnl for the assignments
     * 
     * @wbp.parser.entryPoint
     */
    private void createTree()
    {
        // Root node
        rootNode = new PortfolioAssignmentNode();
        rootNode.setUserObject(mApp.getResourceManager().lookupMessage("app.panel.assignments.rootNode.title"));

        assignmentsTree = new JTree(rootNode, false);

        // Create a TreeWrapper to encapsulate the JTree and TreeModel for the assignmentsTree
        treeWrapper = new TreeWrapper();
        treeWrapper.setTree(assignmentsTree);
        treeWrapper.setTreeModel((DefaultTreeModel) assignmentsTree.getModel());

        this.setAutohidable(false);
        this.setVisible(true);

        /*
         * Renderer creation
         */
        AssignmentsTreeRenderer renderer = new AssignmentsTreeRenderer(assignmentsTree, mApp.getResourceManager());
        assignmentsTree.setCellRenderer(renderer);

        /*
         * Editor creation
         */
        // The nodes are not editable.
        assignmentsTree.setEditable(false);

        CustomTreesCellEditor editor = new CustomTreesCellEditor(assignmentsTree, renderer);
        assignmentsTree.setCellEditor(editor);

        /*
         * Allow the tree to have single-node selections.
         */
        assignmentsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        /*
         * Add the tree popup menu.
         */
        PortfolioAssignmentsPopupListener popupListener = new PortfolioAssignmentsPopupListener(mApp, assignmentsTree);
        assignmentsTree.addMouseListener(popupListener);

        // Set name for this tree
        assignmentsTree.setName(mApp.getResourceManager().lookupMessage("app.panel.assignmentsTree.name"));

    }

    /**
     * Deletes the node at the end of the given path.
     * 
     * @param path
     *        path of the node to delete
     */
    public void deleteNode(TreePath path)
    {

        // Throws ClassCastException if the path's last component is not a PortfolioAssignmentNode.
        deleteNode((PortfolioAssignmentNode) path.getLastPathComponent());

    }

    /**
     * Deletes the node of the given assignment.
     * 
     * @param assignmentId
     *        id of the assignment whose node is deleted
     */
    public void deleteNode(int assignmentId)
    {

        // An unknown id gives null, which the overload below ignores.
        deleteNode((PortfolioAssignmentNode) getNodeByAssignmentId(assignmentId));

    }

    /**
     * Deletes a give node. It also verifies if an item that is in the list of
     * nodes prior to the given node needs to be selected Disables the treePanel
     * if this is the last node that needs to be deleted
     * 
     * @param node
     *        DefaultMutableTreeNode to delete
     */
    public void deleteNode(PortfolioAssignmentNode node)
    {

        // Make sure that we return if the 'node' is null or not a leaf.
        if (node == null || !node.isLeaf())
            return;
        // Get the selected item
        int item = selectedItem;
        // Get the row position of the item that is selected
        int row = assignmentsTree.getRowForPath(new TreePath(node.getPath()));
        // Delete the node from the tree
        treeWrapper.removeNode(node, (DefaultMutableTreeNode) node.getParent());
        // Remove item from the map
        assignmentsMap.remove(node.getAssignmentId());

        // if there is nothing on the map, disable the treepanel
        if (assignmentsMap.isEmpty())
        {
            // This happens when there are no assignments, but there are
            // students
            if (classPeriod == null)
                disableTree();
            else if (classPeriod.getStudents().size() > 0)
            {
                // Only the root remains, so row 0 is the root; it stays enabled while the class
                // has students.
                setToDefaultSelection();
                setStateOptionsPane();
            }
            else
            {
                disableTree();
                setStateOptionsPane();

            }
        }
        else if (item >= row)
        {
            // Move the selection one row up
            this.selectedItem--;
            assignmentsTree.setSelectionRow(selectedItem);
        }
    }

    /**
     * Selects the given node
     * 
     * @param node
     */
    public void selectNode(PortfolioAssignmentNode node)
    {
        if (node != null)
        {
            treeWrapper.selectNode(node);
        }
    }

    /**
     * Selects a node by assignmentId
     * 
     * @param assignmentId
     */
    public void selectNode(int assignmentId)
    {
        this.selectNode((PortfolioAssignmentNode) getNodeByAssignmentId(assignmentId));
    }

    /**
     * Changes the UserObject for a given node, and marks the node as changed.
     * 
     * @param node
     * @param userObject
     */
    public void changeUserObject(PortfolioAssignmentNode node, Object userObject)
    {
        if (node != null)
        {
            node.setUserObject(userObject);
            treeWrapper.changeNode(node);
        }
    }

    // Disables the tree if there are no more assignments to show
    private void disableTree()
    {
        // Collapses and clears the selection before disabling so valueChanged sees no selected
        // disabled root.
        treeWrapper.collapseNode(rootNode);
        treeWrapper.clearSelection();
        rootNode.setEnabled(false);
        assignmentsTree.collapsePath(assignmentsTree.getPathForRow(0));
        assignmentsTree.setEnabled(false);
    }

    /*
     * Selects the first row of the tree.
     */
    public void setToDefaultSelection()
    {
    	assignmentsTree.setSelectionRow(0);

    }

    /**
     * Returns the node for the given assignmentId
     * 
     * @param assignmentId
     * @return
     */
    public DefaultMutableTreeNode getNodeByAssignmentId(int assignmentId)
    {
        return assignmentsMap.get(assignmentId);
    }

    @Override
    public void valueChanged(TreeSelectionEvent event)
    {
        JTree tree = (JTree) event.getSource();
        int[] theSelectedRows = tree.getSelectionRows();
        if (theSelectedRows != null && theSelectedRows.length > 0)
        {
            // Only the first row matters since the selection model allows a single node.
            selectedItem = tree.getSelectionRows()[0];
            PortfolioAssignmentNode currentNode = (PortfolioAssignmentNode) getSelectedNode();
            // A disabled, childless root is never kept selected; the event below still fires with
            // nothing selected.
            if (currentNode != null && currentNode.isRoot() && currentNode.getChildCount() == 0
                    && !currentNode.isEnabled()

            )
            {
                assignmentsTree.getSelectionModel().clearSelection();
            }
            fireAssignmentEvent();
        }
    }

    public void fireAssignmentEvent(boolean forceUpdate)
    {
        PortfolioAssignmentNode currentNode = (PortfolioAssignmentNode) getSelectedNode();

        // With no selection, the root is reported instead, so listeners receive a root-type
        // selection.
        if (currentNode == null)
        {
            currentNode = rootNode;
        }

        if (currentNode != null)
        {
            // At start up mCurrentNode will be null.
            // At that time the listeners will get this event and be notified that this is a selection
            boolean nodeChanged = false;

            // Repeated events for the same node report nodeChanged false unless forceUpdate is
            // set.
            if (currentNode.equals(mCurrentNode))
            {
                // Is this event being fired from a forced update?
                if (forceUpdate)
                {
                    nodeChanged = true;
                }
            }
            else
            {
                nodeChanged = true;

                // User clicked on a different node, so save the ass id
                mApp.getUserPropertyManager().setInteger("portfolioAssignmentId",
                        currentNode.getAssignmentId());

                mCurrentNode = currentNode;
            }

            // The type of selection to be sent
            int selectionType = AssignmentSelectable.SUMMARY;

            if (!currentNode.isRoot())
            {
                selectionType = 2;
            }

            // Create the assignment selectable and fire the event.
            AssignmentSelectable assignSelectable = new AssignmentSelectable(currentNode.getAssignmentId(),
                    selectionType, nodeChanged);
            AssignmentSelectionEvent event = new AssignmentSelectionEvent(this,
                    0, assignSelectable);
            ((PortfolioApplication) mApp).getPortfolioListenersController().getAssignmentSelectionIterator()
                    .fireAssignmentSelectionListener(event);
        }

    }

    public void fireAssignmentEvent()
    {
        fireAssignmentEvent(false);
    }

    /*
     * Selects the node stored under the id 0.
     */
    public void tableSelectionChanged(AWTEvent evt)
    {
        // Looks up the node keyed by assignment id 0, not row 0; if no such id exists, null is
        // passed.
        DefaultMutableTreeNode node0 = (DefaultMutableTreeNode) assignmentsMap.get(0);
        treeWrapper.selectNode(node0);
    }

    public void shutdownPanel()
    {

    }

    @Override
    public void selectionChanged(SelectionEvent selEvent)
    {
        ClassPeriod cp = selEvent.getSelectionManager().getSelectedClassPeriod();

        classPeriodSelectionChanged(cp);

    }

    private void classPeriodSelectionChanged(ClassPeriod cp)
    {
        // Compared by reference, so the same class period re-selected does not rebuild the tree.
        if (classPeriod != cp)
        {
            classPeriod = cp;
            dePopulateTree();
            populateTree();
            setStateOptionsPane();
        }

    }

    /**
     * Adds a node for every assignment of the current class period, or
     * disables the tree if there is nothing to show, and selects the stored
     * or the default node.
     * 
     */
    public void populateTree()
    {

        try
        {
            if (null == classPeriod)
            {
                disableTree();
                return;
            }

            List classEvents = ((PortfolioApplication) mApp).getClassEventHolder().getClassEvents(classPeriod);

            // Assignments with no students, or students with no assignments, still populate; only
            // both empty disables the tree.
            if (classEvents.isEmpty() && classPeriod.getStudents().size() <= 0)
            {
                disableTree();
                panelPopulated = true;
                return;
            }
            // The map keys by assignment id, so a duplicate id keeps only the last node in the map
            // while both stay in the tree.
            for (Object obj : classEvents)
            {
                ClassEvent ce = (ClassEvent) obj;
                PortfolioAssignmentNode newNode = new PortfolioAssignmentNode(ce);

                treeWrapper.insertNode(newNode, rootNode);
                assignmentsMap.put(newNode.getAssignmentId(), newNode);
            }

            treeWrapper.expandNode(rootNode);
            rootNode.setEnabled(true);
            assignmentsTree.setEnabled(true);

            int selectedId = -1;
            // Coming from another perspective
            if (!panelPopulated)
            {
                // Get the stored assignment id.
                selectedId = mApp.getUserPropertyManager().getInteger("portfolioAssignmentId", -1);

            }
            // Select node by assignment id.
            if (selectedId >= 0)
            {
                selectNode(selectedId);
            }
            // Select node 0 default.
            else
            {
                setToDefaultSelection();
            }

            panelPopulated = true;

        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }

    }

    /**
     * Fires the initial assignment selection event, unless the current class
     * has neither assignments nor students.
     */
    public void fireInitialSelectionEvent()
    {
        Object sourceBase = null;

        // Mirrors the disabling condition in populateTree: no event when the class has neither
        // assignments nor students.
        if (classPeriod != null
                && (!((PortfolioApplication) mApp).getClassEventHolder().getClassEvents(classPeriod).isEmpty() || !classPeriod
                        .getStudents().isEmpty()))
        {
            // Get the stored assignment id. If the stored id is null, this
            // means this is the first time that the app is opening,
            // return the default value (-1).
            int selectedId = mApp.getUserPropertyManager().getInteger("portfolioAssignmentId", -1);

            // There is a stored id
            int selectionType = AssignmentSelectable.SUMMARY;
            // A stored id of -1 reports a root selection; any non-negative id reports an
            // assignment.
            if (selectedId >= 0)
            {
                selectionType = 2;
            }

            AssignmentSelectable aSelection = new AssignmentSelectable(selectedId, selectionType, true);
            AssignmentSelectionEvent event = new AssignmentSelectionEvent(this,
                    0, aSelection);

            // Finds the assignment selected
            ((PortfolioApplication) mApp).getPortfolioListenersController().getAssignmentSelectionIterator()
                    .fireAssignmentSelectionListener(event);
        }

    }

    /**
     * Enables the options button only if the current class has assignments.
     */
    public void setStateOptionsPane()
    {
        boolean enabled = false;

        // Students alone do not enable the button; it needs at least one assignment.
        if (classPeriod != null
                && !((PortfolioApplication) mApp).getClassEventHolder().getClassEvents(classPeriod).isEmpty())
        {
            enabled = true;
        }

        if (mOptionsButton != null)
        {
            mOptionsButton.setEnabled(enabled);
        }

    }

    /**
     * Depopulate all the nodes/tables from the tree
     */
    public void dePopulateTree()
    {

        // Does not touch selection or panelPopulated, so a following populateTree skips the stored
        // id.
        treeWrapper.removeAllNodes(rootNode);
        assignmentsMap.clear();
    }

    /**
     * Gets the selected node
     * 
     * @return DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode getSelectedNode()
    {
        return treeWrapper.getSelectedNode();
    }

    /**
     * Getter for the JTree
     * 
     * @return the assignmentsTree
     */
    public JTree getAssignmentsTree()
    {
        return assignmentsTree;
    }

    @Override
    public void assignmentRemoved(AssignmentRemovedEvent event)
    {
        // Remove the node of the removed assignment
        deleteNode(event.getEventId());
    }

    @Override
    public void perspectiveChanged(String arg0, String arg1)
    {
        // Only re-announces the selection when switching into this application's own perspective,
        // always marked as changed.
        if (arg1.equals(mApp.getPerspective().getKey()))
        {
            PortfolioAssignmentNode currentNode = (PortfolioAssignmentNode) getSelectedNode();

            if (currentNode != null)
            {

                // Type of selection to send
                int selectionType = AssignmentSelectable.SUMMARY;

                if (!currentNode.isRoot())
                {
                    selectionType = 2;
                }

                // Assignment to send
                AssignmentSelectable assignmentSel = new AssignmentSelectable(currentNode.getAssignmentId(),
                        selectionType, true);

                AssignmentSelectionEvent assignmentEvent = new AssignmentSelectionEvent(this,
                        0, assignmentSel);

                ((PortfolioApplication) mApp).getPortfolioListenersController().getAssignmentSelectionIterator()
                        .fireAssignmentSelectionListener(assignmentEvent);
            }

        }

    }

    @Override
    public void rosterNodesChanged(RosterModelEvent ev)
    {
        // Do nothing
    }

    @Override
    public void rosterNodesInserted(RosterModelEvent ev)
    {

        Object[] children = ev.getChildren();

        if (children == null || children.length == 0)
        {
            return;
        }

        // Check if a student has been added
        if (children[0] instanceof Student)
        {

            // A disabled tree means an empty class; the first added student makes it worth
            // populating again.
            if (assignmentsTree != null && !assignmentsTree.isEnabled())
            {
                populateTree();
            }

        }

    }

    @Override
    public void rosterNodesRemoved(RosterModelEvent ev)
    {

        Object[] children = ev.getChildren();

        if (children == null || children.length == 0)
        {
            return;
        }

        // Check if a student has been removed
        if (children[0] instanceof Student)
        {
            // If this was the last student of the last assignment, we
            // need to disable the assignments panel
            if (rootNode != null)
            {
                if (classPeriod != null)
                {
                    // Counts only tree children, not class events, so it relies on the tree
                    // matching the map.
                    int assignments = rootNode.getChildCount();
                    int studentsCount = classPeriod.getStudents().size();

                    if (assignments == 0 && studentsCount == 0)
                    {
                        disableTree();
                    }
                }

            }

        }

    }

    /**
     * Sets the in focus border for the assignment panel
     */
    public void setInFocusBorder()
    {
        this.setBorder(HIGHLIGHT_BORDER);
        this.validate();
        this.repaint();

        // Get panel area to remove borders from the preview area
        PortfolioWorkingArea panelArea = ((PortfolioPerspective) mApp.getPerspective()).getPanelArea();

        // Remove the borders
        if (panelArea.getPortfolioPanel() != null)
        {
            if (panelArea.getPortfolioPanel().getPortfolioPreviewPanel() != null)
            {
                panelArea.getPortfolioPanel().getPortfolioPreviewPanel().setBorder(EMPTY_BORDER);

                // The table border is cleared only when a preview panel exists.
                if (panelArea.getPortfolioPanel().getCurrentTable() != null)
                    panelArea.getPortfolioPanel().getCurrentTable().setBorder(EMPTY_BORDER);

            }
        }

    }

    /**
     * Sets the border of the assignment panel to EMPTY_BORDER
     */
    public void setEmptyBorder()
    {
        this.setBorder(EMPTY_BORDER);
        this.validate();
        this.repaint();
    }
}
