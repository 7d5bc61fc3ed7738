package com.ti.et.classws.view;

import com.jidesoft.swing.JideSplitPane;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.gui.roster.RosterPanel;

/**
 * Class area working presenter
 */
public class ClassWorkingArea extends JideSplitPane {

	/**
	 * One divider at 0.40 of the width for a two-pane split.
	 */
	public static final double[] DEFAULT_PROPORTIONS = new double[] { 0.40 };

	private static final long serialVersionUID = 1L;

	public ClassWorkingArea(ClassApplication app) {
		// Orientation 0 lays the panes side by side, with proportional, draggable, continuously
		// redrawn dividers.
		super(0);
		setProportionalLayout(true);
		setDragResizable(true);
		setContinuousLayout(true);
		setDividersVisible();
		setShowGripper(true);

		// RosterPanel contains all the info regarding class roster and row / seating chart
		add(new RosterPanel(NavCompLocator.getInstance().getHostModelManager(), app));
		 
	}

}
