package com.ti.et.portfoliows.view;

import com.jidesoft.swing.JideSplitPane;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.commonui.WorkspaceTooltipsPanel;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.AssignmentRemovedEvent;
import com.ti.et.portfoliows.controller.AssignmentRemovedListener;
import com.ti.et.portfoliows.controller.PortfolioActionManager;
import com.ti.et.portfoliows.gui.PortfolioPanel;

import javax.swing.JPanel;

/**
 * PortfolioWorkingArea
 * 
 * Container of the portfolio workspace. It shows either the portfolio panel
 * or, when no class is selected or the class is empty, a tooltips panel.
 * 
 */

public class PortfolioWorkingArea extends JideSplitPane implements
		SelectionListener, PerspectiveChangeListener,
		AssignmentRemovedListener {

	// used for layout proportions
	public static final double[] DEFAULT_PROPORTIONS = new double[] { 0.4 };

	private static final long serialVersionUID = 1L;
	private final PortfolioPanel mPortfolioPanel;
	private final WorkspaceTooltipsPanel mTooltipsPanel;

	private ClassPeriod classPeriod;

	private final IApplication mApp;

	public PortfolioWorkingArea(PortfolioApplication mApp) {

		// must use super constructor to set the orientation
		super(JideSplitPane.VERTICAL_SPLIT);
		this.mApp = mApp;

		this.setProportionalLayout(true);
		this.setDragResizable(true);
		this.setContinuousLayout(true);
		this.setDividersVisible();
		this.setShowGripper(true);

		// add listeners
		mApp.getMainFrame().getPerspectiveManager()
				.addPerspectiveChangeListener(this);
		// The working area registers with three sources in its constructor and never removes
		// itself, so each new instance stays subscribed.
		mApp.getPortfolioListenersController().getAssignmentRemovedIterator()
				.addAssigmentsRemovedListeners(this);
		NavCompLocator.getInstance().getAppSelectionManager()
				.addSelectionListener(this);

		mTooltipsPanel = new WorkspaceTooltipsPanel(
				mApp,
				"portfolio.tooltip.background",
				"portfolio.tooltip.image",
				"portfolio.tooltip.text");
		mPortfolioPanel = new PortfolioPanel(mApp);

	}

	public PortfolioPanel getPortfolioPanel() {
		return mPortfolioPanel;
	}

	public void populate() {
		// Everything is cleared first, so exactly one child, either the tooltips content or the
		// portfolio panel, is shown after each call.
		this.removeAll();
		// get the current class period
		ClassPeriod currentClassPeriod = SelectionManager
				.getActivitySelectionManager().getSelectedClassPeriod();

		JPanel compToBeAddedInCenter = null;
		// now decide which panel to show in portfolio
		// <- no class selected case ->
		if (currentClassPeriod == null) {
			classPeriod = null;
			compToBeAddedInCenter = mTooltipsPanel.getContentPane();
			
			((PortfolioActionManager) mApp.getActionManager())
			.updateEmptyClassActions();
			// <- class selected case ->
		} else {
			
			// The class period is remembered here; the no class case above
			// clears it.
			classPeriod = currentClassPeriod;

			// if the class has no events and no students, show the tooltips
			if (((PortfolioApplication) mApp).getClassEventHolder().getClassEvents(currentClassPeriod).isEmpty()
					&& currentClassPeriod.getStudents().size() <= 0) {
				compToBeAddedInCenter = mTooltipsPanel.getContentPane();
				
				((PortfolioActionManager) mApp.getActionManager())
				.updateEmptyClassActions();

			} else {
				compToBeAddedInCenter = mPortfolioPanel;
			}
		}

		this.add(compToBeAddedInCenter);
		this.validate();
		this.repaint();

	}

	public void selectionChanged(SelectionEvent event) {
		classPeriodSelectionChanged(event.getSelectionManager()
				.getSelectedClassPeriod());

	}

	private void classPeriodSelectionChanged(ClassPeriod cp) {

		// This is a reference comparison, so a different object for the same class still
		// repopulates.
		if (classPeriod != cp) {
			populate();
		}

	}

	public void perspectiveChanged(String oldKey, String newKey) {
		// Repopulates only when this application's perspective becomes active; newKey must not be
		// null.
		if (newKey.equals(mApp.getPerspective().getKey())) {
			populate();
		}

	}

	@Override
	public void assignmentRemoved(AssignmentRemovedEvent e) {
		populate();

	}
}
