package com.ti.et.app.nav.actions;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.app.nav.QuickPollController;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * Tools &gt; Quick Poll Options &gt; Allow Resubmit or Allow Document Access: switches the poll
 * option on or off; the handhelds get it with the next poll. Always enabled.
 */
public class QuickPollOptionAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final NavigatorApplication mApp;
    private final boolean resubmit;

    /**
     * @param resubmit true for Allow Resubmit, false for Allow Document Access
     */
    public QuickPollOptionAction(NavigatorApplication app, String key, boolean resubmit) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.resubmit = resubmit;
        // Sets the selected state from the controller, so bound check boxes show the current
        // option from the start.
        updateEnableState();
    }

    private boolean isOn() {
        QuickPollController controller = mApp.getQuickPollController();
        return resubmit ? controller.isAllowResubmit() : controller.isAllowDocumentAccess();
    }

    @Override
    public void updateEnableState() {
        setEnabled(true);
        // SELECTED_KEY follows the controller, so check box items and toggle buttons bound to this
        // action show the option's state.
        putValue(SELECTED_KEY, isOn());
    }

    public void actionPerformed(ActionEvent e) {
        // a check box item or toggle button has switched itself already; anything else switches
        Object source = e.getSource();
        boolean on = source instanceof JCheckBoxMenuItem ? ((JCheckBoxMenuItem) source).isSelected()
                : source instanceof JToggleButton ? ((JToggleButton) source).isSelected() : !isOn();
        if (resubmit) {
            mApp.getQuickPollController().setAllowResubmit(on);
        } else {
            mApp.getQuickPollController().setAllowDocumentAccess(on);
        }
        // Set after the controller changes, so every component bound to this action shows the new
        // state.
        putValue(SELECTED_KEY, on);
    }
}
