/*
 * Checks that PerspectiveManager initialises a perspective it switches to and tells its listeners
 * about the change. Plain is a minimal DockingPerspective: its init marks it loaded, and its parts
 * are an empty panel and menu bar or null. The test adds two Plain perspectives and switches to
 * the first before registering the listener, so that switch isn't recorded. It then switches to
 * the second and to a key no perspective has. One event and the second perspective still current
 * show that the unknown key changed nothing and told no listener.
 */
package com.ti.et.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.status.StatusBar;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.phoenix.app.view.PerspectiveManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.junit.Test;

public class PerspectiveSwitchTest {

    /** A perspective with an empty content. */
    static class Plain extends DockingPerspective {
        Plain(String key) {
            super(key, ".");
        }

        @Override
        public void init() {
            super.init();
            // Marking it loaded in init lets the test tell from isLoaded that the switch ran init.
            setLoaded(true);
        }

        public JComponent getContent() {
            // Each call returns a new empty panel.
            return new JPanel();
        }

        public JMenuBar getMenuBar() {
            return new JMenuBar();
        }

        public JComponent getToolBar() {
            return null;
        }

        public StatusBar getStatusBar() {
            return null;
        }

        public JComponent getPanel(String key) {
            return null;
        }

        public JComponent getWorkingArea() {
            return null;
        }

        public DockableFrame getLeftPanel() {
            return null;
        }

        /**
         * Always true, so the manager can switch away from this perspective at any time.
         */
        public boolean canSwitchPerspective() {
            return true;
        }

        public void navigatePerspective(int direction) {
        }
    }

    @Test
    public void switchInitsThePerspectiveAndTellsTheListeners() throws Exception {
        Application app = TestApp.start();
        final PerspectiveManager pm = app.getMainFrame().getPerspectiveManager();
        final Plain first = new Plain("test.first");
        final Plain second = new Plain("test.second");
        final List<String> events = new ArrayList<String>();
        // Every call to the manager runs in one event-thread task, and the events list is only
        // read after it ends.
        TestApp.onEdt(new Runnable() {
            public void run() {
                pm.addPerspective(first);
                pm.addPerspective(second);
                pm.switchPerspective("test.first");
                pm.addPerspectiveChangeListener(new PerspectiveChangeListener() {
                    public void perspectiveChanged(String fromKey, String toKey) {
                        // Records each change as from>to, so the order of the keys is checked too.
                        events.add(fromKey + ">" + toKey);
                    }
                });
                pm.switchPerspective("test.second");
                pm.switchPerspective("no.such.perspective");
            }
        });
        assertTrue(second.isLoaded());
        assertEquals("test.second", pm.getCurrentPerspectiveKey());
        assertEquals(1, events.size());
        assertEquals("test.first>test.second", events.get(0));
    }
}
