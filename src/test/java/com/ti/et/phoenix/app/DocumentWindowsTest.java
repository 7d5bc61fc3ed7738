/*
 * Drives a document workspace without starting the whole program. DocApp is an
 * ADocumentApplication whose perspective is a proxy that only supplies a menu bar holding the
 * shared Window menu, and Focus records the current and last document controllers. An
 * OpenedDocumentsManager built on DocApp's adapter is what the Window menu checks rely on. Setup
 * writes two small documents to a new temporary folder and adds a listener that logs each opened,
 * changed and closed event by window title. Every test body runs on the Swing event thread through
 * onEdt, so each check sees the state left once the Swing calls before it have returned.
 */
package com.ti.et.phoenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.controller.DocViewerManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.controller.IOpenedDocumentsAdapter;
import com.ti.et.phoenix.app.controller.OpenedDocumentsManager;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentModeListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.statusBar.controller.StatusBarItemListenerIterator;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Documents opened by a document workspace: tabs, the current document, closing, and the list of
 * open documents in the Window menu.
 */
public class DocumentWindowsTest {

    /**
     * Log of "opened <title>", "changed <title>" and "closed <title>" strings, in firing order;
     * tests clear it before checking only the events of a later step.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Shared by the test and DocApp. DocApp adds a plain "Reset layout" item first, so one
     * component is left once every document is closed.
     */
    private final JTIMenu windowMenu = new JTIMenu("Window");
    private DocApp app;
    private File algebra;
    private File geometry;

    @Before
    public void makeWorkspaceAndDocuments() throws Throwable {
        // A new folder for each test, so the two document files never collide with those of
        // another test.
        File folder = Files.createTempDirectory("docwindows").toFile();
        algebra = document(folder, "algebra.tns");
        geometry = document(folder, "geometry.tns");
        onEdt(() -> {
            app = new DocApp(windowMenu);
            // The manager is not kept in a field. The Window menu checks below depend on its being
            // built here, with the adapter, before any document is opened.
            new OpenedDocumentsManager(app.adapter());
            // Registered straight on Focus's iterator, the same object that
            // getDocumentListenerIterator returns, so every document event reaches this log.
            app.focus.listeners.addDocumentListenerInterface(new DocumentListenerInterface() {
                public void documentOpened(DocumentOpenedEvent e) {
                    events.add("opened " + e.getCurrentNspireWindow().getTitle());
                }

                public void documentChanged(DocumentChangedEvent e) {
                    events.add("changed " + e.getCurrentNspireWindow().getTitle());
                }

                public void documentClosed(DocumentClosedEvent e) {
                    events.add("closed " + e.getCurrentNspireWindow().getTitle());
                }
            });
        });
    }

    @Test
    public void openSwitchAndCloseDocuments() throws Throwable {
        onEdt(() -> {
            // Each open returns true once the file is read as a document. The document opened last
            // becomes the current one.
            assertTrue(app.openDocument(algebra, true, false, 0, null));
            assertTrue(app.openDocument(geometry, true, false, 0, null));
            DocController first = app.getNspireWindowForFile(algebra);
            DocController second = app.getNspireWindowForFile(geometry);
            // The active viewer's component is a tab pane with one tab per open document.
            JTabbedPane tabs = (JTabbedPane) app.viewers.getActiveDocViewer().getViewerComponent();
            assertEquals(2, app.getWindowCount());
            assertEquals(2, tabs.getTabCount());
            assertSame(second, app.focus.current);
            // ExecutionContext follows the same controller as the focus manager.
            assertSame(second, ExecutionContext.getCurrent());
            // Each open fires "opened" and then "changed" for that document, and the second
            // document's pair comes after the first's.
            assertEquals("[opened algebra.tns, changed algebra.tns, opened geometry.tns, changed geometry.tns]",
                    events.toString());

            // opening a document open already shows it again
            assertTrue(app.openDocument(algebra, true, false, 0, null));
            // Opening algebra again adds no window. It makes the first controller current and
            // moves the second one to last.
            assertEquals(2, app.getWindowCount());
            assertSame(first, app.focus.current);
            assertSame(second, app.focus.last);

            // Selecting tab 1, geometry, through the tab pane alone swaps current and last again,
            // so tab selection drives focus.
            tabs.setSelectedIndex(1);
            assertSame(second, app.focus.current);
            assertSame(first, app.focus.last);
            assertSame(second, ExecutionContext.getCurrent());

            // Cleared so that only the events from the close below are checked.
            events.clear();
            // close(true) returns true here. Afterwards the remaining document is current, and the
            // final event is its "changed", which comes after geometry's "closed".
            assertTrue(second.close(true));
            assertEquals(1, app.getWindowCount());
            assertNull(app.getNspireWindowForFile(geometry));
            assertSame(first, app.focus.current);
            assertSame(first, ExecutionContext.getCurrent());
            assertTrue(events.contains("closed geometry.tns"));
            assertEquals("changed algebra.tns", events.get(events.size() - 1));

            // Closing the last document leaves no tab and no current controller.
            assertTrue(first.close(true));
            assertEquals(0, app.getWindowCount());
            assertEquals(0, tabs.getTabCount());
            assertNull(app.focus.current);
        });
    }

    @Test
    public void aFileThatIsNoDocumentOpensNothing() throws Throwable {
        // Created in the system temp folder. Its text has none of the keys that document() writes,
        // and the test expects openDocument to return false, open no window and fire no events.
        File notADocument = File.createTempFile("notes", ".tns");
        Files.write(notADocument.toPath(), "just some notes".getBytes("UTF-8"));
        onEdt(() -> {
            assertFalse(app.openDocument(notADocument, true, false, 0, null));
            assertEquals(0, app.getWindowCount());
            assertTrue(events.isEmpty());
        });
    }

    @Test
    public void theWindowMenuListsTheOpenDocumentsAndShowsTheOneChosen() throws Throwable {
        onEdt(() -> {
            app.openDocument(algebra, true, false, 0, null);
            app.openDocument(geometry, true, false, 0, null);
            // Only the radio items, one for each open document, are counted; "Reset layout" is
            // skipped.
            List<JRadioButtonMenuItem> items = documentItems();
            assertEquals(2, items.size());
            // Each item is labelled with its 1-based position and the title. Only the current
            // document, geometry here, is marked selected.
            assertEquals("1 algebra.tns", items.get(0).getText());
            assertFalse(items.get(0).isSelected());
            assertTrue(items.get(1).isSelected());
            // With documents open, the adapter has been told to enable the document-dependent
            // menus.
            assertTrue(app.documentMenusEnabled);

            // Clicking an item makes its document current and moves the selection mark to that
            // item.
            items.get(0).doClick();
            assertSame(app.getNspireWindowForFile(algebra), app.focus.current);
            assertTrue(documentItems().get(0).isSelected());

            // After algebra closes, geometry moves up to position 1, so the labels are renumbered.
            app.getNspireWindowForFile(algebra).close(true);
            assertEquals(1, documentItems().size());
            assertEquals("1 geometry.tns", documentItems().get(0).getText());
            app.getNspireWindowForFile(geometry).close(true);
            assertEquals(0, documentItems().size());
            // Only "Reset layout" is left, and the adapter was last told to disable the
            // document-dependent menus.
            assertEquals(1, windowMenu.getMenuComponentCount());
            assertFalse(app.documentMenusEnabled);
        });
    }

    /**
     * Looks only at the menu's direct components, not at nested submenus.
     */
    private List<JRadioButtonMenuItem> documentItems() {
        List<JRadioButtonMenuItem> items = new ArrayList<JRadioButtonMenuItem>();
        for (int i = 0; i < windowMenu.getMenuComponentCount(); i++) {
            if (windowMenu.getMenuComponent(i) instanceof JRadioButtonMenuItem) {
                items.add((JRadioButtonMenuItem) windowMenu.getMenuComponent(i));
            }
        }
        return items;
    }

    /**
     * Writes a one-question document in java.util.Properties format. The tests then see its file
     * name, for example "algebra.tns", as the window title.
     */
    private static File document(File folder, String name) throws Throwable {
        Properties p = new Properties();
        p.setProperty("title", "");
        p.setProperty("questions", "1");
        p.setProperty("q1.text", "What is 2 + 2?");
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
        return file;
    }

    /** Runs the task on the event thread and rethrows what it throws. */
    private static void onEdt(Runnable task) throws Throwable {
        // invokeAndWait wraps whatever the task throws in an InvocationTargetException. Rethrowing
        // the cause lets a failed assertion reach JUnit as itself. This method must be called from
        // outside the event thread.
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** A document workspace with a Window menu and nothing else. */
    private static final class DocApp extends ADocumentApplication {

        /**
         * The single Focus is handed out both as getFocusManager() and by the adapter, so the
         * document code and the Window menu see the same current and last controllers.
         */
        private final Focus focus = new Focus();
        /**
         * Built last in the constructor, once the Window menu and the perspective exist, because
         * it receives this while the object is still being constructed.
         */
        private final DocViewerManager viewers;
        private final IPerspective perspective;
        private final JTIMenu windowMenu;
        /**
         * Set only through the adapter's updateDocumentDependentMenus.
         */
        private boolean documentMenusEnabled;

        DocApp(JTIMenu windowMenu) {
            this.windowMenu = windowMenu;
            // A plain JMenuItem, not a radio item, so documentItems never counts it.
            windowMenu.add(new JMenuItem("Reset layout"));
            final JMenuBar menuBar = new JMenuBar();
            menuBar.add(windowMenu);
            // The proxy answers only getMenuBar, and every other IPerspective method returns null.
            // Any method with a primitive return type therefore fails with a NullPointerException,
            // so only getMenuBar may be relied on.
            perspective = (IPerspective) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IPerspective.class},
                    (proxy, method, args) -> "getMenuBar".equals(method.getName()) ? menuBar : null);
            viewers = new DocViewerManager(this);
        }

        /**
         * Each call makes a new adapter. Every adapter reads this app's shared Focus, Window menu
         * and menu flag.
         */
        IOpenedDocumentsAdapter adapter() {
            return new IOpenedDocumentsAdapter() {
                public IDocFocusManager getFocusManager() {
                    return focus;
                }

                public JTIMenu getWindowMenu() {
                    return windowMenu;
                }

                public ADocumentApplication getApp() {
                    return DocApp.this;
                }

                public String getMoreDocumentsActionKey() {
                    return "action.test.moreDocuments";
                }

                public String getNullDocumentNameToDisplay() {
                    return "Untitled";
                }

                public String getNullDocumentTooltipToDisplay() {
                    return "not saved";
                }

                // Only records the flag; the Window menu test reads it back.
                public void updateDocumentDependentMenus(boolean enable) {
                    documentMenusEnabled = enable;
                }
            };
        }

        /**
         * Every controller gets a plain Document made from the arguments passed in.
         */
        public Document getNewDocument(ADocumentApplication app, DocController docWindow, boolean isTemplate) {
            return new Document(app, docWindow, isTemplate);
        }

        public DocViewerManager getDocViewerManager() {
            return viewers;
        }

        /**
         * Document mode is always on, and saving it to the preferences does nothing.
         */
        public boolean getAppDocMode() {
            return true;
        }

        public void saveAppDocModeToPrefFile(DocController controller) {
        }

        public int getMaxHandheldScaling() {
            return 200;
        }

        public int getMinHandheldScaling() {
            return 100;
        }

        public int getMaxBoldness() {
            return 200;
        }

        public int getMinBoldness() {
            return 100;
        }

        public IUserPropertyManagement getUserPropertyManager() {
            return null;
        }

        public IResourceManagement getResourceManager() {
            return null;
        }

        public IActionManager getActionManager() {
            return null;
        }

        public IFocusManager getFocusManager() {
            return focus;
        }

        public MainFrame getMainFrame() {
            return null;
        }

        public Application getParentApp() {
            return null;
        }

        public IPerspective getPerspective() {
            return perspective;
        }
    }

    /** Keeps the current and last documents. */
    private static final class Focus implements IDocFocusManager {

        /**
         * Kept for the life of Focus so that listeners added in setup stay registered.
         */
        private final DocumentListenerIterator listeners = new DocumentListenerIterator();
        /**
         * Written by the document code through the setters and read directly by the tests.
         */
        private DocController current;
        private DocController last;

        /**
         * No component focus is tracked: the setter ignores its argument and the getter returns
         * null.
         */
        public void setCurrentFocusedComponent(JComponent component) {
        }

        public JComponent getCurrentFocusedComponent() {
            return null;
        }

        public DocController getCurrentDocController() {
            return current;
        }

        public void setCurrentDocController(DocController controller) {
            current = controller;
        }

        public void setLastDocController(DocController controller) {
            last = controller;
        }

        public DocumentListenerIterator getDocumentListenerIterator() {
            return listeners;
        }

        /**
         * A new iterator on every call, so a listener added to one is not kept; the same holds for
         * the status bar iterator below.
         */
        public DocumentModeListenerIterator getDocumentModeListenerIterator() {
            return new DocumentModeListenerIterator();
        }

        public StatusBarItemListenerIterator getStatusBarItemListenerIterator() {
            return new StatusBarItemListenerIterator();
        }
    }
}
