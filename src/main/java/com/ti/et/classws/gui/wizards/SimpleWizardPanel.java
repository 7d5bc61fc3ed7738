package com.ti.et.classws.gui.wizards;

import javax.swing.JPanel;

/**
 * A single step of SimpleWizardDialog. The dialog reads getTitle and canContinue every time the
 * button states are refreshed.
 */
public abstract class SimpleWizardPanel extends JPanel
{
	/**
	 * Called to allow the user to acquire the results of the panel.
	 * 
	 * @return The results of the panel
	 */
	public abstract Object getResult() throws CantContinueException;

	/**
	 * Called by the wizard to get the title
	 * 
	 * @return The title of the wizard
	 */
	public abstract String getTitle();

	/**
	 * Called by the wizard to set itself
	 * 
	 * @param wizard
	 *            The wizard that is using this panel
	 */
	public abstract void setWizard(SimpleWizardDialog wizard);

	/**
	 * Check if we can continue.
	 * 
	 * False by default
	 * 
	 * @return true if we can move to the next screen
	 */
	public boolean canContinue()
	{
		return false;
	}

	/**
	 * Thrown when the user cannot continue to the next panel.
	 */
	public static class CantContinueException extends Exception
	{

		/**
		 * The unique serial version identifier
		 */
		private static final long serialVersionUID = 1L;

	}
}
