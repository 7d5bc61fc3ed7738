package com.ti.et.classws.gui.wizards;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.actionSupport.SendableToClass;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.et.classws.gui.dialogs.SelectDeviceFilesPanel;
import com.ti.et.classws.gui.dialogs.SelectSendFilesPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Modal wizard that shows its steps as cards of a CardLayout. One shared instance is reused across
 * calls, and its file-selection and mode flags are static, so they carry over from one call to the
 * next.
 */
public class SimpleWizardDialog extends JDialog implements ActionListener
{

	/**
	 * The unique serial version identifier
	 */
	private static final long serialVersionUID = 1L;
	private static final String NEXT_ACTION = "simpleWizard.action.next";
	private static final String BACK_ACTION = "simpleWizard.action.back";
	private static final String FINISH_ACTION = "simpleWizard.action.finish";
	private static final String CANCEL_ACTION = "simpleWizard.action.cancel";
	private static final Dimension frameDimension = new Dimension(685, 491);
	private static IResourceManagement resourceManagement = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
	/**
	 * Created once by initWizard and never reset here. The parent and sizing from the first call
	 * apply to every later call.
	 */
	private static SimpleWizardDialog instance;
	private SimpleWizardPanel[] steps;
	private Object[] results;
	private int currentStep;
	private JPanel stepsPanel;
	private CardLayout cardLayout;
	private JButton nextButton;
	private JButton backButton;
	private JButton cancelButton;
	private static SelectSendFilesPanel fileChooserPanel;
	private static File[] selectedFiles;
	private static boolean isDelete;
	/**
	 * Set by the three-argument showWizard overload (to true), by the isSend parameter, and cleared
	 * by showDeleteWizard. It stays set until another show call changes it.
	 */
	private static boolean isSend = false;

	private SimpleWizardDialog(Frame ownerFrame)
	{
		super(ownerFrame, true);
		initUI();
	}

	private SimpleWizardDialog(Dialog ownerDialog)
	{
		super(ownerDialog, true);
		initUI();
	}

	/**
	 * Set the enable state of the next button
	 * 
	 * @param enabled
	 *            true to enable the button else false
	 */
	public void setNextEnabled(boolean enabled)
	{
		nextButton.setEnabled(enabled);
	}

	/**
	 * Get the state of the NextButton.
	 * 
	 * @return true when it is enabled else false.
	 */
	public boolean isNextEnabled()
	{
		return nextButton.isEnabled();
	}

	/**
	 * Initialize the UI for the wizard.
	 */
	private void initUI()
	{
		// Set the name
		this.setName(resourceManagement.lookupMessage("dialog.simpleWizardDialog.name"));

		// Set the size
		this.setMinimumSize(frameDimension);

		// Create the content pane
		JPanel contentPane = new JPanel(new BorderLayout(10, 10));
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Add the steps panel
		stepsPanel = new JPanel(cardLayout = new CardLayout());
		contentPane.add(stepsPanel, BorderLayout.CENTER);

		// Create and add the buttons
		backButton = setupButton(new JTIButton(), BACK_ACTION);
		nextButton = setupButton(new JTIButton(), NEXT_ACTION);
		cancelButton = setupButton(new JTIButton(), CANCEL_ACTION);

		nextButton.setName(resourceManagement.lookupMessage("dialog.simpleWizardDialog.nextButton.name"));
		backButton.setName(resourceManagement.lookupMessage("dialog.simpleWizardDialog.backButton.name"));
		cancelButton.setName(resourceManagement.lookupMessage("dialog.simpleWizardDialog.cancelButton.name"));

		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Add the buttons for windows and mac

		if (!NavPlatformManagement.isMac())
		{
			contentPane.add(ButtonBarFactory.buildWizardBar(backButton, nextButton, new JButton[] { cancelButton }), BorderLayout.SOUTH);
		}
		else
		{
			contentPane.add(ButtonBarFactory.buildWizardBar(cancelButton, backButton, new JButton[] { nextButton }), BorderLayout.SOUTH);
		}

		// Set the content pane
		setContentPane(contentPane);

		// Listen for escape key
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			/**
			 * Execute a cancel
			 */
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});

		// Set the default behavior when the dialog is closed
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			/**
			 * Handle a window closing
			 */
			public void windowClosing(WindowEvent e)
			{
				cancel();
				super.windowClosing(e);
			}
		});
	}

	/**
	 * Setup a button.
	 * 
	 * @param button
	 *            The button to setup.
	 * @param actionCommand
	 *            The action command to apply to the button.
	 */
	private JButton setupButton(JTIButton button, String actionCommand)
	{
		// Set the text and the actionCommand
		button.setText(MessageUtils.lookupMessage(actionCommand + ".text"));
		button.setActionCommand(actionCommand);
		// Look up the mnemonic
		int mnemonic = MessageUtils.lookupMnemonic(actionCommand + ".mnemonic");

		// Set the mnemonic...
		if (mnemonic != 0)
		{
			button.setMnemonic(mnemonic);
		}

		return button;
	}

	/**
	 * Set the steps for the wizard
	 * 
	 * @param steps
	 *            The steps for the wizard.
	 */
	private void setSteps(SimpleWizardPanel[] steps)
	{
		// Clear the wizard panels
		stepsPanel.removeAll();

		// Add the new panels to the wizard
		if (steps != null)
		{
			// A null argument keeps the previous steps array. The loop below still reads the
			// parameter, though, so a null here throws when it is indexed.
			this.steps = steps.clone();
		}

		this.currentStep = 0;

		// Add all the panels
		for (int i = 0; i < this.steps.length; i++)
		{
			// The card names "STEP0", "STEP1"... follow array order. Navigation uses
			// next/previous, so the card order must match currentStep.
			stepsPanel.add(steps[i], "STEP" + String.valueOf(i));
			this.steps[i].setWizard(this);
		}

		results = new Object[this.steps.length];
		resetStates();
	}

	/**
	 * Reset the state of the buttons.
	 */
	private void resetStates()
	{
		// The button text is rebuilt through setupButton each time, so the last step shows the
		// finish text and carries FINISH_ACTION. actionPerformed treats that command the same as
		// next.
		backButton.setEnabled(currentStep > 0);

		if (currentStep == steps.length - 1)
		{
			// At last step
			setupButton((JTIButton) nextButton, FINISH_ACTION);
		}
		else
		{
			setupButton((JTIButton) nextButton, NEXT_ACTION);
		}

		// A step starts with Next disabled unless its panel overrides canContinue. The panel can
		// enable it later through setNextEnabled.
		nextButton.setEnabled(steps[currentStep].canContinue());

		// Set the dialog title
		setTitle(steps[currentStep].getTitle());
	}

	/**
	 * Move to the next step or finish the wizard.
	 */
	private void next()
	{
		File[] destFiles;
		try
		{
			// A step that throws CantContinueException keeps the wizard on the same step, and its
			// result is not stored.
			results[currentStep] = steps[currentStep].getResult();
		}
		catch (SimpleWizardPanel.CantContinueException e)
		{
			resetStates();
			return;
		}

		// currentStep reaches steps.length only after the last step. At that point the final
		// checks run, and any failed check steps it back to the last index.
		currentStep++;

		if (currentStep == steps.length)
		{
			// We have finished the steps...
			if (results[0] instanceof File[])
			{
				destFiles = (File[]) results[0];
				// When step 0 produced files, invalid data keeps the dialog open on the last step.
				if (!HandheldFolderComboBox.getInstance().isValidData(destFiles))
				{
					currentStep--;
					return;
				}
			}
			if (isDelete)
			{
				Object[] options = { MessageUtils.lookupMessage("deleteWizard.dialog.option.yes.text"), MessageUtils.lookupMessage("deleteWizard.dialog.option.no.text") };
				String default_message;

				// Laptop builds use a separate confirmation message
				if (!ProductConfig.isLaptopEnabled())
				{
					default_message = "deleteWizard.dialog.message.text";
				}
				else
				{
					default_message = "deleteWizard.dialog.message.nc.text";
				}
				// On Mac no option is preselected, and elsewhere the yes option is. Either answer
				// clears isDelete, but only the no path clears the results through cancel.
				if (JOptionPane.showOptionDialog(this, 
							MessageUtils.lookupMessage(default_message),
										MessageUtils.lookupMessage("deleteWizard.dialog.confirm.title"), JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, (Icon)UIManager.get("OptionPane.qustionIcon"), options, NavPlatformManagement.isMac() ? null : options[0]) == JOptionPane.YES_OPTION)
				{
					isDelete = false;
					this.setVisible(false);
				}
				else
				{
					isDelete = false;
					cancel();
				}
			}
			else if (isSend)
			{
				boolean isSet = true;
				// The send path expects step 0 to return a SendableToClassList. Another result
				// type throws ClassCastException here.
				SendableToClassList sendList = (SendableToClassList) results[0];
				String destFolder = HandheldFolderComboBox.getInstance().getDestinationFolder();
				// An empty list shows a message and stays on the last step. A single invalid file
				// name also stops the loop and stays on the step.
				if (sendList.size() > 0)
				{
					for (SendableToClass stc : sendList)
					{
						if (!HandheldFolderComboBox.getInstance().isValidData(stc.getWrappedFile().getName(), destFolder))
						{

							currentStep--;
							isSet = false;
							break;
						}
					}

				}
				else
				{
					isSet = false;
					currentStep--;
					JOptionPane.showMessageDialog(this, MessageUtils.lookupMessage("TransferTool1.EmptyTransferMsg"), MessageUtils.lookupMessage("sendWizard.noSendableFiles.title"),
							JOptionPane.PLAIN_MESSAGE);
				}
				if (isSet)
				{
					this.setVisible(false);
				}
			}

			else
			{
				// Custom device selections add each destination folder to the recent-folder list,
				// which is then persisted.
				if (steps[0] instanceof SelectDeviceFilesPanel && ((SelectDeviceFilesPanel) steps[0]).getIsCustomSelection())
				{
					DeviceFileSelection[] selectedFiles = (DeviceFileSelection[]) results[0];
					for (DeviceFileSelection selection : selectedFiles)
					{
						HandheldFolderComboBox.getInstance().addFolder(selection.getDestinationFolder());
					}
					HandheldFolderComboBox.getInstance().persistListOfRecentFolders();
				}

				this.setVisible(false); // Hide the dialog
			}
		}
		else
		{
			// Move to the next step.
			cardLayout.next(stepsPanel);

			// Reset the states
			resetStates();
		}
	}

	/**
	 * Move back to the previous step.
	 */
	private void back()
	{
		// Move back a step
		currentStep--;
		cardLayout.previous(stepsPanel);

		resetStates();
	}

	/**
	 * Cancel the wizard
	 */
	private void cancel()
	{
		// The empty array is what callers receive after a cancel, in place of per-step results.
		results = new Object[] {};
		isDelete = false;
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Hiding also disposes the shared instance. Because the dialog is modal, this releases the
		// blocked setVisible(true) in the show methods.
		if (!visible && null != instance)
		{
			instance.dispose();
		}

		super.setVisible(visible);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		if (NEXT_ACTION.equals(command) || FINISH_ACTION.equals(command))
		{
			if (fileChooserPanel != null)
			{
				// Remembers the chooser selection before leaving a step, so Back can select the
				// same files again.
				selectedFiles = fileChooserPanel.getFileChooserPanel().getFileChooser().getSelectedFiles();
			}
			next();
		}
		else if (BACK_ACTION.equals(command))
		{
			if (fileChooserPanel != null)
			{
				JList chooserList = fileChooserPanel.getFileChooserPanel().getChooserList();
				if (chooserList == null)
				{
					chooserList = fileChooserPanel.getFileChooserPanel().getFirstInstaceOfChooserList();
				}
				if (selectedFiles != null && selectedFiles.length > 0)
				{
					// Files are matched by name only. Every list entry whose name equals any
					// selected file is selected.
					chooserList.setSelectedIndices(getIndices(selectedFiles, chooserList));
				}
			}
			back();
		}
		else
		{
			// Cancel transfer....
			cancel();
		}
	}

	/**
	 * @param parent
	 *            The parent of the wizard. Can be a Dialog or a Frame
	 * @param steps
	 *            The steps to use for the wizard
	 * @param firstPanel
	 *            The step to start the wizard at
	 * @return The results of the panel. Each step will be at a given index corresponding to the order.
	 */
	public static Object[] showWizard(Object parent, SimpleWizardPanel[] steps, SimpleWizardPanel firstPanel)
	{

		if (steps[0] instanceof SelectSendFilesPanel)
		{
			fileChooserPanel = (SelectSendFilesPanel) steps[0];
			selectedFiles = fileChooserPanel.getSelectedFiles();
		}
		isSend = true;
		initWizard(parent, steps);
		int i = 0;
		// Advances through next until firstPanel is current. The matching panels must return
		// results without throwing. If firstPanel is not in steps, the loop runs past the end of
		// the array.
		while (steps[i] != firstPanel)
		{
			i++;
			// Each call stores that step's result, so skipped steps still fill results.
			instance.next();
		}

		// Show the wizard and wait for it to return
		instance.setVisible(true);

		// Return the results
		return instance.results;
	}

	/**
	 * @param parent
	 *            The parent of the wizard. Can be a Dialog or a Frame
	 * @param steps
	 *            The steps to use for the wizard
	 * @return The results of the panel. Each step will be at a given index corresponding to the order.
	 */
	public static Object[] showWizard(Object parent, SimpleWizardPanel[] steps, boolean isSend)
	{
		if (steps[0] instanceof SelectSendFilesPanel)
		{
			fileChooserPanel = (SelectSendFilesPanel) steps[0];
			selectedFiles = fileChooserPanel.getSelectedFiles();
		}
		initWizard(parent, steps);
		SimpleWizardDialog.isSend = isSend;

		// Show the wizard and wait for it to return
		instance.setVisible(true);

		// Return the results
		return instance.results;
	}

	/**
	 * @param parent
	 *            The parent of the wizard. Can be a Dialog or a Frame
	 * @param steps
	 *            The steps to use for the wizard
	 * @return The results of the panel. Each step will be at a given index corresponding to the order.
	 */
	public static Object[] showDeleteWizard(Object parent, SimpleWizardPanel[] steps, boolean isDelete)
	{
		// Must be set before the dialog opens, because next reads it when the wizard finishes.
		SimpleWizardDialog.isDelete = isDelete;
		SimpleWizardDialog.isSend = false;
		initWizard(parent, steps);

		// Show the wizard and wait for it to return
		instance.setVisible(true);

		// Return the results
		return instance.results;
	}

	private static void initWizard(Object parent, SimpleWizardPanel[] steps)
	{
		synchronized (SimpleWizardDialog.class)
		{
			// If the instance has not been created...
			if (instance == null)
			{
				// ...create it
				if (parent == null || parent instanceof Frame)
				{
					instance = new SimpleWizardDialog((Frame) parent);
				}
				else
				{
					instance = new SimpleWizardDialog((Dialog) parent);
				}

				// Calculate the largest preferred width...
				Dimension d = new Dimension(580, 360);

				for (SimpleWizardPanel wizardPanel : steps)
				{
					Dimension dim = wizardPanel.getPreferredSize();

					if (dim.width > d.width)
					{
						d.width = dim.width;
					}

					if (dim.height > d.height)
					{
						d.height = dim.height;
					}
				}

				instance.stepsPanel.setPreferredSize(d);

				instance.pack();
				// The parent must be a Component, or null. Any other type fails the Dialog cast
				// above.
				instance.setLocationRelativeTo((Component) parent);
				instance.setSize(frameDimension);
				instance.setMinimumSize(frameDimension);
			}

		}

		// Runs on every call, outside the lock, so each call replaces the steps and resets to step
		// 0.
		instance.setSteps(steps);
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		return frameDimension;
	}

	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		return frameDimension;
	}

	private int[] getIndices(File[] selectedFiles, JList list)
	{
		int[] intArray;
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			for (int j = 0; j < selectedFiles.length; j++)
			{
				// Assumes that every element of the list model is a File.
				if (((File) list.getModel().getElementAt(i)).getName().equals(selectedFiles[j].getName()))
				{
					indices.add(i);
				}
			}
		}
		intArray = new int[indices.size()];
		for (int i = 0; i < indices.size(); i++)
		{
			intArray[i] = indices.get(i);
		}
		return intArray;
	}

}
