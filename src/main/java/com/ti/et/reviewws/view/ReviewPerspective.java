/*
 * Builds and runs the review docking perspective. It has a left toolbox of tabbed panels, a
 * central working area that switches between the document viewer and a no-document tips panel, and
 * a toolbar, menu bar and status bar. init must be called after construction; it builds the bars,
 * then the toolbox frames, then the working area, always on the Swing event thread. Document
 * events change state only while this perspective is current. Those events keep lastFocusedWindow
 * up to date and pick the visible working-area card, and perspectiveChanged hands that window back
 * to the focus manager.
 */
package com.ti.et.reviewws.view;

import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.status.StatusBar;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.et.commonui.WorkspaceTooltipsPanel;
import com.ti.et.framework.DockingPerspective;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.pagesorter.view.PageSorterPanel;
import com.ti.et.phoenix.panel.GenericPanel;
import com.ti.et.plaf.PreviewPanel;
import com.ti.et.reviewws.ContributionsPanel;
import com.ti.et.reviewws.ReviewApplication;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
 * Review Perspective
 * 
 */
public class ReviewPerspective extends DockingPerspective implements PerspectiveChangeListener, DocumentListenerInterface {
	
	/**
	 * Hotlink Context Menu TAB index.
	 */
	public static final int CONTEXT_MENU_TAB_INDEX = 0;
	/**
	 * Page Sorter TAB index.
	 */
	public static final int PAGE_SORTER_TAB_INDEX = 1;
	/**
	 * Contribution TAB index.
	 */
	public static final int CONTRIBUTION_TABLE_TAB_INDEX = 2;
	/**
	 * FeatureClassHistory TAB index.
	 */
	public static final int CLASS_HISTORY_TAB_INDEX = 3;
	/**
	 * Default TAB index. 
	 */
	public static final int DEFAULT_TAB_INDEX = PAGE_SORTER_TAB_INDEX;
	
	private static final Logger LOG = Logger.getLogger(ReviewPerspective.class.getName());
	private ReviewApplication mApp;
	private ReviewFocusManager mFocusManager;
	
	private ReviewToolBar toolBar;
	private ReviewMenuBar menuBar;
	private AnalysisToolbox analysisToolboxPanel;
	private ReviewStatusBar statusBar;
	private PageSorterPanel pageSorterPanel;
	private ContributionsPanel contributionsPanel;
	private ContextMenuPanel contextMenuPanel;
	
	private PreviewPanel workingAreaPanel;
	private CommandBar workingAreaToolbar;
	
	/**
	 * Names of the panels registered by initPanel, in registration order. getFrames returns this
	 * live list, not a copy.
	 */
	private List<String> frames = new ArrayList<String>();
	/**
	 * Panel name to panel, filled by initPanel and read by getPanel; a repeated name replaces the
	 * earlier map entry while the list above keeps both.
	 */
	private HashMap<String, JComponent> mapKeyToFrames;
	/**
	 * Last document window reported by a document event while this perspective was current, or set
	 * through setLastFocusedWindowInPerspective. It is cleared once the last window closes.
	 */
	private DocController lastFocusedWindow;
	/**
	 * Holder using a CardLayout with the DOC_PANEL and NO_DOC_PANEL cards; it is null until
	 * initWorkingArea runs.
	 */
	private JPanel workingAreaSwitcher;

	
	private static final String NO_DOC_PANEL = "noDocumentsPanel";
	private static final String DOC_PANEL = "documentsPanel";
	
	private WorkspaceTooltipsPanel noDocPanel;

	/**
	 * Constructor
	 *
	 * @param application
	 */
	public ReviewPerspective(IApplication application) {
		super("review", application.getUserPropertyManager().getUserDataPath());
		// Stays false until init finishes. init sets it to true even when building failed, because
		// those exceptions are only logged.
		setLoaded(false);

		setDisplayName(application.getResourceManager().lookupMessage("app.review.perspective.title"));
		setDescription(application.getResourceManager().lookupMessage("app.review.perspective.description"));

		// The cast requires the application to be a ReviewApplication; any other IApplication
		// throws ClassCastException here, and the focus manager cast below has the same
		// requirement.
		mApp = (ReviewApplication)application;
		mapKeyToFrames = new HashMap<String, JComponent>();
		
		mFocusManager = (ReviewFocusManager)mApp.getFocusManager();
	}

	@Override
	public void init() {
		_panel = new DockableHolderPanel();
		_panel.getDockingManager().setShowContextMenu(false);
		
		final ReviewPerspective reviewPerspective = this;
		super.init();
		try {
			// On the event thread the components are built directly; otherwise invokeAndWait
			// blocks the caller until the build finishes, so setLoaded(true) always runs after it.
			if (SwingUtilities.isEventDispatchThread()) {
				try {
					mApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(reviewPerspective);
					mFocusManager.getDocumentListenerIterator().addDocumentListenerInterface(reviewPerspective);

					// initFrames must run before anything reads the toolbox, and initWorkingArea
					// creates the panel that setWorkingAreaToolbar later relies on.
					initBars();
					initFrames();
					initWorkingArea();
				}
				catch (Exception e) {
					LOG.log(Level.SEVERE, e.getMessage(),e);
				}
			} else {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							mApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(reviewPerspective);
							mFocusManager.getDocumentListenerIterator().addDocumentListenerInterface(reviewPerspective);

							
							initBars();
							initFrames();
							
							initWorkingArea();
						} catch (Exception e) {
							LOG.log(Level.SEVERE, e.getMessage(),e);
						}
					}
				});
			}
		} catch (Exception e) {
			// Catches failures of invokeAndWait itself, such as interruption; exceptions thrown
			// while building are already logged inside the runnable.
			LOG.log(Level.SEVERE, e.getMessage(),e);
		}
		setLoaded(true);
		LOG.info("Finished init of ReviewPerspective.");
	}

	private void initBars() {
		
		toolBar = new ReviewToolBar(mApp);
		menuBar = new ReviewMenuBar(mApp);
		statusBar = new ReviewStatusBar(mApp);
		
		// Menu bar and toolbar are filled only by their init calls; the status bar registers its
		// listeners in its own constructor.
		menuBar.init();
		toolBar.init();
		
	}

	public AnalysisToolbox getToolBox() {
		return analysisToolboxPanel;
	}

	/**
	 * Creates and adds all the frames to the perspective
	 * 
	 */
	private void initFrames() {

		// The toolbox is created first because initPanel and setSelectedTab below both reach it
		// through getToolBox().
		analysisToolboxPanel = new AnalysisToolbox(this,mApp.getResourceManager().lookupMessage("app.panel.analysistoolbox.name"), mApp.getResourceManager().lookupMessage("app.panel.analysistoolbox.title"), null);
		
		pageSorterPanel = new PageSorterPanel(mApp,  mApp.getResourceManager().lookupMessage("app.panel.review.pageSorter.name"), mApp.getResourceManager().lookupMessage("app.panel.review.pageSorter.title"), mApp.getResourceManager().getImageIcon("app.panel.review.pageSorter.icon"));
		contributionsPanel = new ContributionsPanel(mApp);
		contextMenuPanel = new ContextMenuPanel(mApp);
		
		// These calls run in the order of the tab index constants 0, 1 and 2.
		initPanel(contextMenuPanel);
		initPanel(pageSorterPanel);
		initPanel(contributionsPanel);
		// Selects the page sorter (index 1) before the toolbox frame is handed to the docking
		// manager.
		getToolBox().setSelectedTab(DEFAULT_TAB_INDEX);
		_panel.getDockingManager().addFrame(getToolBox());

	}

	/**
	 * Initiate given panel.
	 *
	 * @param panel
	 */
	private void initPanel(GenericPanel panel) {
		panel.initPanel();
		
		//Adds to the list of frames this Perspective has interest in.
		frames.add(panel.getName());
		mapKeyToFrames.put(panel.getName(), panel);
		getToolBox().addPanelAsTab(panel);
	}

	/**
	 * This method initiates the working area manager.
	 * 
	 */
	private void initWorkingArea() {
		workingAreaPanel = new PreviewPanel(new BorderLayout());
		// Wraps the component of the doc viewer that is active at init time, so the doc viewer
		// manager must already have an active viewer.
		workingAreaPanel.add(mApp.getDocViewerManager().getActiveDocViewer().getViewerComponent()); 
		workingAreaPanel.setName("ReviewWorkspaceWorkingAreaPanel");
		workingAreaPanel.setFocusable(true); 
		
		noDocPanel = new WorkspaceTooltipsPanel(mApp, "app.panel.review.nodocPanel.background",
				"app.panel.review.nodocPanel.icon",
				"app.panel.review.nodocPanel.text");
		
		workingAreaSwitcher = new JPanel();
		workingAreaSwitcher.setName("ReviewWorkspaceWorkingAreaSwitcher");
		workingAreaSwitcher.setLayout(new CardLayout());
		workingAreaSwitcher.add(workingAreaPanel, DOC_PANEL);
		workingAreaSwitcher.add(noDocPanel.getContentPane(), NO_DOC_PANEL);
		// Starts on the tips card; documentOpened or documentChanged later switches to the
		// document card.
		showEmptyWorkingArea();
		_panel.getDockingManager().getWorkspace().add(workingAreaSwitcher,BorderLayout.CENTER);
	}
	private void showNormalWorkingArea() {
		CardLayout switchLayout = (CardLayout) workingAreaSwitcher.getLayout();
		switchLayout.show(workingAreaSwitcher, DOC_PANEL);
	}
	private void showEmptyWorkingArea() {
		CardLayout switchLayout = (CardLayout) workingAreaSwitcher.getLayout();
		switchLayout.show(workingAreaSwitcher, NO_DOC_PANEL);		
	}
	
	/**
	 * Replaces any earlier toolbar in the NORTH region of the working area. This needs
	 * initWorkingArea to have run, and validate re-lays out the panel after the change.
	 */
	public void setWorkingAreaToolbar(CommandBar tb) {
		if (workingAreaToolbar != null) {
			workingAreaPanel.remove(workingAreaToolbar);
		}
		workingAreaToolbar = tb;
		workingAreaPanel.add(workingAreaToolbar,BorderLayout.NORTH);
		workingAreaPanel.validate();
	}
	
	
	/**
	 * @return A List of the string representations of the frames used by this perspective.
	 */
	public List<String> getFrames() {
		return frames;
	}

	public IApplication getApp() {
		return mApp;		
	}

	@Override
	public StatusBar getStatusBar() {
		return statusBar;
	}


	/**
	 * Direction 1 moves one tab right and any other value moves left, wrapping at both ends. With
	 * 3 tabs, index 2 and direction 1 gives 0, and index 0 and direction -1 gives 2. An unselected
	 * index of -1 moves to 0 when going right and stays -1 when going left.
	 */
	public void navigatePerspective(int direction) {
		int selectedTabIndex = analysisToolboxPanel.getSelectedTab();
		int nrTabs = analysisToolboxPanel.getTabbedPane().getTabCount();
		int nextTabIndex = selectedTabIndex;
		
		if (direction == 1) {
			if (selectedTabIndex < nrTabs - 1) {
				// one tab to the right
				nextTabIndex++;
			}
			else if (selectedTabIndex == nrTabs - 1) {
				// wrap around to first tab
				nextTabIndex = 0;
			}
		}
		else {
			if (selectedTabIndex > 0) {
				// one tab to the left
				nextTabIndex--;
			}
			else if (selectedTabIndex == 0) {
				// wrap around to last tab
				nextTabIndex = nrTabs - 1;
			}
		}
		
		analysisToolboxPanel.setSelectedTab(nextTabIndex);
	}

	public boolean canSwitchPerspective() {
		return true;
	}
/**
	 * Returns the content of this perspective
	 * 
	 * @return JComponent Content of this Perspective
	 */
	public JComponent getContent(){
		// Each call builds a new wrapper. Adding the shared toolbar, docking panel and status bar
		// to it removes them from any earlier wrapper, as Swing allows one parent per component.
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
	/**
	 * Get the Menu bar associated to this perspective
	 * @return The JMenuBar.
	 */
	@Override
	public JMenuBar getMenuBar(){
		return menuBar;
	}

	/**
	 * Get the Toolbar associated to this perspective
	 */
	@Override
	public JComponent getToolBar() {
		return toolBar;
	}

	@Override
	public JComponent getPanel(String key) {
		// Returns null for any name that initPanel did not register.
		return mapKeyToFrames.get(key);
	}
	
	@Override
	public JComponent getWorkingArea() {
		return this._panel.getDockingManager().getWorkspace();
	}
	
	public void perspectiveChanged(String oldPerspectiveKey, String newPerspectiveKey) {
		
		// Runs on every perspective switch in either direction, so the focus manager gets this
		// perspective's last window, which may be null.
		mFocusManager.setCurrentDocController(lastFocusedWindow);
		if(newPerspectiveKey.equals(getKey())){
			
			// With no window, or one already closed, it returns before reactivating anything or
			// refreshing My Files.
			if(lastFocusedWindow == null || lastFocusedWindow.isClosed()){
				return;					
			}
			lastFocusedWindow.activate();
			
			// Refresh My Files view
			LOG.info("Refreshing My Files...");			
			PXConnectExternalAPI.getInstance().refresh();
		}
	}
	
	public void documentChanged(DocumentChangedEvent e) {
		// Ignored while another perspective is current, so lastFocusedWindow only tracks windows
		// focused here.
		if(mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey().equals(getKey())){
			
			lastFocusedWindow = e.getCurrentNspireWindow();
			showNormalWorkingArea();
		}		
	}
	
	public void documentOpened(DocumentOpenedEvent e) {
		if(mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey().equals(getKey())){
			lastFocusedWindow = e.getCurrentNspireWindow();
			showNormalWorkingArea();
			
		}		
	}
	
	public void documentClosed(DocumentClosedEvent e) {
		if(mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey().equals(getKey())){
			// Only the close of the last window clears the state and shows the tips card. The
			// question-in-page event is then fired with false through the review delegate's focus
			// manager, which is looked up from the application singleton.
			if(mApp.getWindowCount() == 0){
				lastFocusedWindow = null;
				showEmptyWorkingArea();
				((ReviewFocusManager)((ReviewApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("review")).getFocusManager()).getQuestionInPageIterator().fireQuestionInPageEvent(false);
			}
		}		
	}
	
	
	
	public void setLastFocusedWindowInPerspective(DocController window) {
		lastFocusedWindow = window;
	}
	
	public void requestFocusOnLeftPanel() {
		// Selects the already-selected tab again, deferred with invokeLater so it runs after the
		// events already queued.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				analysisToolboxPanel.setSelectedTab(analysisToolboxPanel.getSelectedTab());
			}
		});
	}

	@Override
	public DockableFrame getLeftPanel() {
		return analysisToolboxPanel;
	}

}
