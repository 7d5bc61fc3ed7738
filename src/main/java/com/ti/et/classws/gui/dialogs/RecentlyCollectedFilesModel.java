package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.phoenix.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents recently collected from the class, newest first, each once: the collects of its
 * class record, each shown under the name {@link #getDisplayName4Event} gives it.
 */
class RecentlyCollectedFilesModel extends RecentlyFilesModel {

    RecentlyCollectedFilesModel(ClassPeriod classPeriod) throws NavDatastoreException {
        super(classPeriod);
    }

    @Override
    List<DeviceFileSelection> getDeviceFileSelection() throws NavDatastoreException {
        List<DeviceFileSelection> files = new ArrayList<DeviceFileSelection>();
        // The base's SORT_DIRECTIVE sets the order. Only collect events are taken.
        for (ClassQueueHistoryElement e : RecentlySentFilesModel.recentEvents(classPeriod, SORT_DIRECTIVE,
                ClassRecordEventType.COLLECT_FILE)) {
            // The path is always the event's display name, and only the label goes through the
            // overridable method. A subclass can relabel a collect without changing its path or
            // its duplicate key.
            files.add(RecentlySentFilesModel.toSelection(e.getDisplayName(), getDisplayName4Event(e)));
        }
        // unique keeps the first entry of each document, so the order above decides which one
        // stays.
        return RecentlySentFilesModel.unique(files);
    }

    /** @return what the list shows for the collect: the document's path on the handhelds */
    protected String getDisplayName4Event(ClassQueueHistoryElement event) {
        // The hook subclasses override to show something else for a collect.
        return event.getDisplayName();
    }

    @Override
    String getListName() {
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("selectDeviceFilesPanel.recentCollected.title");
    }
}
