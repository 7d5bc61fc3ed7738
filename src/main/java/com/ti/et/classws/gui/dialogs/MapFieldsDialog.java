package com.ti.et.classws.gui.dialogs;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The wizard page that holds the {@link ImportMapDialog}, where the teacher matches the file's
 * columns with the class and student fields, and that keeps whether the import took every row.
 */
public class MapFieldsDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ImportMapDialog importPanel = new ImportMapDialog();
    /**
     * Stays false until setIsUpdateComplete is called, and false leads Next to the details page.
     */
    private boolean updateComplete;

    public MapFieldsDialog() {
        super(new BorderLayout());
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        add(WizardPageText.create(rm.lookupMessage("mapFieldsDialog.header.text"),
                rm.lookupMessage("mapFieldsDialog.instructions.text"), 90), BorderLayout.NORTH);
        add(importPanel, BorderLayout.CENTER);
    }

    public ImportMapDialog getImportPanel() {
        return importPanel;
    }

    /** @param updateComplete whether the import took every row of the file */
    public void setIsUpdateComplete(boolean updateComplete) {
        this.updateComplete = updateComplete;
    }

    /**
     * Package-private: read by MapFieldsDialogDescriptor to choose the page after this one.
     */
    boolean isUpdateComplete() {
        return updateComplete;
    }
}
