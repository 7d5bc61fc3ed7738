/*
 * Calls the navigator facade's moveStudentTo with the currently selected class period as the
 * source. The target is the class period whose ID arrives as the event's action command.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.List;

public class MoveStudentToAction extends ClassBaseAbstractAction {
	private static final long serialVersionUID = 1L;

	public MoveStudentToAction(IResourceManagement rm, String id) {
		super(rm,id);
		putValue("MediumIcon", NavCompLocator.getInstance().getGui().createImageIcon("moveTo16.png"));
	}

	public void actionPerformed(ActionEvent arg0) {
		// The action command must hold a class period ID; if no roster period matches, the target
		// passed is null.
		NavOneHomeFactory.getInstance().getNavActionsFacade().moveStudentTo(NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod(),getClassPeriodByID((arg0.getActionCommand())),true);
	}
	
	private ClassPeriod getClassPeriodByID(String _id){
		// Linear scan over every class period in the roster. The first ID match wins, and null is
		// returned when nothing matches.
		List periodList = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
		for (int i = 0; i < periodList.size(); i++){
			ClassPeriod classPeriod = (ClassPeriod)periodList.get(i);
			if (classPeriod.getID().equals(_id))
				return classPeriod;
		}
		return null;
	}

	
}
