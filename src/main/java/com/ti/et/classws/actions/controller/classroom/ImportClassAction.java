/*
 * Enables or disables an import action from class-session and class-picker events, asking the
 * database importer whether any data is waiting. Opening a session disables the action, and closed
 * re-enables it without checking for data. close and the picker's updated callback consult the
 * importer: close can only disable, while updated sets the state to match.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.app.nav.view.ClassPicker;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Import action that is only enabled while the data importer has data to import
 * and no class session is open.
 */
public class ImportClassAction extends ClassBaseAbstractAction implements ClassSession.Listener, ClassPicker.Listener {

	
	public ImportClassAction(IResourceManagement res, String actionName) {
		super(res, actionName);
		this.putValue("LargeIcon", res.getImageIcon("edit16.png"));
		// Starts disabled when the importer reports nothing to import.
		if (!NavOneHomeFactory.getInstance().getDBDataImporter().isThereAnyDataToImport())
			setEnabled(false);
		ClassSession.addListener(this);
		ClassPicker.addListener(this);
	}

	public void addUserSession(UserSession us) {
		
	}

	public void close() {
		if (!NavOneHomeFactory.getInstance().getDBDataImporter().isThereAnyDataToImport())
			setEnabled(false);
	}

	public void closed() {
		this.setEnabled(true);
	}

	public void open(ClassPeriod period) {
		this.setEnabled(false);		
	}

	public void removeUserSession(UserSession us) {
	}

	public void updated() {
		if (NavOneHomeFactory.getInstance().getDBDataImporter().isThereAnyDataToImport()) {
			this.setEnabled(true);
		}
		else {
			this.setEnabled(false);
		}
	}

}
