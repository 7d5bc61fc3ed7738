package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The page that tells the classes typed in are made and offers to add students to them: Next
 * (Add Student) leads to the student page. The classes can't be unmade, so there is no going back.
 */
public class ClassesCreatedDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public ClassesCreatedDialogDescriptor() {
        super(createPanel());
    }

    /**
     * Static because it runs as the superclass constructor's argument, before this object exists.
     */
    private static JPanel createPanel() {
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName(rm.lookupMessage("classesCreatedDialog.name"));
        panel.add(WizardPageText.create(rm.lookupMessage("classesCreatedDialog.header.text"),
                rm.lookupMessage("classesCreatedDialog.text"), 200), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public Object getNextPanelDescriptor() {
        // This is the wizard id of the student page, where Next (Add Student) leads.
        return "CLASSES_CREATED";
    }
}
