/*
 * Builds the class roster panel, which switches between a seating chart and a roster table through
 * a shared static RosterViewModel. The constructor replaces the model, registers a card-layout
 * panel as its listener, and adds the chart and table as views 0 and 1, then restores the active
 * view saved in the application property "view". When the active view changes, the listener shows
 * the matching card and writes the new index back to that property, so the choice carries over to
 * the next construction. The application is stored in a static field that RosterViewPanel reads,
 * so it has to be set before that panel is built.
 */
package com.ti.et.classws.gui.roster;

import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.gui.RosterViewerSelectorMenu;
import com.ti.et.classws.gui.ToolsPanelItem;
import com.ti.et.classws.statusBar.RosterViewerSelectorStatusBarItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.plaf.PreviewViewport;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The roster perspective for class. Shows either a seating chart or a table view.
 *
 */

public class RosterPanel extends ToolsPanelItem {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(RosterPanel.class.getName());

	/**
	 * This model is static and holds the views and active index of the latest RosterPanel.
	 */
	private static RosterViewModel rosterViewModel = new RosterViewModel();
	/**
	 * Static so the nested RosterViewPanel can reach it; the constructor sets it before creating
	 * that panel.
	 */
	private static ClassApplication mClassApp;
	private IResourceManagement mResourceManager;

	public RosterPanel(HostModelManager pHostModelManager, IApplication pApp) {

		super();

		mClassApp = (ClassApplication) pApp;
		mResourceManager = mClassApp.getResourceManager();

		/* Initialize the Student Panel and RosterModel/View */
		setName(mResourceManager.lookupMessage("classRoster.label"));
		setIcon(mResourceManager.createImageIcon("class24.png"));

		setLayout(new BorderLayout());
		setFocusable(true);

		PropertyManager pm = NavCompLocator.getInstance().getPropertyManager();
		SelectionManager selMngr = NavCompLocator.getInstance().getAppSelectionManager();

		final String viewIndex = pm.getApplicationProps().getProperty("view", "0");
		// Each new RosterPanel discards the previous model, so getRosterViewModel returns the
		// latest panel's model.
		rosterViewModel = new RosterViewModel();
		final RosterViewModel rvm = getRosterViewModel();
		final RosterViewPanel studentPanel = new RosterViewPanel();

		// The listener is registered before any addView so viewAdded places each view into the
		// card panel.
		rvm.addListener(studentPanel);
		// The seating chart becomes view 0, inside a scroll pane that supplies PreviewViewport as
		// its viewport.
		rvm.addView(new JScrollPane(new SeatingChart(selMngr, pHostModelManager, pm, mClassApp)) {

			private static final long serialVersionUID = 1L;

			/**
			 * Overriding this method to provide our own viewport.
			 * @see javax.swing.JScrollPane#createViewport()
			 */
			@Override
			protected JViewport createViewport() {
				return new PreviewViewport();
			}
		}, mResourceManager.lookupMessage("seatingChartView.selectionTool.label"),
			mResourceManager.createImageIcon("viewSeatingChart16.png"), mResourceManager
				.lookupMessage("action.classws.view.seatingChart.mnemonic"),
			0);

		RosterTable rt = new RosterTable(selMngr, pHostModelManager, pm, mClassApp);

		ImageIcon icon = mResourceManager.createImageIcon("viewStudentList16.png");

		rvm.addView(rt, mResourceManager.lookupMessage("tableRosterView.selectionTool.label"), icon,
			mResourceManager.lookupMessage("action.classws.view.studentList.mnemonic"),
			1);

		add(studentPanel, BorderLayout.CENTER);

		// Deferred to the event thread so the switch runs after construction; a saved value that
		// is not a number or is out of range is only logged.
		SwingUtilities.invokeLater(new Runnable() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void run() {
				try {
					rvm.setActiveView(Integer.parseInt(viewIndex));
				} catch (IndexOutOfBoundsException e) {
					LOGGER.log(Level.SEVERE, e.getMessage(), e);
				} catch (NumberFormatException e) {
					LOGGER.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		});

	}

	public static RosterViewModel getRosterViewModel() {
		return rosterViewModel;
	}

	/**
	 * Card panel keyed by each view's index in the model; its constructor also adds the view
	 * selector to the status bar and to the menu bar at position 2.
	 */
	static class RosterViewPanel extends JPanel implements RosterViewModel.Listener {
		private static final long serialVersionUID = 1L;
		private final JPanel rosterViewerPanel;
		private final CardLayout rosterViewerPanelLayout;
		private RosterViewerSelectorStatusBarItem mRosterViewSelector;
		private RosterViewerSelectorMenu mRosterViewSelectorMenu;

		private PropertyManager propertyManager;

		public RosterViewPanel() {

			this.propertyManager = NavCompLocator.getInstance().getPropertyManager();
			mRosterViewSelector = new RosterViewerSelectorStatusBarItem(mClassApp);
			mRosterViewSelectorMenu = new RosterViewerSelectorMenu(mClassApp,
				mClassApp.getResourceManager());

			mClassApp.getPerspective().getStatusBar().add(mRosterViewSelector, "flexible");
			mClassApp.getPerspective().getMenuBar().add(mRosterViewSelectorMenu, 2);

			rosterViewerPanel = new JPanel();
			rosterViewerPanelLayout = new CardLayout();
			rosterViewerPanel.setLayout(rosterViewerPanelLayout);

			setLayout(new BorderLayout());
			add(rosterViewerPanel, BorderLayout.CENTER);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void viewAdded(RosterViewModel.View pView, RosterViewModel pModel) {
			// The card name is the view's index as text, the same key activeViewChanged shows, so
			// the view must already be in the model's list when this fires.
			rosterViewerPanel.add(pView.getComponent(), String.valueOf(pModel.getViews().indexOf(
				pView)));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void activeViewChanged(int pOldViewIndex, int pNewViewIndex, RosterViewModel pModel) {
			String value = "" + pNewViewIndex;

			rosterViewerPanelLayout.show(rosterViewerPanel, String.valueOf(pNewViewIndex));
			// Persists the index so the next RosterPanel constructor restores this view.
			propertyManager.getApplicationProps().setProperty("view", value);
		}
	}

}
