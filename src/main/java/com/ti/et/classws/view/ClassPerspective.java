/*
 * Builds the classroom docking perspective: the constructor reads its display name and
 * description, and init() creates the docking holder and then the bars, frames and working area on
 * the Swing event thread. The class record panel holds the class history panel, and both are
 * registered by name in a list and in a name-to-component map that getPanel reads. The perspective
 * registers itself as a perspective change listener, so switching into it re-adds the history
 * panel to the record panel. getContent stacks the toolbar, docking holder and status bar into one
 * panel.
 */
package com.ti.et.classws.view;

import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.status.StatusBar;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.classws.gui.classrecord.ClassRecordPanel;
import com.ti.et.classws.gui.roster.RosterPanel;
import com.ti.et.classws.gui.roster.RosterTable;
import com.ti.et.classws.gui.roster.SeatingChart;
import com.ti.et.framework.DockingPerspective;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.panel.GenericDockablePanel;
import com.ti.et.phoenix.toolpalette.PhxToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ClassPerspective extends DockingPerspective implements PerspectiveChangeListener {

    private static final Logger LOG = Logger.getLogger(ClassPerspective.class.getName());

    private ClassToolBar toolBar;
    private ClassMenuBar menuBar;
    private StatusBar statusBar;
    private GenericDockablePanel classRecordPanel;
    private ClassHistoryPanel classHistoryPanel;
    private ClassWorkingArea workingArea;
    private CommandBar workingAreaToolbar;
    /**
     * Names in registration order, the record panel first and then the history panel;
     * mapKeyToFrames uses the same names as keys, so a duplicate name appears twice here but only
     * its last component stays in the map.
     */
    private List<String> frames = new ArrayList<String>();
    private HashMap<String, JComponent> mapKeyToFrames;
    private ClassApplication mApp;


    public ClassPerspective(IApplication application) {
        // "classroom" is handed to the superclass together with the user's data path.
        super("classroom", application.getUserPropertyManager().getUserDataPath());
        // Stays false until init() has run to its end.
        setLoaded(false);

        // The application must be a ClassApplication; any other IApplication fails this cast with
        // a ClassCastException during construction.
        mApp = (ClassApplication) application;
        setDisplayName(mApp.getResourceManager().lookupMessage("app.classroom.perspective.displayName"));
        setDescription(mApp.getResourceManager().lookupMessage("app.classroom.perspective.description"));

        mapKeyToFrames = new HashMap<String, JComponent>();
    }

    /**
     * Instantiate the perspective
     * 
     * @see com.ti.et.framework.DockingPerspective#init()
     */
    @Override
    public void init() {
        // Each init() call replaces the holder, and the docking manager calls below act on this
        // new holder.
        _panel = new DockableHolderPanel();

        super.init();

        _panel.getDockingManager().setShowContextMenu(false);
        _panel.getDockingManager().setAutohidable(false);

        try {
            // On the event thread the UI is built directly; from any other thread invokeAndWait
            // blocks until the same steps finish on the event thread, so setLoaded(true) follows
            // the completed build.
            if (SwingUtilities.isEventDispatchThread()) {
                mApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(this);
                initBars();
                initFrames();
                initWorkingArea();
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            mApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(
                                                                                                    ClassPerspective.this);
                            initBars();
                            initFrames();
                            initWorkingArea();

                        } catch (Exception ex) {
                            // Failures inside the Runnable are logged here and do not reach the
                            // outer catch.
                            LOG.log(Level.SEVERE, ex.getMessage(), ex);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Catches what invokeAndWait itself throws, such as an interrupt while waiting.
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }

        // Reached even when an exception was logged above.
        setLoaded(true);
        LOG.info("Finished init of ClassPerspective.");
    }

    private void initBars() {
        toolBar = new ClassToolBar(mApp);
        menuBar = new ClassMenuBar(mApp);
        statusBar = new ClassStatusBar(mApp);
        menuBar.init();
        toolBar.init();

    }

    /**
     * Creates the history panel inside the record panel, calls initPanel only after that child is
     * added, registers both names, and docks only the record panel.
     */
    private void initFrames() {

        String name = mApp.resourceManagement.lookupMessage("panel.classrecord.name");
        String text = mApp.resourceManagement.lookupMessage("panel.classrecord.text");

        classRecordPanel = new ClassRecordPanel(name, text, null);

        classHistoryPanel = new ClassHistoryPanel(mApp, "classhistorypanel", "classhistorypanel", null);
        classRecordPanel.add(classHistoryPanel);
        classRecordPanel.initPanel();

        frames.add(classRecordPanel.getName());
        mapKeyToFrames.put(classRecordPanel.getName(), classRecordPanel);
        // Only the record panel becomes a docking frame; the history panel is reached through
        // getPanel but stays inside the record panel.
        _panel.getDockingManager().addFrame(classRecordPanel);

        initClassRecordReview();
    }

    /**
     * Registers the class history panel as a frame of this perspective.
     */

    private void initClassRecordReview() {
        frames.add(classHistoryPanel.getName());

        mapKeyToFrames.put(classHistoryPanel.getName(), classHistoryPanel);
    }

    /**
     * Instantiate Working Area
     */
    private void initWorkingArea() {
        workingArea = new ClassWorkingArea(mApp);
        // The split pane goes into the docking workspace, filling the area outside the docked
        // frames.
        _panel.getDockingManager().getWorkspace().add(workingArea);
    }

    /**
     * Update working area toolbar
     * 
     * @param workingAreaToolbar
     *            : Working area toolbar (used by Class perspective)
     */
    public void setWorkingAreaToolbar(CommandBar workingAreaToolbar) {
        // Remove old toolbar
        if (this.workingAreaToolbar != null) {
            // workingArea is set in init(), so this method needs init() to have run first.
            workingArea.remove(this.workingAreaToolbar);
        }
        // Set new toolbar
        this.workingAreaToolbar = workingAreaToolbar;
        // A null argument clears the field and adds nothing.
        if (workingAreaToolbar != null) {
            workingArea.add(workingAreaToolbar, BorderLayout.NORTH);
        }
        // Re-lays out the split pane after the toolbar was removed or added.
        workingArea.validate();

    }

    /**
     * Get all the frames
     * 
     * @return List
     */
    public List<String> getFrames() {
        return frames;
    }

    /**
     * Get Tool Bar
     * 
     * @return ClassToolBar
     */
    @Override
    public PhxToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Get status bar
     * 
     * @return StatusBar
     */
    @Override
    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Get menu bar
     * 
     * @return JMenuBar
     */
    @Override
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Get class application
     * 
     * @return ClassApplication
     */
    public ClassApplication getClassApplication() {
        return mApp;
    }

    /**
     * @return the app handler
     */
    public IApplication getApp() {
        return mApp;
    }

    /**
     * Retrieve working area
     * 
     * @return ClassWorkingArea
     */
    @Override
    public ClassWorkingArea getWorkingArea() {
        return workingArea;
    }

    /**
     * Moves keyboard focus in two steps: if the active roster view does not yet own focus it
     * receives it, and only when it already had focus does focus move to the class history panel.
     * Example: first call on an unfocused RosterTable focuses the table; a second call finds
     * focused true and focuses the history panel.
     */
    public void navigatePerspective(int direction) {

        JComponent activeView = RosterPanel.getRosterViewModel().getActiveView();
        boolean focused = false;

        if (activeView instanceof RosterTable) {
            RosterTable st = (RosterTable) activeView;
            focused = st.isFocusOnTable();
            if (!focused) {
                st.setFocusOnTable();
            }
        } else {
            try {
                // Outside a table, the view must hold a container whose first child is a
                // SeatingChart; a different first child ends in the ClassCastException logged
                // below, leaving focused false.
                if (activeView.getComponentCount() > 0
                        && ((Container) activeView.getComponent(0)).getComponentCount() > 0) {
                    SeatingChart sc = (SeatingChart) (((Container) activeView.getComponent(0))).getComponent(0);
                    focused = (sc).isFocusOwner();
                    if (!focused) {
                        sc.setFirstSelected();
                    }
                }

            } catch (ClassCastException cce) {
                LOG.log(Level.SEVERE, cce.getMessage(), cce);
            }
        }

        if (focused) {
            classHistoryPanel.setFocusOnTable();
        }
    }

    public boolean canSwitchPerspective() {
        return true;
    }

    /**
     * A new wrapper panel is built on every call, holding the toolbar at the top and the status
     * bar at the bottom.
     */
    public JComponent getContent() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(getToolBar(), BorderLayout.PAGE_START);
        contentPanel.add(getDockableBarPanel(), BorderLayout.CENTER);
        contentPanel.add(getStatusBar(), BorderLayout.PAGE_END);

        return contentPanel;
    }

    private Component getDockableBarPanel() {
        return _panel;
    }

    @Override
    public JComponent getPanel(String key) {
        // Returns null for a name that was never registered.
        return mapKeyToFrames.get(key);
    }

    public void perspectiveChanged(String fromKey, String toKey) {
        if (toKey.equals(getKey())) {// if the user transitions to the class perspective
            // Container.add removes the history panel from any other parent first, so switching
            // back here reclaims it into the record panel.
            classRecordPanel.add(classHistoryPanel);
        }
    }

    public void setLastFocusedWindowInPerspective(DocController controller) {
    }

    @Override
    public DockableFrame getLeftPanel() {

        return classRecordPanel;
    }
}
