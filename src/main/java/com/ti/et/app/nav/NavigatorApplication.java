package com.ti.et.app.nav;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.view.GlobalToolBar;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.AbstractApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The "nav" delegate: the classroom services the workspaces share. It shows no perspective of its
 * own; it holds the classroom actions of the Class, Tools and Settings menus, the strings of the
 * class and status bar items, and keeps the class the teacher selects, so that the next start
 * opens the workspaces on that class again.
 */
public class NavigatorApplication extends AbstractApplication {

    /**
     * Field initializers run before the constructor body, so the controller exists before the
     * action manager is made.
     */
    private final QuickPollController quickPollController = new QuickPollController();

    private static final Logger LOG = Logger.getLogger(NavigatorApplication.class.getName());

    /** The delegate's preferences file in the app prefs folder. */
    private static final String PREF_FILE_NAME = "NavigatorPreferences";
    /** The preference that holds the id of the class selected last. */
    static final String SELECTED_CLASS_PROPERTY = "selectedClassPeriodID";

    private final Application mParentApp;
    private final IUserPropertyManagement userPropertyManagement;
    private final IResourceManagement resourceManagement;
    private final NavigatorActionManager mActionManager;
    private GlobalToolBar globalToolBar;

    /**
     * @param parentApp the host application
     */
    public NavigatorApplication(Application parentApp) {
        setName("nav");
        mParentApp = parentApp;
        userPropertyManagement = UserPropertyManagementFactory.getUserPropertyManagement(
                ProductConfig.getAppPrefsFolder(), PREF_FILE_NAME, null);
        resourceManagement = ResourceManagementFactory.getResourceManagement("navigatorstrings", "/navigatoricons/");
        // Must follow resourceManagement: PendingAction reads it through getResourceManager while
        // being built.
        mActionManager = new NavigatorActionManager(this);
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent event) {
                ClassPeriod cp = event.getSelection().getClassPeriod();
                // Writes only when the class really changes; a selection without a class leaves
                // the stored id as it is. When nothing is stored the comparison is against -1.
                if (cp != null && cp.getClassPeriodID() != userPropertyManagement.getInteger(SELECTED_CLASS_PROPERTY, -1)) {
                    userPropertyManagement.setInteger(SELECTED_CLASS_PROPERTY, cp.getClassPeriodID());
                }
            }
        });
    }

    /**
     * Selects the class the teacher had selected last, or else the first visible class, so that
     * the workspaces open on a class.
     */
    @Override
    public void init() {
        Runnable select = new Runnable() {
            public void run() {
                selectStartClass();
            }
        };
        // The selection is always set on the event thread; from any other thread init waits for
        // it, so a class is selected once init returns.
        if (SwingUtilities.isEventDispatchThread()) {
            select.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(select);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees it; the class may then not be
            // selected.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Logged, not thrown: the program goes on with no class selected.
            LOG.log(Level.SEVERE, "can't select the class to start with", e.getCause());
        }
    }

    private void selectStartClass() {
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        List<ClassPeriod> visible = roster.getVisibleClassPeriods();
        // With no visible class nothing is selected, and the stored id is kept for a later start.
        if (visible.isEmpty()) {
            return;
        }
        // The stored class is used only if it still exists and is not hidden. Example: stored id
        // of a hidden class, visible classes [A, B], selects A.
        ClassPeriod last = roster.getClassPeriodByID(userPropertyManagement.getInteger(SELECTED_CLASS_PROPERTY, -1));
        ClassPeriod start = last != null && !last.isHidden() ? last : visible.get(0);
        NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(start));
    }

    /** @return the tool bar the workspaces share, which holds the class picker */
    public synchronized GlobalToolBar getGlobalToolBar() {
        // Made on first use; the method is synchronized so two threads can't each make one.
        if (globalToolBar == null) {
            globalToolBar = new GlobalToolBar(resourceManagement);
        }
        return globalToolBar;
    }

    public IUserPropertyManagement getUserPropertyManager() {
        return userPropertyManagement;
    }

    public IResourceManagement getResourceManager() {
        return resourceManagement;
    }

    public IActionManager getActionManager() {
        return mActionManager;
    }

    /** @return null: the delegate shows no perspective, so nothing of its own takes the focus */
    public IFocusManager getFocusManager() {
        return null;
    }

    public MainFrame getMainFrame() {
        return mParentApp.getMainFrame();
    }

    public Application getParentApp() {
        return mParentApp;
    }

    /** @return null: the delegate has no perspective of its own */
    public IPerspective getPerspective() {
        return null;
    }

    /** Puts the shared tool bar, with the class picker, above every workspace. */
    @Override
    public void didOpen() {
        getMainFrame().getGlobalBar().add(getGlobalToolBar(), BorderLayout.LINE_START);
        getGlobalToolBar().getClassPicker().updateList(false);
        // Lays the global bar out again so the added tool bar shows.
        getMainFrame().getGlobalBar().revalidate();
    }

    /** @return the classroom's quick polls */
    public QuickPollController getQuickPollController() {
        return quickPollController;
    }
}
