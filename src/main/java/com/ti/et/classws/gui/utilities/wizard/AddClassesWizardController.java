/*
 * Routes the button commands of a multi-panel class-setup wizard to panel changes, button labels
 * and dialog titles. actionPerformed dispatches on the action command string, and
 * nextButtonPressed and backButtonPressed ask the current panel descriptor for a neighbouring
 * identifier, switch the wizard to it, then retitle the dialog. The CSV import spans two Next
 * presses that share state: moving to MAP_HEADERS creates profilesImporter and captures
 * importDialog, and the following Next from MAP_HEADERS uses both to import and report errors. The
 * wizard closes with code 0 on finish and code 1 on cancel, OK or update.
 */
package com.ti.et.classws.gui.utilities.wizard;

import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.classroom.ProfilesImporter;
import com.ti.et.classws.gui.dialogs.AddClassPeriodDialog;
import com.ti.et.classws.gui.dialogs.AddClassPeriodDialogDescriptor;
import com.ti.et.classws.gui.dialogs.AddStudentsWizardDialog;
import com.ti.et.classws.gui.dialogs.ImportToMultipleClassesDialog;
import com.ti.et.classws.gui.dialogs.MapFieldsDialog;
import com.ti.et.classws.gui.dialogs.ViewDetailsDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddClassesWizardController implements ActionListener 
{
	private AddClassesWizard wizard;
	private MapFieldsDialog importDialog;
	/**
	 * Field initializers run in order, so classApp must be set before mResourceManager, which is
	 * read from it on the next field.
	 */
	private ClassApplication classApp = ((ClassApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom"));
	private ProfilesImporter profilesImporter;
	private IResourceManagement mResourceManager = classApp.getResourceManager();

	public AddClassesWizardController(AddClassesWizard wizard) 
	{
		this.wizard = wizard;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) 
	{
		// Matching is exact and case-sensitive, so the yes, update and details commands must
		// arrive with their lowercase first letter; any other command is ignored.
		if (actionEvent.getActionCommand().equals("CancelButtonActionCommand")) 
		{
			cancelButtonPressed();
		} 
		else if (actionEvent.getActionCommand().equals("BackButtonActionCommand")) 
		{
			backButtonPressed();
		} 
		else if (actionEvent.getActionCommand().equals("NextButtonActionCommand")) 
		{
			nextButtonPressed();
		}
		else if (actionEvent.getActionCommand().equals("AddStudentButtonActionCommand")) 
		{
			addStudentPressed();
		}
		else if (actionEvent.getActionCommand().equals("OkButtonActionCommand")) 
		{
			okButtonPressed();
		}
		else if (actionEvent.getActionCommand().equals("yesButtonActionCommand")) 
		{
			yesButtonPresed();
		}
		else if (actionEvent.getActionCommand().equals("updateButtonActionCommand")) 
		{
			updateButtonPresed();
		}
		else if (actionEvent.getActionCommand().equals("detailsButtonActionCommand")) 
		{
			detailsButtonPressed();
		}
	}
	
	/**
	 * Valid only while the current panel component is an AddStudentsWizardDialog, since the cast
	 * would otherwise throw.
	 */
	private void addStudentPressed() 
	{
		((AddStudentsWizardDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent()).addNewStudent();
	}
	
	private void updateButtonPresed() 
	{
		wizard.close(1);
	}
	
	private void yesButtonPresed() 
	{
		// Yes jumps straight to the import panel and restores the default button set.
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
		((ViewDetailsDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent()).openFile();
	}
	
	private void nextButtonPressed() 
	{
		AddClassesWizardPanelDescriptor currentPanel = wizard.getModel().getCurrentPanelDescriptor();
		Object nextPanelDescriptor = currentPanel.getNextPanelDescriptor();
		
		if (nextPanelDescriptor instanceof AddClassesWizardPanelDescriptor.FinishIdentifier) 
		{
			// Finishing from ADD_STUDENTS first runs the application's addStudent action with a
			// null event, then closes with code 0.
			if (wizard.getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier().equals("ADD_STUDENTS")) 
			{
			    classApp.getActionManager().getAction("action.classws.classroom.addStudent").actionPerformed(null);
			}
			wizard.close(0);
        }
		else if (nextPanelDescriptor.equals("ADD_SINGLE_CLASS")) 
		{
			wizard.setCurrentPanel(nextPanelDescriptor);
			
			((AddClassPeriodDialogDescriptor)wizard.getModel().getCurrentPanelDescriptor()).enableUpdate();
		} 
		else if (nextPanelDescriptor.equals("ADD_MULTIPLE_CLASSES")) 
		{
			wizard.setCurrentPanel(nextPanelDescriptor);
			wizard.setImportButtons();
			
			// Runs after setImportButtons so that labels and enabled state follow the import
			// panel's own neighbours.
			resetButtonsToPanelRules();
		}
		else if (nextPanelDescriptor.equals("ADD_STUDENTS")) 
		{
			((AddClassPeriodDialog)currentPanel.getPanelComponent()).addClassesManually();
			wizard.setCurrentPanel(nextPanelDescriptor);
			setAddStudentButtons();
		}
		else if (nextPanelDescriptor.equals("MAP_HEADERS"))
		{
			File csvFile = ((ImportToMultipleClassesDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent()).getCSVFile();
			// The file must be chosen, exist and open for reading; otherwise an error is shown and
			// the wizard stays on the import panel.
			if((csvFile) != null && (fileExists(csvFile)))
			{
				// Kept in a field because the next Next press, from MAP_HEADERS, performs the
				// import with it.
				profilesImporter = new ProfilesImporter(csvFile);
				if(profilesImporter.isvalidRecordList())
				{
					wizard.setCurrentPanel(nextPanelDescriptor);
					importDialog = (MapFieldsDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent();
					importDialog.getImportPanel().setHeaders(profilesImporter.getHeaders());
				}
				else
				{
					JOptionPane.showMessageDialog(wizard.getDialog(), mResourceManager.lookupMessage("multipleClassesDialog.import.invalid.text"),
							mResourceManager.lookupMessage("multipleClassesDialog.import.error.title"), JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(wizard.getDialog(), mResourceManager.lookupMessage("saveDataWizard.noFileExists.text"),
						mResourceManager.lookupMessage("saveDataWizard.noFileExists.title"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (currentPanel.getPanelDescriptorIdentifier().equals("MAP_HEADERS"))
		{
			// Tested on the current panel rather than the next one, so it is reached only when the
			// identifier after MAP_HEADERS matched none of the branches above.
			if (importDialog.getImportPanel().isMappingValid()) 
			{
				// Imports using the column indexes chosen in the mapping panel; a non-empty class
				// or student error log then marks the update as incomplete.
				profilesImporter.importProfiles(importDialog.getImportPanel().getIndexSelection());
				if(importDialog != null)
				{
					importDialog.getImportPanel().saveHeaders();
				}
				if(profilesImporter.getClassErrorLog().length() > 0 || profilesImporter.getStudentErrorLog().length() > 0)
				{
					importDialog.setIsUpdateComplete(false);
				}
				else
				{
					importDialog.setIsUpdateComplete(true);
				}
				// Re-read after the import and the completion flag are set, rather than reusing
				// the value read at the top of the method.
				nextPanelDescriptor = currentPanel.getNextPanelDescriptor();
				wizard.setCurrentPanel(nextPanelDescriptor);
				// On VIEW_DETAILS the full error log is shown with the update buttons and no Back;
				// any other next panel just gets an OK button.
				if(wizard.getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier().equals("VIEW_DETAILS"))
				{
					if(importDialog != null)
					{
						importDialog.getImportPanel().saveHeaders();
					}
					((ViewDetailsDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent()).setImportLog(profilesImporter.getCompleteErrorLog());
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
			((AddStudentsWizardDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent()).initPanel();
			setNewStudentButtons();
			wizard.addStudentButton();
		}
		else if (nextPanelDescriptor.equals("PROFILES_CREATED")) 
		{
			// Leaving CLASSES_CREATED first submits the pending student; if addNewStudent returns
			// false the wizard stays put.
			if(currentPanel.getPanelDescriptorIdentifier().equals("CLASSES_CREATED"))
			{
				boolean valid = ((AddStudentsWizardDialog)wizard.getModel().getCurrentPanelDescriptor().getPanelComponent()).addNewStudent();
				if(valid)
				{
					wizard.setCurrentPanel(nextPanelDescriptor);	
					wizard.setOkButton();
				}
			}
			else
			{
				wizard.setCurrentPanel(nextPanelDescriptor);	
				wizard.setOkButton();
			}
		}
		
		// Runs whatever the branch above did, so Back is shown even when MAP_HEADERS was refused
		// because of a missing or invalid file.
		if(nextPanelDescriptor.equals("ADD_SINGLE_CLASS") ||
		   nextPanelDescriptor.equals("ADD_STUDENTS") ||
		   nextPanelDescriptor.equals("ADD_MULTIPLE_CLASSES") ||
		   nextPanelDescriptor.equals("MAP_HEADERS"))
		{
			wizard.getBackButton().setVisible(true);
		}
			
		updateDialogTitle();
	}
	
	/**
	 * Returns true only when the file exists and a FileInputStream can be opened on it; the stream
	 * is closed at once.
	 */
	private boolean fileExists(File file) 
	{
		boolean fileExists = false;
		
		if (file.exists()) 
		{
			fileExists = true;
			FileInputStream fsInput = null;
			try 
			{
				fsInput = new FileInputStream(file);
			} 
			catch (FileNotFoundException e) 
			{
				fileExists = false;
			}
			if (fsInput != null)
			{
				try
				{
					fsInput.close();
				}
				catch (IOException e)
				{
					// the file could be opened, which is all that is checked here
				}
			}
		}
		
		return fileExists;
	}
	
	/**
	 * From VIEW_DETAILS, Back behaves as Details and opens the file without changing panel.
	 */
	private void backButtonPressed() 
	{
		AddClassesWizardPanelDescriptor currentPanel = wizard.getModel().getCurrentPanelDescriptor();
		Object nextPanelDescriptor = currentPanel.getBackPanelDescriptor();
		
		if(currentPanel.getPanelDescriptorIdentifier().equals("VIEW_DETAILS"))
		{
			detailsButtonPressed();
			return;
		}
			
		if (nextPanelDescriptor.equals("ADD_CLASSES")) 
		{
			// Hidden before the switch; the following else branch then resets the remaining button
			// rules.
			wizard.getBackButton().setVisible(false); // nothing to go back to from the first panel
		}
		
		if (nextPanelDescriptor.equals("ADD_SINGLE_CLASS")) 
		{
			wizard.setCurrentPanel(nextPanelDescriptor);
			
			((AddClassPeriodDialogDescriptor)wizard.getModel().getCurrentPanelDescriptor()).enableUpdate();
		} 
		else 
		{
			wizard.setCurrentPanel(nextPanelDescriptor);
			resetButtonsToPanelRules();
		}

		updateDialogTitle();
	}
	
	private void hideBackButton()
	{
		wizard.getBackButton().setVisible(false);
	}
	
	/**
	 * The Cancel button, whose command still closes with code 1, is labelled as Finish here while
	 * Next becomes the add-student button.
	 */
	private void setAddStudentButtons() 
	{
		wizard.getModel().setNextFinishButtonText(AddClassesWizard.ADDSTUDENT_TEXT);
		wizard.getModel().setCancelButtonText(AddClassesWizard.FINISH_TEXT);
	}
	
	private void setDetailsButtons() 
	{
		wizard.setUpdateButtons();
		wizard.getBackButton().setVisible(false);
	}

	private void setNewStudentButtons() 
	{
		hideBackButton();
		wizard.getModel().setAddStudentButtonText(AddClassesWizard.ADDNEXTSTUDENT_TEXT);
		wizard.getModel().setNextFinishButtonText(AddClassesWizard.FINISH_TEXT);
	}
	
	/**
	 * Resets every label to its default, then enables Back and Next only when the current panel
	 * has a non-null neighbour on that side. For example, a panel whose next descriptor is a
	 * FinishIdentifier gets Next enabled, because it is non-null, and labelled Finish.
	 */
	void resetButtonsToPanelRules() 
	{
		AddClassesWizardModel model = wizard.getModel();
		AddClassesWizardPanelDescriptor currentPanel = model.getCurrentPanelDescriptor();

		model.setCancelButtonText(AddClassesWizard.CANCEL_TEXT);
		model.setBackButtonText(AddClassesWizard.BACK_TEXT);
		model.setOkButtonText(AddClassesWizard.OK_TEXT);
		model.setDetailsButtonText(AddClassesWizard.DETAILS_TEXT);
		model.setAddStudentButtonText(AddClassesWizard.ADDSTUDENT_TEXT);
		model.setYesButtonText(AddClassesWizard.YES_TEXT);
		model.setUpdateButtonText(AddClassesWizard.UPDATE_TEXT);
		

		if (currentPanel.getBackPanelDescriptor() != null) 		
			model.setBackButtonEnabled(Boolean.TRUE);
		else 		
			model.setBackButtonEnabled(Boolean.FALSE);
		
		if (currentPanel.getNextPanelDescriptor() != null) 		
			model.setNextFinishButtonEnabled(Boolean.TRUE);
		else
			model.setNextFinishButtonEnabled(Boolean.FALSE);

		if (currentPanel.getNextPanelDescriptor() instanceof AddClassesWizardPanelDescriptor.FinishIdentifier) 
		{
			model.setNextFinishButtonText(AddClassesWizard.FINISH_TEXT);
		} 
		else 
		{
			model.setNextFinishButtonText(AddClassesWizard.NEXT_TEXT);
		}
	}   

	/**
	 * Identifiers not listed leave the title unchanged; several panels share the manual and import
	 * titles.
	 */
	private void updateDialogTitle() 
   {
		JDialog dialog = wizard.getDialog();
		AddClassesWizardPanelDescriptor currentPanel = wizard.getModel().getCurrentPanelDescriptor();
		if (currentPanel.getPanelDescriptorIdentifier().equals("ADD_CLASSES")) 
		{
		   	dialog.setTitle(AddClassesWizard.ADDCLASSES_TITLE);
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("ADD_SINGLE_CLASS")) 
		{			
		   	dialog.setTitle(AddClassesWizard.ADDCLASSES_MANUALLY_TITLE);			
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("ADD_MULTIPLE_CLASSES")) 
		{
		   	dialog.setTitle(AddClassesWizard.IMPORT_CLASSES_TITLE);
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("ADD_STUDENTS")) 
		{
		   	dialog.setTitle(AddClassesWizard.ADDCLASSES_MANUALLY_TITLE);			
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("MAP_HEADERS")) 
		{
		   	dialog.setTitle(AddClassesWizard.IMPORT_CLASSES_TITLE);
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("CLASSES_CREATED")) 
		{
		   	dialog.setTitle(AddClassesWizard.ADDSTUDENTS_TITLE);
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("VIEW_DETAILS")) 
		{
		   	dialog.setTitle(AddClassesWizard.IMPORT_CLASSES_TITLE);
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("FINISH_DIALOG")) 
		{
		   	dialog.setTitle(AddClassesWizard.ADDCLASSES_MANUALLY_TITLE);
		} 
		else if (currentPanel.getPanelDescriptorIdentifier().equals("PROFILES_CREATED")) 
		{
		   	dialog.setTitle(AddClassesWizard.ADDCLASSES_MANUALLY_TITLE);
		} 
	}
	

}
