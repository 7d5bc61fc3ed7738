/*
 * Routes the wizard's button action commands to handlers that move an AddClassesWizard between
 * panels and set its button texts, states and visibility. The Next handler drives the roster
 * import in two steps. First, on the way to MAP_HEADERS, it reads the CSV file chosen in the
 * UpdateRosterDialog, builds a ProfilesImporter and fills the mapping panel's headers. Then, on
 * MAP_HEADERS, it imports with the chosen column indexes and passes the error log on when
 * VIEW_DETAILS comes next. The profilesImporter and importDialog fields carry state between these
 * two steps, so the second step depends on the first having run. Back navigation either restores
 * the button rules for the panel reached or, on two special panels, does something else.
 */
package com.ti.et.classws.gui.utilities.wizard;

import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.classroom.ProfilesImporter;
import com.ti.et.classws.gui.dialogs.AddClassPeriodDialog;
import com.ti.et.classws.gui.dialogs.AddClassPeriodDialogDescriptor;
import com.ti.et.classws.gui.dialogs.AddStudentsWizardDialog;
import com.ti.et.classws.gui.dialogs.MapFieldsDialog;
import com.ti.et.classws.gui.dialogs.UpdateRosterDialog;
import com.ti.et.classws.gui.dialogs.ViewDetailsDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

public class UpdateRosterWizardController extends AddClassesWizardController implements ActionListener
{

    private AddClassesWizard wizard;
    private MapFieldsDialog importDialog;
    /**
     * Looked up once per controller under the "classroom" delegate; it supplies both the action
     * manager used when finishing and the resource manager below.
     */
    private ClassApplication classApp = (ClassApplication) Application.getINSTANCE().getAppDelegateManager().getDelegate(
            "classroom");
    /**
     * Set when leaving the CSV selection panel for MAP_HEADERS and used again when MAP_HEADERS is
     * submitted, so it must not be cleared between those two Next presses.
     */
    private ProfilesImporter profilesImporter;
    /**
     * Field initializers run in textual order, so this must stay below classApp or the lookup
     * would see a null classApp.
     */
    private IResourceManagement mResourceManager = classApp.getResourceManager();

    public UpdateRosterWizardController(
            AddClassesWizard wizard)
    {
        super(wizard);
        this.wizard = wizard;
    }

    @Override
    public void actionPerformed(
            ActionEvent event)
    {
        // Each known command string is compared in turn; a command not in this list falls through
        // and nothing happens.
        if (event.getActionCommand().equals("CancelButtonActionCommand"))
        {
            cancelButtonPressed();
        }
        else if (event.getActionCommand().equals("BackButtonActionCommand"))
        {
            backButtonPressed();
        }
        else if (event.getActionCommand().equals("NextButtonActionCommand"))
        {
            nextButtonPressed();
        }
        else if (event.getActionCommand().equals("AddStudentButtonActionCommand"))
        {
            addStudentPressed();
        }
        else if (event.getActionCommand().equals("OkButtonActionCommand"))
        {
            okButtonPressed();
        }
        else if (event.getActionCommand().equals("yesButtonActionCommand"))
        {
            yesButtonPresed();
        }
        else if (event.getActionCommand().equals("updateButtonActionCommand"))
        {
            updateButtonPresed();
        }
        else if (event.getActionCommand().equals("detailsButtonActionCommand"))
        {
            detailsButtonPressed();
        }
    }

    private void addStudentPressed()
    {
        ((AddStudentsWizardDialog) wizard.getModel().getCurrentPanelDescriptor()
                .getPanelComponent()).addNewStudent();
    }

    private void updateButtonPresed()
    {
        // Closes with the same code 1 used by cancel and OK, which differs from the 0 used when
        // Next reaches a finish identifier.
        wizard.close(1);

    }

    private void yesButtonPresed()
    {
        // Jumps straight to ADD_MULTIPLE_CLASSES whatever the current panel's next descriptor is,
        // then puts the default buttons back.
        wizard.setCurrentPanel("ADD_MULTIPLE_CLASSES");
        wizard.setDefaultButtons();

    }

    private void cancelButtonPressed()
    {
        wizard.close(1);
    }

    private void okButtonPressed()
    {
        wizard.close(1);
    }

    private void detailsButtonPressed()
    {
        ((ViewDetailsDialog) wizard.getModel().getCurrentPanelDescriptor()
                .getPanelComponent()).openFile();
    }

    private void nextButtonPressed()
    {
        AddClassesWizardPanelDescriptor currentPanelDescriptor = wizard.getModel()
                .getCurrentPanelDescriptor();
        Object nextPanelDescriptor = currentPanelDescriptor.getNextPanelDescriptor();

        // This is checked before the string comparisons because a finish identifier is not a panel
        // name. Leaving ADD_STUDENTS this way fires the add-student action with a null event
        // before the wizard closes with code 0.
        if (nextPanelDescriptor instanceof AddClassesWizardPanelDescriptor.FinishIdentifier)
        {
            if (wizard.getModel().getCurrentPanelDescriptor()
                    .getPanelDescriptorIdentifier().equals("ADD_STUDENTS"))
            {
                classApp.getActionManager().getAction("action.classws.classroom.addStudent")
                        .actionPerformed(null);
            }
            wizard.close(0);
        }
        else if (nextPanelDescriptor.equals("ADD_STUDENTS"))
        {
            ((AddClassPeriodDialog) currentPanelDescriptor.getPanelComponent())
                    .addClassesManually();
            // The manually entered classes are added on the current panel before switching. After
            // the switch, Next is relabelled as add-student and Cancel as finish.
            wizard.setCurrentPanel(nextPanelDescriptor);
            setAddStudentButtons();
        }
        else if (nextPanelDescriptor.equals("MAP_HEADERS"))
        {
            File csvFile = ((UpdateRosterDialog) wizard.getModel().getCurrentPanelDescriptor()
                    .getPanelComponent()).getCSVFile();
            // A null file and a file whose record list is invalid each show a different error
            // message and leave the wizard on the current panel.
            if (csvFile != null)
            {
                profilesImporter = new ProfilesImporter(csvFile);
                if (profilesImporter.isvalidRecordList())
                {
                    wizard.setCurrentPanel(nextPanelDescriptor);
                    importDialog = (MapFieldsDialog) wizard.getModel()
                            .getCurrentPanelDescriptor().getPanelComponent();
                    // The mapping panel starts with the CSV's headers, and its index selection is
                    // what the later import step reads back.
                    importDialog.getImportPanel().setHeaders(profilesImporter.getHeaders());
                }
                else
                {
                    JOptionPane.showMessageDialog(wizard.getDialog(), mResourceManager
                            .lookupMessage("multipleClassesDialog.import.invalid.text"),
                            mResourceManager
                                    .lookupMessage("multipleClassesDialog.import.error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(wizard.getDialog(), mResourceManager
                        .lookupMessage("multipleClassesDialog.import.error.text"), mResourceManager
                        .lookupMessage("multipleClassesDialog.import.error.title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (currentPanelDescriptor.getPanelDescriptorIdentifier().equals(
                "MAP_HEADERS"))
        {
            // This branch keys on the current panel rather than the next one. An invalid mapping
            // shows the panel's own error and stays on MAP_HEADERS.
            if (importDialog.getImportPanel().isMappingValid())
            {
                profilesImporter.importProfiles(importDialog.getImportPanel()
                        .getIndexSelection());
                if (importDialog != null)
                {
                    importDialog.getImportPanel().saveHeaders();
                }

                // Completeness is false if either log has any text. For example, an empty class
                // log and a non-empty student log still mark the update incomplete.
                if (profilesImporter.getClassErrorLog().length() > 0
                        || profilesImporter.getStudentErrorLog().length() > 0)
                {
                    importDialog.setIsUpdateComplete(false);
                }
                else
                {
                    importDialog.setIsUpdateComplete(true);
                }
                // The next descriptor is re-read after the import. This re-read value, not the one
                // fetched at the top, is what the back-button check at the end of the method sees.
                nextPanelDescriptor = currentPanelDescriptor.getNextPanelDescriptor();
                wizard.setCurrentPanel(nextPanelDescriptor);
                // When the details panel follows, it receives the combined error log and the
                // update-style buttons, and back is hidden. Any other following panel only gets an
                // OK button.
                if (wizard.getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier()
                        .equals("VIEW_DETAILS"))
                {
                    if (importDialog != null)
                    {
                        importDialog.getImportPanel().saveHeaders();
                    }
                    ((ViewDetailsDialog) wizard.getModel().getCurrentPanelDescriptor()
                            .getPanelComponent())
                            .setImportLog(profilesImporter.getCompleteErrorLog());
                    setDetailsButtons();
                    wizard.getBackButton().setVisible(false);
                }
                else
                {
                    wizard.setOkButton();
                }
            }
            else
            {
                importDialog.getImportPanel().showErrorMessage();
            }

        }
        else if (nextPanelDescriptor.equals("FINISH_DIALOG"))
        {
            wizard.setCurrentPanel(nextPanelDescriptor);
        }
        else if (nextPanelDescriptor.equals("CLASSES_CREATED"))
        {
            wizard.setCurrentPanel(nextPanelDescriptor);

            ((AddStudentsWizardDialog) wizard.getModel().getCurrentPanelDescriptor()
                    .getPanelComponent()).initPanel();
            setNewStudentButtons();
            wizard.addStudentButton();
        }
        else if (nextPanelDescriptor.equals("PROFILES_CREATED"))
        {
            wizard.setCurrentPanel(nextPanelDescriptor);
            wizard.setOkButton();
        }

        // This runs after every branch, including ones that stayed put. For example, after a CSV
        // error the target is still MAP_HEADERS, so back is shown even though the panel did not
        // change.
        if (nextPanelDescriptor.equals("ADD_SINGLE_CLASS")
                || nextPanelDescriptor.equals("ADD_STUDENTS")
                || nextPanelDescriptor.equals("ADD_MULTIPLE_CLASSES")
                || nextPanelDescriptor.equals("MAP_HEADERS"))
        {
            wizard.getBackButton().setVisible(true);
        }

    }

    private void backButtonPressed()
    {
        // On VIEW_DETAILS the back command does not navigate; it opens the details file, exactly
        // as the details button does.
        AddClassesWizardPanelDescriptor currentPanelDescriptor = wizard.getModel()
                .getCurrentPanelDescriptor();
        Object backPanelDescriptor = currentPanelDescriptor.getBackPanelDescriptor();

        if (currentPanelDescriptor.getPanelDescriptorIdentifier().equals(
                "VIEW_DETAILS"))
        {
            detailsButtonPressed();
        }
        else
        {
            // Reaching ADD_CLASSES hides back; no other back target changes its visibility here.
            if (backPanelDescriptor.equals("ADD_CLASSES"))
            {
                wizard.getBackButton().setVisible(false);
            }

            // Returning to ADD_SINGLE_CLASS re-enables update on that descriptor and skips
            // resetButtonsToPanelRules, so its buttons keep whatever state they already had.
            if (backPanelDescriptor.equals("ADD_SINGLE_CLASS"))
            {
                wizard.setCurrentPanel(backPanelDescriptor);
                ((AddClassPeriodDialogDescriptor) wizard.getModel().getCurrentPanelDescriptor())
                        .enableUpdate();
            }
            else
            {

                wizard.setCurrentPanel(backPanelDescriptor);
                resetButtonsToPanelRules();

            }

        }
    }

    private void hideBackButton()
    {
        wizard.getBackButton().setVisible(false);
    }

    //	 Set Buttons for Add Student Panel
    private void setAddStudentButtons()
    {
        // The Next slot becomes the add-student action and the Cancel slot becomes finish, so
        // Cancel ends the flow from this panel.
        wizard.getModel().setNextFinishButtonText(AddClassesWizard.ADDSTUDENT_TEXT);
        wizard.getModel().setCancelButtonText(AddClassesWizard.FINISH_TEXT);
    }

    //    Set Buttons for View Details dialog
    private void setDetailsButtons()
    {
        wizard.setUpdateButtons();
        wizard.getBackButton().setVisible(false);
    }

    //    Set Buttons for new Students.
    private void setNewStudentButtons()
    {
        // Back is hidden on the students-created panel. The add-student button moves on to the
        // next student, and the Next slot finishes.
        hideBackButton();
        wizard.getModel().setAddStudentButtonText(AddClassesWizard.ADDNEXTSTUDENT_TEXT);
        wizard.getModel().setNextFinishButtonText(AddClassesWizard.FINISH_TEXT);
    }

    //  Set the buttons according to the Panel Rules.
    @Override
    void resetButtonsToPanelRules()
    {
        // Every button text is first reset to its default so labels from special panels do not
        // carry over. Back is then enabled only when a back descriptor exists, and Next only when
        // a next descriptor exists. Next reads Finish when the next descriptor is a finish
        // identifier and Next otherwise; a panel with a null next gets a disabled button labelled
        // Next.
        AddClassesWizardModel model = wizard.getModel();
        AddClassesWizardPanelDescriptor currentPanelDescriptor = model
                .getCurrentPanelDescriptor();

        // make sure the button text is correct
        model.setCancelButtonText(AddClassesWizard.CANCEL_TEXT);
        model.setBackButtonText(AddClassesWizard.BACK_TEXT);
        model.setOkButtonText(AddClassesWizard.OK_TEXT);
        model.setDetailsButtonText(AddClassesWizard.DETAILS_TEXT);
        model.setAddStudentButtonText(AddClassesWizard.ADDSTUDENT_TEXT);
        model.setYesButtonText(AddClassesWizard.YES_TEXT);
        model.setUpdateButtonText(AddClassesWizard.UPDATE_TEXT);

        // enable back if there is a back panel descriptor
        if (currentPanelDescriptor.getBackPanelDescriptor() != null)
        {
            model.setBackButtonEnabled(Boolean.TRUE);
        }
        else
        {
            model.setBackButtonEnabled(Boolean.FALSE);
        }

        // enabled Next if not last panel
        if (currentPanelDescriptor.getNextPanelDescriptor() != null)
        {
            model.setNextFinishButtonEnabled(Boolean.TRUE);
        }
        else
        {
            model.setNextFinishButtonEnabled(Boolean.FALSE);
        }

        // if we are on a FinishIdentifier, then make the button text Finish.
        if (currentPanelDescriptor.getNextPanelDescriptor() instanceof AddClassesWizardPanelDescriptor.FinishIdentifier)
        {
            model.setNextFinishButtonText(AddClassesWizard.FINISH_TEXT);
        }

        // if we are not on a FinishIdentifier, then make the button text Next
        else
        {
            model.setNextFinishButtonText(AddClassesWizard.NEXT_TEXT);
        }
    }

}
