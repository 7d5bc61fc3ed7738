/*
 * Lists a class period's recently collected files like its parent model, but names each collected
 * event by its primary file name.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;

class NCRecentlyCollectedFilesModel extends RecentlyCollectedFilesModel {

	NCRecentlyCollectedFilesModel(ClassPeriod cp) throws NavDatastoreException {
		super(cp);
	}

	@Override
	protected String getDisplayName4Event(ClassQueueHistoryElement event) {
		return event.getPrimaryFileName();
	}

}
