package com.ti.et.classws.gui.wizards;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog that shows one or more {@link WizardPanel}s above an OK and a Cancel button. OK asks
 * each page to check its data and closes the dialog with status {@link #OK} when all agree;
 * Cancel, Escape and the window's close box close it with status {@link #CANCEL}.
 */
public class WizardDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The status of a dialog closed with OK. */
    public static final int OK = 1;
    /** The status of a dialog closed without OK. */
    public static final int CANCEL = 0;

    private final List<WizardPanel> panels = new ArrayList<WizardPanel>();
    private final JPanel pagePanel = new JPanel();
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Starts as CANCEL, so any close other than OK reports CANCEL.
     */
    private int status = CANCEL;

    /**
     * @param owner the frame the dialog belongs to
     * @param modal whether the dialog blocks its owner while it shows
     */
    public WizardDialog(Frame owner, boolean modal) {
        super(owner, modal);
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        okButton = new JTIButton(new AbstractAction(rm.lookupMessage("wizardDialog.ok.text")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Pages are checked in the order they were added. The first one that refuses stops
                // the checks and leaves the dialog open.
                for (WizardPanel panel : panels) {
                    if (!panel.verifyData()) {
                        return;
                    }
                }
                // Subclasses doing the work here may leave the dialog open; the result is not
                // needed here.
                ok();
            }
        });
        okButton.setName(rm.lookupMessage("wizardDialog.ok.name"));
        // One action serves the Cancel button and the Escape key.
        AbstractAction cancel = new AbstractAction(rm.lookupMessage("wizardDialog.cancel.text")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        };
        cancelButton = new JTIButton(cancel);
        cancelButton.setName(rm.lookupMessage("wizardDialog.cancel.name"));

        pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(pagePanel, BorderLayout.CENTER);
        content.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), BorderLayout.SOUTH);
        setContentPane(content);
        // OK stays the default until a page names its own default button through update.
        getRootPane().setDefaultButton(okButton);

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has the focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", cancel);
        // The close box then goes through cancel, which sets the status before the dialog is
        // disposed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    /**
     * Adds a page below the ones added before; the first page's title becomes the dialog's.
     */
    public void addWizardPanel(WizardPanel panel) {
        panels.add(panel);
        // Set before update runs, so the page can reach the dialog when it sets the default
        // button.
        panel.setDialog(this);
        pagePanel.add(panel);
        // Only the first page's title is used; later pages leave it alone.
        if (panels.size() == 1) {
            setTitle(panel.getTitle());
        }
        panel.update();
    }

    /** Makes the page's default button the one Enter presses, or the OK button when it has none. */
    void updateDefaultButton(WizardPanel panel) {
        JButton button = panel.getDefaultButton();
        // A page without a default button gives Enter back to OK.
        getRootPane().setDefaultButton(button != null ? button : okButton);
    }

    public void setOKText(String text) {
        okButton.setText(text);
    }

    public void setOKName(String name) {
        okButton.setName(name);
    }

    public void setOKMnemonic(int mnemonic) {
        okButton.setMnemonic(mnemonic);
    }

    /**
     * Closes the dialog with status {@link #OK}. Subclasses that do the dialog's work here return
     * false, leaving the dialog open, when the work fails.
     *
     * @return whether the dialog closed
     */
    public boolean ok() {
        // The status is set before dispose, so a caller waiting on a modal setVisible reads OK
        // once it returns.
        status = OK;
        dispose();
        return true;
    }

    private void cancel() {
        status = CANCEL;
        dispose();
    }

    /** @return {@link #OK} when the dialog was closed with OK, else {@link #CANCEL} */
    public int getStatus() {
        return status;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }
}
