package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;

/**
 * The page that reports an import with rows left out; the import is done, so it is the last page.
 */
public class ViewDetailsDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public ViewDetailsDialogDescriptor() {
        super(new ViewDetailsDialog());
    }

    @Override
    public Object getNextPanelDescriptor() {
        // The import has already run when this page shows, so it always ends the wizard.
        return FINISH;
    }
}
