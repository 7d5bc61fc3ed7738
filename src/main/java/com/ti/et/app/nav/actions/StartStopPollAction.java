package com.ti.et.app.nav.actions;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.app.nav.QuickPollController;

import java.awt.event.ActionEvent;


/**
 * File &gt; Stop Poll / Start Poll (and Review's tool bar button): stops the running poll, so
 * the handhelds can't answer it any more, or starts the stopped poll again. Its name says which
 * it does; enabled while a poll runs, or a stopped poll is still shown in Review.
 */
public class StartStopPollAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final NavigatorApplication mApp;
    private final String key;

    public StartStopPollAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        app.getQuickPollController().addChangeListener(e -> updateEnableState());
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        QuickPollController controller = mApp.getQuickPollController();
        // The name is set again on each change: the stop text while a poll runs, the start text
        // otherwise, for the menu and the tool bar button alike.
        putValue(NAME, mApp.getResourceManager().lookupMessage(controller.isRunning() ? key + ".stop.text" : key + ".text"));
        // A stopped poll can be started only when the controller can resume it; otherwise the
        // action is disabled.
        setEnabled(controller.isRunning() || controller.canResume());
    }

    public void actionPerformed(ActionEvent e) {
        QuickPollController controller = mApp.getQuickPollController();
        // The choice follows the controller's state at click time, not the name shown, so a label
        // not yet updated still does what the state calls for.
        if (controller.isRunning()) {
            controller.stopPoll();
        } else {
            controller.resumePoll();
        }
    }
}
