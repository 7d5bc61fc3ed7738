/*
 * Keeps a workspace's Window menu in step with its open documents. The constructor registers this
 * object as a document listener, and each open, change or close event runs update(), which
 * rebuilds the menu's tail. Before adding anything, update() removes the items it added last time,
 * so the workspace's own items stay where they are. unregisterListeners() removes the
 * registration; after it, events no longer reach update().
 */
package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Lists a workspace's open documents at the end of its Window menu, the current one checked;
 * choosing one shows it. Past {@value #LISTED} documents, an item opens a list of them all. It
 * also enables the menus that need an open document while one is.
 */
public class OpenedDocumentsManager implements DocumentListenerInterface {

    /** How many documents the Window menu lists itself. */
    static final int LISTED = 9;

    private final IOpenedDocumentsAdapter adapter;
    /** The items this manager added to the Window menu. */
    private final List<Component> addedItems = new ArrayList<Component>();

    /**
     * @param adapter what the workspace gives the manager
     */
    public OpenedDocumentsManager(IOpenedDocumentsAdapter adapter) {
        this.adapter = adapter;
        adapter.getFocusManager().getDocumentListenerIterator().addDocumentListenerInterface(this);
    }

    /** Stops following the workspace's documents. */
    public void unregisterListeners() {
        adapter.getFocusManager().getDocumentListenerIterator().removeDocumentListenerInterface(this);
    }

    public void documentOpened(DocumentOpenedEvent event) {
        update();
    }

    public void documentChanged(DocumentChangedEvent event) {
        update();
    }

    public void documentClosed(DocumentClosedEvent event) {
        update();
    }

    /**
     * The document-dependent menus are enabled or disabled before the early returns. That still
     * happens while the perspective or Window menu is not built yet.
     */
    private void update() {
        ADocumentApplication app = adapter.getApp();
        adapter.updateDocumentDependentMenus(app.getWindowCount() > 0);
        // The Window menu exists once the workspace's perspective is built.
        if (app.getPerspective() == null || app.getPerspective().getMenuBar() == null) {
            return;
        }
        JTIMenu menu = adapter.getWindowMenu();
        if (menu == null) {
            return;
        }
        // Only the items recorded in addedItems are removed. Clearing the list afterwards keeps
        // the next rebuild from removing them again.
        for (Component item : addedItems) {
            menu.remove(item);
        }
        addedItems.clear();
        List<DocController> windows = app.getWindows();
        // With no documents open, nothing is added, not even the separator.
        if (windows.isEmpty()) {
            return;
        }
        addItem(menu, new JPopupMenu.Separator());
        DocController current = adapter.getFocusManager().getCurrentDocController();
        // The numbered items stop at LISTED. With 12 documents open, items 1 to 9 are added, and
        // the size check below adds the item that lists all 12.
        for (int i = 0; i < windows.size() && i < LISTED; i++) {
            final DocController window = windows.get(i);
            // The numbers start at 1. An item is checked only when its controller is the same
            // object as the focus manager's current one.
            JRadioButtonMenuItem item = new JRadioButtonMenuItem((i + 1) + " " + displayName(window), window == current);
            // A document with an empty name gets the workspace's tool tip for a document that has
            // no file.
            item.setToolTipText(window.getName().isEmpty() ? adapter.getNullDocumentTooltipToDisplay() : window.getName());
            item.setName("openedDocument" + (i + 1));
            // Each listener captures its own controller. Choosing the item selects that document
            // in the workspace's viewer.
            item.addActionListener(e -> show(window));
            addItem(menu, item);
        }
        if (windows.size() > LISTED) {
            addItem(menu, new JMenuItem(new MoreDocumentsAction()));
        }
    }

    private void addItem(JTIMenu menu, Component item) {
        menu.add(item);
        addedItems.add(item);
    }

    private String displayName(DocController window) {
        return window.getTitle().isEmpty() ? adapter.getNullDocumentNameToDisplay() : window.getTitle();
    }

    private void show(DocController window) {
        adapter.getApp().getDocViewerManager().getActiveDocViewer().selectDocument(window);
    }

    /**
     * Lists all open documents and shows the one chosen.
     */
    private final class MoreDocumentsAction extends MasterBaseAbstractAction {

        private static final long serialVersionUID = 1L;

        MoreDocumentsAction() {
            super(adapter.getApp().getResourceManager(), adapter.getMoreDocumentsActionKey());
        }

        public void actionPerformed(ActionEvent e) {
            List<DocController> windows = adapter.getApp().getWindows();
            String[] names = new String[windows.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = (i + 1) + " " + displayName(windows.get(i));
            }
            DocController current = adapter.getFocusManager().getCurrentDocController();
            // indexOf gives -1 when no document is current or the current one is not listed. The
            // dialog then opens with nothing preselected.
            int currentIndex = windows.indexOf(current);
            Object chosen = JOptionPane.showInputDialog(adapter.getApp().getMainFrame(),
                    MessageUtils.lookupMessage("app.openedDocuments.choose"), (String) getValue(NAME),
                    JOptionPane.PLAIN_MESSAGE, null, names, currentIndex < 0 ? null : names[currentIndex]);
            for (int i = 0; i < names.length; i++) {
                // The dialog returns one of the names elements, or null on cancel. Comparing by
                // identity therefore finds the chosen index, and a cancel matches nothing.
                if (names[i] == chosen) {
                    show(windows.get(i));
                }
            }
        }
    }
}
