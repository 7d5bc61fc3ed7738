/*
 * Builds the wizard's closing page, a panel that holds only a header and a message from the
 * classroom resources, and ends the wizard when Next is pressed.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The Add Classes wizard's closing page once the classes and the students' profiles are made.
 */
public class ProfilesCreatedDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public ProfilesCreatedDialogDescriptor() {
        // The panel is built by a static method because it is needed as the argument to super,
        // before any instance method may run.
        super(createPanel());
    }

    private static JPanel createPanel() {
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName(rm.lookupMessage("profilesCreatedDialog.name"));
        panel.add(WizardPageText.create(rm.lookupMessage("profilesCreatedDialog.header.text"),
                rm.lookupMessage("profilesCreatedDialog.text"), 200), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public Object getNextPanelDescriptor() {
        // FINISH comes from the descriptor base class and ends the wizard instead of naming
        // another page.
        return FINISH;
    }
}
