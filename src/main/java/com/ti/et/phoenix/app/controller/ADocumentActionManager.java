package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.utils.TIFileChooser;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Base of the action managers of the workspaces that open documents. It makes the actions every
 * such workspace has: open a document, and show the current document in handheld or computer
 * view. Their strings are the host's. A subclass calls {@link #initActions()} and
 * {@link #initCmdToActionMap()} from its constructor.
 */
public abstract class ADocumentActionManager extends ActionManagerAdapter {

    /** The actions that change the view mode of the current document. */
    public static final String[] docModeActions = {"action.handheldView", "action.computerView"};

    /** The host preference that keeps the view chosen last: "handheld" or "normal". */
    private static final String VIEW_PROPERTY = "view";

    /** The workspace. */
    protected ADocumentApplication mApp;
    /** The workspace's focus manager, which knows the current document. */
    protected IDocFocusManager mFocusManager;
    /** The actions that need an open document, disabled while none is open. */
    protected String[] noWindowsOpenedActions = docModeActions;

    /**
     * The three actions stay null until initActions() runs, so calling initCmdToActionMap() first
     * registers their keys with null actions.
     */
    private MasterBaseAbstractAction openDocumentAction;
    private MasterBaseAbstractAction handheldViewAction;
    private MasterBaseAbstractAction computerViewAction;

    /**
     * @param app the workspace
     */
    public ADocumentActionManager(ADocumentApplication app) {
        mApp = app;
        // The focus manager is taken once; the view actions ask it for the current document each
        // time they run.
        mFocusManager = app.focusManager();
    }

    /**
     * Makes the open and view actions; the view actions are enabled while a document is open.
     */
    @Override
    public void initActions() {
        IResourceManagement strings = mApp.getParentApp().getResourceManager();
        openDocumentAction = new OpenDocumentAction(strings);
        handheldViewAction = new DocumentViewAction(strings, "action.handheldView", true);
        computerViewAction = new DocumentViewAction(strings, "action.computerView", false);
        // The view actions get their state here from the count of open windows; nothing in this
        // class changes it afterwards.
        boolean documentOpen = mApp.getWindowCount() > 0;
        handheldViewAction.setEnabled(documentOpen);
        computerViewAction.setEnabled(documentOpen);
    }

    /** Registers the actions made by {@link #initActions()} under their keys. */
    public void initCmdToActionMap() {
        actionsMap.put("action.openDocument", openDocumentAction);
        actionsMap.put("action.handheldView", handheldViewAction);
        actionsMap.put("action.computerView", computerViewAction);
    }

    /**
     * Opens a document chosen in a file chooser and shows it as the current document.
     */
    private final class OpenDocumentAction extends MasterBaseAbstractAction {

        private static final long serialVersionUID = 1L;

        private final IResourceManagement strings;

        OpenDocumentAction(IResourceManagement strings) {
            super(strings, "action.openDocument");
            // Kept for the file filter label and the error message, which are looked up when the
            // action runs.
            this.strings = strings;
        }

        public void actionPerformed(ActionEvent e) {
            TIFileChooser chooser = new TIFileChooser(null, JFileChooser.OPEN_DIALOG, false, mApp.getMainFrame());
            chooser.addFilter(strings.lookupMessage("action.openDocument.filter"), new String[] {"tns", "tnsp"});
            // Cancelling or closing the chooser returns without opening anything.
            if (chooser.showDialog(mApp.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            // A false result from openDocument shows an error that names the chosen file, with the
            // action's name as the title.
            if (!mApp.openDocument(file, true, false, 0, null)) {
                JOptionPane.showMessageDialog(mApp.getMainFrame(),
                        strings.getFormattedString("action.openDocument.error", new Object[] {file.getName()}),
                        (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Shows the current document in handheld view or in computer view, and keeps that view as the
     * one documents open in.
     */
    private final class DocumentViewAction extends MasterBaseAbstractAction {

        private static final long serialVersionUID = 1L;

        private final boolean deviceMode;

        DocumentViewAction(IResourceManagement strings, String key, boolean deviceMode) {
            super(strings, key);
            this.deviceMode = deviceMode;
        }

        public void actionPerformed(ActionEvent e) {
            DocController current = mFocusManager.getCurrentDocController();
            // With no current document the action does nothing, and the view preference is left as
            // it was.
            if (current == null) {
                return;
            }
            // The document's view changes first, then its mode is saved, then the host preference
            // is set: "handheld" when deviceMode is true, "normal" otherwise.
            current.getDocumentMode().adjustViewModeOpenedDoc(deviceMode);
            mApp.saveAppDocModeToPrefFile(current);
            mApp.getParentApp().getUserPropertyManager().setUserProperty(VIEW_PROPERTY, deviceMode ? "handheld" : "normal");
        }
    }
}
