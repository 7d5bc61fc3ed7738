package com.ti.et.classws.gui.wizards;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A page of a {@link WizardDialog}: its title names the dialog, its default button is the one
 * Enter presses, and the dialog asks it to check its data before OK closes the dialog.
 */
public class WizardPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String title;
    /**
     * Null until addWizardPanel puts the page in a dialog.
     */
    private WizardDialog dialog;

    /**
     * @param title the page's title, which the dialog shows as its own
     */
    public WizardPanel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    void setDialog(WizardDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @return the button Enter presses while the page shows, or null for the dialog's OK button
     */
    public JButton getDefaultButton() {
        // Override to make Enter press a button of the page.
        return null;
    }

    /**
     * Brings the dialog holding the page up to date with the page: its default button. Does
     * nothing while the page is in no dialog.
     */
    public void update() {
        // Call again whenever getDefaultButton would answer differently.
        if (dialog != null) {
            dialog.updateDefaultButton(this);
        }
    }

    /**
     * Checks the page's data before OK closes the dialog, telling the user what is wrong.
     *
     * @return whether the data may be taken
     */
    public boolean verifyData() {
        // Accepts by default. A false keeps the dialog open and skips the checks of the pages
        // after this one.
        return true;
    }
}
