/*
 * Checks the started program and two of its services. TestApp.start launches the program only when
 * no instance exists and waits for the main frame to show, so every test in a run shares one live
 * instance. The first two tests check that frame, its menu bar, the exit action and an action of
 * the review workspace delegate. The last two check that user preferences survive into a second
 * manager over the same folder, and how bundle messages are looked up and formatted.
 */
package com.ti.et.phoenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagement;

import java.io.File;

import org.junit.Test;

public class ApplicationTest {

    @Test
    public void mainShowsTheMainFrameWithItsMenus() throws Exception {
        // A second call reuses the instance that is already running, so what this test sees may
        // already have been changed by earlier tests.
        Application app = TestApp.start();
        assertTrue(app.getMainFrame().isShowing());
        assertNotNull(app.getMainFrame().getJMenuBar());
        assertNotNull(app.getActionManager().getAction("action.exit"));
    }

    @Test
    public void everyPerspectiveIsBuiltBeforeTheWorkspacesOpen() throws Exception {
        Application app = TestApp.start();
        // Review binds Window > Auto-Hide Left Panel to its left panel when it opens
        IApplication review = app.getAppDelegateManager().getDelegate("review");
        assertTrue(review.getActionManager().getAction("action.autohidePanel").isEnabled());
    }

    @Test
    public void preferenceWrittenByOneManagerIsReadByANewOne() throws Exception {
        // Both managers use this folder and the name "Test", so the second one reads what the
        // first stored; the sets run first, so values left by an earlier run are overwritten.
        File folder = new File(ProductConfig.getAppPrefsFolder(), "prefs-test");
        IUserPropertyManagement first = new UserPropertyManagement(folder.getPath(), "Test", null);
        first.setUserProperty("answer", "forty-two");
        first.setInteger("height", 88);
        IUserPropertyManagement second = new UserPropertyManagement(folder.getPath(), "Test", null);
        assertEquals("forty-two", second.getUserProperty("answer"));
        assertEquals(88, second.getInteger("height", 0));
        // "missing" was never set, so the default passed in, 7, comes back.
        assertEquals(7, second.getInteger("missing", 7));
    }

    @Test
    public void bundleKeyIsLookedUpAndFormatted() {
        IResourceManagement rm = ResourceManagementFactory.getResourceManagement(Application.BUNDLE, Application.ICONS);
        assertEquals("Exit", rm.lookupMessage("action.exit.text"));
        assertTrue(rm.getFormattedString("action.about.message", new Object[] {"Title"}).startsWith("Title\n"));
        // An unknown key is returned as the key text itself, not as null and not as an exception.
        assertEquals("no.such.key", rm.lookupMessage("no.such.key"));
    }
}
