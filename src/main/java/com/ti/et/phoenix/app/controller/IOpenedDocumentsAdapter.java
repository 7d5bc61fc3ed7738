package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.view.IDocFocusManager;

/**
 * What a workspace gives the {@link OpenedDocumentsManager}: its focus manager, its Window menu,
 * the key of its "more documents" action, the labels of a document that has no file, and the
 * menus that need an open document.
 */
public interface IOpenedDocumentsAdapter {

    /**
     * The manager registers itself with this focus manager's listeners and checks its current
     * document in the menu.
     */
    IDocFocusManager getFocusManager();

    /** @return the Window menu, whose end lists the open documents */
    JTIMenu getWindowMenu();

    /**
     * The workspace whose windows are listed; the menu is built only once its perspective has a
     * menu bar.
     */
    ADocumentApplication getApp();

    /** @return the key, in the workspace's strings, of the item that lists all open documents */
    String getMoreDocumentsActionKey();

    /** @return the name shown for a document that has no file */
    String getNullDocumentNameToDisplay();

    /** @return the tool tip shown for a document that has no file */
    String getNullDocumentTooltipToDisplay();

    /** Enables or disables the menus that need an open document. */
    void updateDocumentDependentMenus(boolean enable);
}
