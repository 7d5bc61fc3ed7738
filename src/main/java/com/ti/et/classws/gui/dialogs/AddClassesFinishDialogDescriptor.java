/*
 * Builds the Add Classes wizard's closing page: a panel holding a header and body text from the
 * classroom delegate's resources, wrapped in the wizard's page descriptor. The next page it
 * reports is FINISH.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The Add Classes wizard's last page: the classes are added, and Finish closes the wizard.
 */
public class AddClassesFinishDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public AddClassesFinishDialogDescriptor() {
        super(createPanel());
    }

    /**
     * The method is static so it can run inside the super(...) call, before the descriptor exists.
     * The text sits in the BorderLayout north area, so it stays at the top.
     */
    private static JPanel createPanel() {
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName(rm.lookupMessage("addClassesFinishDialog.name"));
        panel.add(WizardPageText.create(rm.lookupMessage("addClassesFinishDialog.header.text"),
                rm.lookupMessage("addClassesFinishDialog.text"), 200), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Returning FINISH instead of another page's key means no page follows this one.
        return FINISH;
    }
}
