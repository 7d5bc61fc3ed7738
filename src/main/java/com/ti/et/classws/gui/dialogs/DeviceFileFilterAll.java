package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.et.phoenix.app.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The files that can be sent to the handhelds of a class: every document a handheld takes, and
 * the folders that may hold them (hidden ones aside).
 */
public class DeviceFileFilterAll extends FileFilter {

    /**
     * @param classPeriod the class the files go to; every class's handhelds take the same kinds
     *                    of documents
     */
    public DeviceFileFilterAll(ClassPeriod classPeriod) {
    }

    /**
     * Only folders are tested for being hidden; a file passes or fails by its name alone.
     */
    @Override
    public boolean accept(File f) {
        // Folders have to pass so the chooser can open them and reach the documents inside.
        if (f.isDirectory()) {
            return !f.isHidden();
        }
        return SupportedFileTypes.isDocumentFileTypeSupported(f.getName());
    }

    @Override
    public String getDescription() {
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("sendWizard.fileFilter.description");
    }
}
