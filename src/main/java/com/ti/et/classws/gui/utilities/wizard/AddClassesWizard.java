package com.ti.et.classws.gui.utilities.wizard;

import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.et.classws.gui.wizards.WizardPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The Add Classes wizard: a modal dialog that shows one registered page at a time above a row of
 * buttons. Its controller, the {@link AddClassesWizardController} or, to update classes from a
 * file, the {@link UpdateRosterWizardController}, moves between the pages as the buttons are
 * pressed; the {@link AddClassesWizardModel} holds the button texts and states the pages ask for.
 * Which buttons show depends on the page: Back, Next and Cancel to move through the pages, Add
 * Student while students are added, Details, Yes and Update once a file is imported, and OK on
 * the last page.
 */
public class AddClassesWizard {

    /**
     * Looked up when the class is first loaded, so the application and its "classroom" delegate
     * must exist by then. The texts below are read once and kept.
     */
    private static final IResourceManagement RM = Application.getINSTANCE().getAppDelegateManager()
            .getDelegate("classroom").getResourceManager();

    public static final String NEXT_TEXT = RM.lookupMessage("addClassesWizard.next.text");
    public static final String BACK_TEXT = RM.lookupMessage("addClassesWizard.back.text");
    public static final String CANCEL_TEXT = RM.lookupMessage("addClassesWizard.cancel.text");
    public static final String OK_TEXT = RM.lookupMessage("addClassesWizard.ok.text");
    public static final String FINISH_TEXT = RM.lookupMessage("addClassesWizard.finish.text");
    public static final String DETAILS_TEXT = RM.lookupMessage("addClassesWizard.details.text");
    public static final String YES_TEXT = RM.lookupMessage("addClassesWizard.yes.text");
    public static final String UPDATE_TEXT = RM.lookupMessage("addClassesWizard.update.text");
    public static final String ADDSTUDENT_TEXT = RM.lookupMessage("addClassesWizard.addStudent.text");
    public static final String ADDNEXTSTUDENT_TEXT = RM.lookupMessage("addClassesWizard.addNextStudent.text");

    public static final String ADDCLASSES_TITLE = RM.lookupMessage("addClassesWizard.addClasses.title");
    public static final String ADDCLASSES_MANUALLY_TITLE = RM.lookupMessage("addClassesWizard.addClassesManually.title");
    public static final String IMPORT_CLASSES_TITLE = RM.lookupMessage("addClassesWizard.importClasses.title");
    public static final String ADDSTUDENTS_TITLE = RM.lookupMessage("addClassesWizard.addStudents.title");

    private final AddClassesWizardModel model = new AddClassesWizardModel();
    private final AddClassesWizardController controller;
    private final JDialog dialog;
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);

    private final JButton backButton;
    private final JButton nextButton;
    private final JButton addStudentButton;
    private final JButton yesButton;
    private final JButton detailsButton;
    private final JButton updateButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Stays 1, left otherwise, unless close says the wizard was finished.
     */
    private int returnCode = 1;

    /**
     * @param owner  the frame the wizard belongs to
     * @param update true to update classes from a file, false to add classes
     */
    public AddClassesWizard(Frame owner, boolean update) {
        // The controller must exist before the buttons, as each button gets it as its action
        // listener. It receives the wizard before the dialog and buttons are set.
        controller = update ? new UpdateRosterWizardController(this) : new AddClassesWizardController(this);
        // Modal: showModalDialog's setVisible waits until the dialog is disposed.
        dialog = new JDialog(owner, true);
        // Only the add wizard is given a title here.
        if (!update) {
            dialog.setTitle(ADDCLASSES_TITLE);
        }

        // The controller listens to every button, so the action command is what tells the buttons
        // apart in its events.
        backButton = button("back", "BackButtonActionCommand", BACK_TEXT);
        nextButton = button("next", "NextButtonActionCommand", NEXT_TEXT);
        addStudentButton = button("addStudent", "AddStudentButtonActionCommand", ADDNEXTSTUDENT_TEXT);
        yesButton = button("yes", "yesButtonActionCommand", YES_TEXT);
        detailsButton = button("details", "detailsButtonActionCommand", DETAILS_TEXT);
        updateButton = button("update", "updateButtonActionCommand", UPDATE_TEXT);
        okButton = button("ok", "OkButtonActionCommand", OK_TEXT);
        cancelButton = button("cancel", "CancelButtonActionCommand", CANCEL_TEXT);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton b : allButtons()) {
            buttons.add(b);
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);

        cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        // Closing from the window frame goes through close(1), so the code is set on every way
        // out.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close(1);
            }
        });

        model.addPropertyChangeListener(new ModelListener());
        // The wizard starts with Back, Next and Cancel showing.
        setImportButtons();
    }

    private JButton button(String name, String command, String text) {
        JButton b = new JTIButton(text);
        // The component name comes from the strings under the same prefix as the texts.
        b.setName(RM.lookupMessage("addClassesWizard." + name + ".name"));
        b.setActionCommand(command);
        b.addActionListener(controller);
        return b;
    }

    /** @return the buttons in the order they show, left to right */
    private JButton[] allButtons() {
        // show() hides all of these first, so a button left out of this list would never be
        // hidden.
        return new JButton[] {backButton, addStudentButton, nextButton, detailsButton, yesButton, updateButton,
            okButton, cancelButton};
    }

    public JDialog getDialog() {
        return dialog;
    }

    public AddClassesWizardModel getModel() {
        return model;
    }

    public JButton getBackButton() {
        return backButton;
    }

    /**
     * Adds a page the wizard can show, known by the identifier.
     */
    public void registerWizardPanel(String id, AddClassesWizardPanelDescriptor descriptor) {
        // The identifier is given to the descriptor, the card layout and the model alike. The page
        // is later brought up by the descriptor's identifier, so the three must agree.
        descriptor.setPanelDescriptorIdentifier(id);
        cardPanel.add(descriptor.getPanelComponent(), id);
        model.registerPanel(id, descriptor);
    }

    /**
     * Shows the page registered under the identifier, with the button texts and states of its
     * place among the pages: Back enabled when there is a page before it, Next when there is one
     * after it, labelled Finish on the last page.
     */
    public void setCurrentPanel(Object id) {
        model.setCurrentPanel(id);
    }

    /** Shows the wizard and waits until it closes. @return the code it closed with */
    public int showModalDialog() {
        // Packed before being placed, so its size is known when it is centred on the owner.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        // Read only after setVisible returns, that is after close has set the code and disposed
        // the dialog.
        return returnCode;
    }

    /**
     * Closes the wizard.
     *
     * @param code 0 when the wizard was finished, 1 when it was left otherwise
     */
    public void close(int code) {
        // Kept for showModalDialog to return once the dialog is gone.
        returnCode = code;
        dialog.dispose();
    }

    public void setNextFinishButtonEnabled(boolean enabled) {
        model.setNextFinishButtonEnabled(Boolean.valueOf(enabled));
    }

    /**
     * Every button is hidden before the given ones show. The first given one is the fallback
     * default, so at least one must be passed.
     */
    private void show(JButton... visible) {
        for (JButton b : allButtons()) {
            b.setVisible(false);
        }
        for (JButton b : visible) {
            b.setVisible(true);
        }
        dialog.getRootPane().setDefaultButton(defaultButton(visible[0]));
    }

    private JButton defaultButton(JButton fallback) {
        AddClassesWizardPanelDescriptor current = model.getCurrentPanelDescriptor();
        // The page's own default button comes first, then Next while it is visible, else the
        // fallback.
        if (current != null && current.getPanelComponent() instanceof WizardPanel) {
            JButton pageButton = ((WizardPanel) current.getPanelComponent()).getDefaultButton();
            if (pageButton != null) {
                return pageButton;
            }
        }
        return nextButton.isVisible() ? nextButton : fallback;
    }

    /**
     * Shows Back, Next and Cancel with their usual texts, Back only when the page showing has a
     * page before it.
     */
    public void setDefaultButtons() {
        // setImportButtons always shows Back; it is hidden again just below on a first page.
        setImportButtons();
        AddClassesWizardPanelDescriptor current = model.getCurrentPanelDescriptor();
        backButton.setVisible(current != null && current.getBackPanelDescriptor() != null);
        // The controller gets the last word on the buttons' states.
        controller.resetButtonsToPanelRules();
    }

    /** Shows the buttons that move through the pages: Back, Next and Cancel. */
    public void setImportButtons() {
        // Next comes first, so it is the fallback default.
        show(nextButton, backButton, cancelButton);
    }

    /**
     * Shows the buttons of the page that reports an import with rows left out: Details, which
     * opens the report, Yes, which imports another file, and Update, which closes the wizard.
     */
    public void setUpdateButtons() {
        // Update comes first, so it is the default when the page names none and Next is hidden.
        show(updateButton, detailsButton, yesButton);
    }

    /** Shows the OK button alone, which closes the wizard. */
    public void setOkButton() {
        show(okButton);
    }

    /** Shows the Add Student button beside the buttons showing. */
    public void addStudentButton() {
        // The other buttons and the default button are left as they are.
        addStudentButton.setVisible(true);
    }

    /** Shows in the dialog what the model holds. */
    private class ModelListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            String property = event.getPropertyName();
            Object value = event.getNewValue();
            if (AddClassesWizardModel.CURRENT_PANEL_PROPERTY.equals(property)) {
                // Never null: the model refuses an identifier with no page registered.
                AddClassesWizardPanelDescriptor current = (AddClassesWizardPanelDescriptor) value;
                // The cast holds for identifiers given through registerWizardPanel, which takes
                // Strings.
                cards.show(cardPanel, (String) current.getPanelDescriptorIdentifier());
                controller.resetButtonsToPanelRules();
                // The default is picked after the controller has set the buttons, so Next's
                // visibility is current. OK is the fallback.
                dialog.getRootPane().setDefaultButton(defaultButton(okButton));
            } else if (AddClassesWizardModel.NEXT_FINISH_TEXT_PROPERTY.equals(property)) {
                nextButton.setText((String) value);
            } else if (AddClassesWizardModel.NEXT_FINISH_ENABLED_PROPERTY.equals(property)) {
                // The value is unboxed, so it must not be null; the wizard's own setter always
                // passes one.
                nextButton.setEnabled(((Boolean) value).booleanValue());
            } else if (AddClassesWizardModel.BACK_TEXT_PROPERTY.equals(property)) {
                backButton.setText((String) value);
            } else if (AddClassesWizardModel.BACK_ENABLED_PROPERTY.equals(property)) {
                backButton.setEnabled(((Boolean) value).booleanValue());
            } else if (AddClassesWizardModel.CANCEL_TEXT_PROPERTY.equals(property)) {
                cancelButton.setText((String) value);
            } else if (AddClassesWizardModel.OK_TEXT_PROPERTY.equals(property)) {
                okButton.setText((String) value);
            } else if (AddClassesWizardModel.DETAILS_TEXT_PROPERTY.equals(property)) {
                detailsButton.setText((String) value);
            } else if (AddClassesWizardModel.ADD_STUDENT_TEXT_PROPERTY.equals(property)) {
                addStudentButton.setText((String) value);
            } else if (AddClassesWizardModel.YES_TEXT_PROPERTY.equals(property)) {
                yesButton.setText((String) value);
            } else if (AddClassesWizardModel.UPDATE_TEXT_PROPERTY.equals(property)) {
                updateButton.setText((String) value);
            }
        }
    }
}
