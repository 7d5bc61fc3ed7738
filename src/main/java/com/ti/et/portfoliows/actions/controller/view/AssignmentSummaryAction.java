/*
 * Puts the assignments panel back on its default selection and fires an assignment event, so the
 * right-hand panels return to their summary. The constructor registers the action as a selection
 * listener and caches the class period selected at that moment. selectionChanged refreshes that
 * period and recomputes whether the action is enabled, and updateEnableState reads the class
 * events held for that period.
 */
package com.ti.et.portfoliows.actions.controller.view;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;

/**
 * The purpose is to go back to the summary screens in the right panels.
 */
public class AssignmentSummaryAction extends PortfolioBaseAbstractAction implements SelectionListener {

	private static final long serialVersionUID = -1868073554239682983L;

	private final IApplication mApp;
	private final IResourceManagement mResourceManagement;
	/**
	 * Replaced on each qualifying selection change, and null while no class period is selected.
	 */
	private ClassPeriod classPeriod;

	public AssignmentSummaryAction(final IApplication application, final String key) {
		super(application, key);
		mApp = application;
		mResourceManagement = mApp.getResourceManager();

		NavCompLocator navLoc = NavCompLocator.getInstance();
		navLoc.getAppSelectionManager().addSelectionListener(this);
		this.classPeriod = navLoc.getAppSelectionManager().getSelectedClassPeriod();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The panel is found by its localized name and cast to the assignments panel type; if no
		// panel has that name, the action does nothing.
		PortfolioAssignmentsPanel panel = (PortfolioAssignmentsPanel) mApp.getPerspective()
				.getPanel(this.mResourceManagement.lookupMessage("app.panel.assignments.name"));

		if (panel != null) {
			panel.setToDefaultSelection();
			panel.fireAssignmentEvent();
		}
	}

	@Override
	public void updateEnableState() {
		// The action is disabled when there is no period or no event list. It is also disabled
		// when the list is empty and the period has no students; for example, no events but three
		// students still enables it.
		boolean active = false;
		List classEvents = null;

		if (this.classPeriod == null) {
			LOG.log(Level.WARNING, "There is no class period selected.");
		} else {
			classEvents = ((PortfolioApplication) mApp).getClassEventHolder().getClassEvents(this.classPeriod);
			if (classEvents != null) {
				if (classEvents.isEmpty() && this.classPeriod.getStudents().size() <= 0) {
					active = false;
				} else {
					active = true;
				}
			}
		}

		setEnabled(active);
	}

	@Override
	public void selectionChanged(SelectionEvent event) {
		if (event.getSelection() instanceof ClassPeriodSelection) {
			// A selection that is also a person selection is ignored, so choosing a student does
			// not recompute the period.
			if (!(event.getSelection() instanceof PersonSelection)) {
				this.classPeriod = event.getSelectionManager().getSelectedClassPeriod();
				this.updateEnableState();
			}
		}
	}
}
