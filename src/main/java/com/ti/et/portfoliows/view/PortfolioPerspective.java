/*
 * Builds the portfolio docking perspective. The constructor reads the display name and description
 * from resources and marks the perspective as not loaded. init then creates the docking holder
 * panel and calls the superclass init. It then builds the bars, the working area and the
 * assignments frame on the Swing event thread, either directly or through invokeAndWait. The
 * assignments frame is registered both with the docking manager and in a name-keyed map that
 * getPanel reads. getContent and the getters return these fields, so they give null or fail until
 * init has run.
 */
package com.ti.et.portfoliows.view;

import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.status.StatusBar;
import com.ti.et.framework.DockingPerspective;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.panel.GenericDockablePanel;
import com.ti.et.phoenix.statusBar.EmptyStatusBar;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Portfolio docking perspective.
 *
 */
public class PortfolioPerspective extends DockingPerspective{

	// Logger
    private static final Logger LOG = Logger.getLogger(PortfolioPerspective.class.getName());
    
    // variable declaration
    
	private final PortfolioApplication mApp; 

	private PortfolioToolBar toolBar;
	private PortfolioMenuBar menuBar;
	private StatusBar statusBar;
	
	private GenericDockablePanel assignmentsPanel;
	private PortfolioWorkingArea workingArea;
	
	private CommandBar workingAreaToolbar;
   
	// frames
	private final List<String> frames = new ArrayList<String>();
	/**
	 * Maps each frame's getName() value to its component; filled in initFrames, and a key not
	 * stored here makes getPanel return null.
	 */
	private final HashMap<String, JComponent> mapKeyToFrames;

	// panel managers
	private IResourceManagement mResourceManagement;
	// manages all form components focused
	private final PortfolioKeyFocusManager mKeyFocusManager;

	
	// constants
    public static final String ASSIGNMENTS_PANEL="app.panel.assignments.name";
   
	
	
	public PortfolioPerspective(IApplication application ) {
		// The key "portfolio" and the user data path from the application's property manager go to
		// the superclass before any field here is set.
		super("portfolio", application.getUserPropertyManager().getUserDataPath());
		//portfolio is disabled by default
		this.setLoaded(false);
		// The cast makes this perspective accept only a PortfolioApplication; any other
		// IApplication throws ClassCastException here.
		mApp = (PortfolioApplication)application;
    	// keys
        setDisplayName(mApp.getResourceManager().lookupMessage(
               "app.portfolio.perspective.displayName"));
    	setDescription(mApp.getResourceManager().lookupMessage(
                "app.portfolio.perspective.description"));
       
    	mapKeyToFrames = new HashMap<String, JComponent>();
		mKeyFocusManager = new PortfolioKeyFocusManager(mApp);
	
	}	
	
	@Override
	public void init() {
		// must create panel first
		_panel = new DockableHolderPanel();
		super.init();
		// These docking settings need the holder panel's docking manager, so they must come after
		// _panel is created and super.init has run.
		_panel.getDockingManager().setShowContextMenu(false);
		// let's not allow to auto hide left panel
		_panel.getDockingManager().setAutohidable(false);
		try {
			// default application components
			mResourceManagement = mApp.getResourceManager();
			// GUI components
			if (SwingUtilities.isEventDispatchThread()) {
				// initFrames uses mResourceManagement, which is assigned just above, so the
				// resource lookup must stay ahead of these calls.
				initBars();
				initWorkingArea();
				initFrames();
			} else {
				// GUI components must be created on the EDT
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							initBars();
							initWorkingArea();
							initFrames();
						} catch (Exception ex) {
							// Exceptions from the builders are logged inside the runnable, so the
							// outer catch mostly sees interruption or invocation errors from
							// invokeAndWait itself.
							LOG.log(Level.SEVERE, ex.getMessage(), ex);
						}
					}
				});
			}
		} catch (Exception ex) {
			LOG.log(Level.SEVERE, ex.getMessage(), ex);
		}

		// This and setLoaded(true) run even when building the GUI failed and was only logged.
		mKeyFocusManager.initLeftPanelFocusManager();
		// mark as loaded
		setLoaded(true);
		LOG.info("Finished init of MyFilesPerspective.");

	}
	
	
	private void initBars() {
		 this.toolBar = new PortfolioToolBar(mApp);
		 this.menuBar = new PortfolioMenuBar(mApp);
		 this.statusBar = new EmptyStatusBar();
		 menuBar.init();
		 toolBar.init();
	}

	/**
	 * The assignments frame goes into the list, into the key map under its getName() value and
	 * into the docking manager, so all three hold the same frame.
	 */
	private void initFrames() {
	
		// Assignments Panel -----------------------------------------------------------
		this.assignmentsPanel = new PortfolioAssignmentsPanel(mApp,
				 mResourceManagement.lookupMessage("app.panel.assignments.name")
				, mResourceManagement.lookupMessage("app.panel.assignments.title") ,null);
		   	
		this.assignmentsPanel.initPanel();
		
		// create list of frames
		frames.add(assignmentsPanel.getName());
	
		// store frame under associated key
	
		mapKeyToFrames.put(assignmentsPanel.getName(),assignmentsPanel);

		_panel.getDockingManager().addFrame(this.assignmentsPanel);
	
	}
	
	/**
	 * Replaces the command bar at the top of the working area; workingArea is dereferenced, so
	 * this must only be called after init.
	 */
	public void setWorkingAreaToolbar(CommandBar workingAreaToolbar) {
		if (this.workingAreaToolbar != null) {
			workingArea.remove(this.workingAreaToolbar);
		}
		this.workingAreaToolbar = workingAreaToolbar;

		// Passing null clears the old bar and adds nothing; validate relays out the changed
		// container.
		if (workingAreaToolbar != null) {
			workingArea.add(workingAreaToolbar, BorderLayout.NORTH);
		}
		workingArea.validate();

	}
	
	private void initWorkingArea() {
		this.workingArea = new PortfolioWorkingArea(mApp);
		_panel.getDockingManager().getWorkspace().add(this.workingArea);
	}
	
	
	public IApplication getApp() {
		return this.mApp;
	}
	
	@Override
	public StatusBar getStatusBar() {
		return statusBar;
	}

	public void navigatePerspective(int direction) {
	  //do nothing for now
	}

		
	
	public boolean canSwitchPerspective() {
		return true;
	}
	
	// returns the dockable panel in which all panels will be shown..
	public JComponent getContent() {

		// A new wrapper panel is built on each call, holding the toolbar at the top, the docking
		// panel in the centre and the status bar at the bottom.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		panel.add(getToolBar(), BorderLayout.PAGE_START);
		panel.add(getDockableBarPanel(), BorderLayout.CENTER);
		panel.add(getStatusBar(), BorderLayout.PAGE_END);

		return panel;
	}

	
	private Component getDockableBarPanel() {
		return _panel;
	}
	

	
	@Override
	public JMenuBar getMenuBar() {
		return menuBar;
	}

	@Override
	public JComponent getToolBar() {
		return toolBar;
	}

	@Override
	public JComponent getPanel(String key) {
	
		return  mapKeyToFrames.get(key);
	}

	@Override
	public JComponent getWorkingArea() {
		// Returns the docking workspace that contains the PortfolioWorkingArea, while getPanelArea
		// returns the PortfolioWorkingArea itself.
		return _panel.getDockingManager().getWorkspace();	
		
	}

	
	public PortfolioWorkingArea getPanelArea() {
		
		return  workingArea;
	}
	
	@Override
	public DockableFrame getLeftPanel() {
		return this.assignmentsPanel;
	}
	
	public void setLastFocusedWindowInPerspective(DocController docController) {
		// do nothing
	}
	
}
