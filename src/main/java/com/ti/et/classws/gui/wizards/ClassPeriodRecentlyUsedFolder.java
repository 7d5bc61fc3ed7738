/*
 * Builds a recently-used destination folder entry from a class period. The device path is derived
 * from the period's name, and the description is that name followed by a localized class-folder
 * suffix.
 */
package com.ti.et.classws.gui.wizards;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

class ClassPeriodRecentlyUsedFolder extends RecentlyUsedDestinationFolder 
{
    /**
     * Shared static lookup of the "classroom" delegate's resource manager, resolved once when the
     * class is loaded.
     */
    private static IResourceManagement resourceManagement = Application.getINSTANCE()
        .getAppDelegateManager().getDelegate("classroom")
        .getResourceManager();

    public ClassPeriodRecentlyUsedFolder(ClassPeriod period)
    {
        super(
                HandheldFolderComboBox.toPathOnDevice(period.getName().getName()),
                period.getName().getName()
                        + " "
                        + resourceManagement
                                .lookupMessage("TransferTool1.Default.Dest.Folders.ClassFolderName"));
    }
}
