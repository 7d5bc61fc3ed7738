package com.ti.et.myfilesws;

import com.ti.eps.nav.host.model.database.DatabaseState;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.gui.ClientsConnectedPanel;
import com.ti.et.classws.gui.DatabaseStatusPanel;
import com.ti.et.classws.gui.StudentsLoggedPanel;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.AbstractApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The "myfiles" delegate: the host's view of the files and the classroom connections around
 * them. It shows no perspective of its own; once the host window shows it puts the host's status
 * items in the window's status strip: in the classroom edition, the students logged in to the
 * running class and the handhelds connected, and whenever the data store folder can't be reached,
 * the database-offline item. It has no strings, preferences or actions of its own and gives the
 * host's.
 */
public class MyFilesApplication extends AbstractApplication {

    /** How often the data store folder is looked at, in milliseconds. */
    private static final int DATABASE_CHECK_DELAY = 2000;

    private final Application mParentApp;
    private DatabaseStatusPanel databaseStatusPanel;

    /**
     * @param parentApp the host application
     */
    public MyFilesApplication(Application parentApp) {
        setName("myfiles");
        mParentApp = parentApp;
    }

    @Override
    public void didOpen() {
        // Outside the classroom edition nothing is added to the strip and no timer starts, so the
        // database-offline item never shows.
        if (!ProductConfig.isClassroomEdition()) {
            return;
        }
        JPanel strip = getMainFrame().getStatusStrip();
        strip.add(new StudentsLoggedPanel());
        strip.add(new ClientsConnectedPanel());
        // The strip lays out the two new items only after revalidate.
        strip.revalidate();
        // The first check runs at once, so a data store that is already offline shows without
        // waiting the first 2000 ms.
        showDatabaseState();
        // A Swing timer fires on the event dispatch thread, so showDatabaseState may change the
        // strip directly. This timer repeats every 2000 ms and is never stopped.
        new Timer(DATABASE_CHECK_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDatabaseState();
            }
        }).start();
    }

    /**
     * Shows the database-offline item while the data store folder can't be reached; it is made
     * anew each time the folder is lost, so that it names the folder in use.
     */
    private void showDatabaseState() {
        boolean offline = NavOneHomeFactory.getInstance().getNavDataStoreHelper()
                .getDatabaseState() == DatabaseState.DISCONNECTED;
        JPanel strip = getMainFrame().getStatusStrip();
        // The strings come from the resource manager of the delegate registered as "nav", not from
        // the host's. The lookup runs at every check, even when nothing changes.
        IResourceManagement nav = mParentApp.getAppDelegateManager().getDelegate("nav").getResourceManager();
        // The item is added only on a change from online to offline and removed only on the change
        // back. When the state holds, the last branch returns without redrawing.
        if (offline && databaseStatusPanel == null) {
            databaseStatusPanel = new DatabaseStatusPanel(nav.lookupMessage("statusbar.databaseoffline.title"),
                    nav.lookupMessage("statusbar.databaseoffline.tooltip"));
            // Index 0 puts the item ahead of the students and clients items.
            strip.add(databaseStatusPanel, 0);
        } else if (!offline && databaseStatusPanel != null) {
            strip.remove(databaseStatusPanel);
            databaseStatusPanel = null;
        } else {
            return;
        }
        strip.revalidate();
        strip.repaint();
    }

    /** @return the host's preferences */
    public IUserPropertyManagement getUserPropertyManager() {
        return mParentApp.getUserPropertyManager();
    }

    /** @return the host's strings */
    public IResourceManagement getResourceManager() {
        return mParentApp.getResourceManager();
    }

    /** @return the host's actions */
    public IActionManager getActionManager() {
        return mParentApp.getActionManager();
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
}
