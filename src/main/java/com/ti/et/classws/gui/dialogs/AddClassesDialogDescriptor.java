/*
 * Builds the wizard's first page as a private panel with two radio buttons in one ButtonGroup, and
 * maps the chosen button to the key of the next page. getNextPanelDescriptor reads the import
 * button's state straight from the panel, so the choice counts at the moment the wizard asks for
 * the next page, not when a button is clicked.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.et.classws.gui.utilities.wizard.AddClassesWizardPanelDescriptor;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The first page of the Add Classes wizard: the teacher chooses to type the classes in or to
 * import them, with their students, from a CSV file. Next leads to the page of the choice.
 */
public class AddClassesDialogDescriptor extends AddClassesWizardPanelDescriptor {

    public AddClassesDialogDescriptor() {
        super(new AddClassesPanel());
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Any state other than import being selected leads to the single-class page. Because the
        // group allows at most one selection, manual and import never lead anywhere together.
        return ((AddClassesPanel) getPanelComponent()).importButton.isSelected() ? "ADD_MULTIPLE_CLASSES"
                : "ADD_SINGLE_CLASS";
    }

    /** The choice between typing classes in and importing them. */
    private static class AddClassesPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private final JRadioButton manualButton;
        private final JRadioButton importButton;

        AddClassesPanel() {
            super(new BorderLayout());
            IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                    .getResourceManager();
            add(WizardPageText.create(rm.lookupMessage("addClassesDialog.header.text"),
                    rm.lookupMessage("addClassesDialog.instructions.text"), 110), BorderLayout.NORTH);
            // Manual starts selected, so the next page is defined before the teacher clicks
            // anything.
            manualButton = new JRadioButton(rm.lookupMessage("addClassesDialog.manual.text"), true);
            // The component names come from the resource bundle, like the texts and mnemonics.
            manualButton.setName(rm.lookupMessage("addClassesDialog.manual.name"));
            manualButton.setMnemonic(rm.lookupMnemonic("addClassesDialog.manual.mnemonic"));
            importButton = new JRadioButton(rm.lookupMessage("addClassesDialog.import.text"));
            importButton.setName(rm.lookupMessage("addClassesDialog.import.name"));
            importButton.setMnemonic(rm.lookupMnemonic("addClassesDialog.import.mnemonic"));
            // The group makes the two buttons exclusive, so selecting import deselects manual.
            ButtonGroup group = new ButtonGroup();
            group.add(manualButton);
            group.add(importButton);
            JPanel choices = new JPanel();
            choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
            // A 20-pixel left inset indents the choices under the header text, and the 10-pixel
            // strut below separates the two buttons.
            choices.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            choices.add(manualButton);
            choices.add(Box.createVerticalStrut(10));
            choices.add(importButton);
            add(choices, BorderLayout.CENTER);
        }
    }
}
