package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents the Transfer Tool recently sent to the handhelds of the class, newest first, each
 * once. The tool keeps their paths on the handhelds, newest first and one a line, in the class's
 * property {@value #SENT_FILES_PROPERTY}.
 */
class RecentlyTTSentFilesModel extends RecentlyFilesModel {

    static final String SENT_FILES_PROPERTY = "TransferTool.sentFiles";

    RecentlyTTSentFilesModel(ClassPeriod classPeriod) throws NavDatastoreException {
        super(classPeriod);
    }

    @Override
    List<DeviceFileSelection> getDeviceFileSelection() {
        List<DeviceFileSelection> files = new ArrayList<DeviceFileSelection>();
        String sent = NavCompLocator.getInstance().getPropertyManager().getClassProperty(classPeriod,
                SENT_FILES_PROPERTY);
        // Without the property the list is empty.
        if (sent != null) {
            // Splits on "\n" only; trim drops a "\r" left by CRLF lines. Blank lines are skipped.
            for (String path : sent.split("\n")) {
                if (!path.trim().isEmpty()) {
                    files.add(RecentlySentFilesModel.toSelection(path.trim(), path.trim()));
                }
            }
        }
        // Of repeated paths the first, and so the newest as stored, is kept.
        return RecentlySentFilesModel.unique(files);
    }

    @Override
    String getListName() {
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("selectDeviceFilesPanel.recentTT.title");
    }
}
