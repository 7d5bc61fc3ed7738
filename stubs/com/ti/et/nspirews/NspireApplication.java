/*
 * Stand-in for the document workspace (the "nspire" delegate), which opens and shows documents
 * through the document engine. Here its perspective ("nspire") shows each document opened with
 * openDocument(File) in a tab, as plain pages of question text, one page a question; Page Up and
 * Page Down turn the pages, and File > Open Document opens one from a file chooser.
 * openViewlessDoc(File) opens a document without a view.
 */
package com.ti.et.nspirews;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.status.StatusBar;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.AbstractApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.statusBar.EmptyStatusBar;
import com.ti.et.phoenix.toolpalette.PhxToolBar;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import com.ti.et.phoenix.utils.PlatformManagement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The document workspace. It uses the host's strings, preferences and shared actions.
 */
public class NspireApplication extends AbstractApplication {

    private final Application mParentApp;
    private final NspirePerspective perspective;

    /**
     * Makes the workspace and registers its perspective.
     *
     * @param parentApp the host application
     */
    public NspireApplication(Application parentApp) {
        setName("nspire");
        mParentApp = parentApp;
        perspective = new NspirePerspective(parentApp);
        parentApp.registerPerspective(this, perspective);
    }

    /**
     * Opens a document in the engine without showing it.
     *
     * @param document the .tns (or .tnsp) file
     * @return the open document's controller; its context's id is no other open document's
     * @throws BadDocumentException when the file is no readable document
     */
    public DocController openViewlessDoc(File document) throws BadDocumentException {
        DocController controller = new DocController();
        Document opened = new Document(this, controller, false);
        try {
            opened.open(document);
        } catch (BadDocumentException e) {
            controller.close(true);
            throw e;
        }
        return controller;
    }

    /**
     * Opens a document and shows it in a new tab of the workspace, as the current document.
     * Selecting a document's tab makes it the current document.
     *
     * @param document the .tns (or .tnsp) file
     * @throws BadDocumentException when the file is no readable document
     */
    public void openDocument(File document) throws BadDocumentException {
        DocController controller = openViewlessDoc(document);
        perspective.show(controller);
    }

    /** @return the host's preferences */
    public IUserPropertyManagement getUserPropertyManager() {
        return mParentApp.getUserPropertyManager();
    }

    /** @return the host's strings */
    public IResourceManagement getResourceManager() {
        return mParentApp.getResourceManager();
    }

    /** @return the host's shared actions */
    public IActionManager getActionManager() {
        return mParentApp.getActionManager();
    }

    /** @return null: nothing of the workspace follows the focus */
    public IFocusManager getFocusManager() {
        return null;
    }

    public MainFrame getMainFrame() {
        return mParentApp.getMainFrame();
    }

    public Application getParentApp() {
        return mParentApp;
    }

    public IPerspective getPerspective() {
        return perspective;
    }

    /**
     * The workspace's perspective: the host's menus, and a tab for each document shown.
     */
    private static final class NspirePerspective implements IPerspective {

        private final Application parentApp;
        private final Map<Component, DocController> controllers = new HashMap<Component, DocController>();
        private JTabbedPane documents;
        private JMenuBar menuBar;
        private PhxToolBar toolBar;
        private StatusBar statusBar;
        private JPanel content;

        NspirePerspective(Application parentApp) {
            this.parentApp = parentApp;
        }

        public String getKey() {
            return "nspire";
        }

        public String getDisplayName() {
            return parentApp.getResourceManager().lookupMessage("action.nspirePerspective.text");
        }

        public String getDescription() {
            return getDisplayName();
        }

        public void init() {
            if (isLoaded()) {
                return;
            }
            documents = new JTabbedPane();
            documents.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    DocController selected = controllers.get(documents.getSelectedComponent());
                    if (selected != null) {
                        selected.activate();
                    }
                }
            });
            menuBar = ((AppActionManager) parentApp.getActionManager()).createHostMenuBar();
            menuBar.getMenu(0).insert(new OpenAction(parentApp), 0);
            toolBar = new PhxToolBar("nspiretoolbar");
            statusBar = new EmptyStatusBar();
            content = new JPanel(new BorderLayout());
            content.add(toolBar, BorderLayout.PAGE_START);
            content.add(documents, BorderLayout.CENTER);
            content.add(statusBar, BorderLayout.PAGE_END);
        }

        public boolean isLoaded() {
            return content != null;
        }

        /** Shows the document in a new tab and selects it, which makes it the current document. */
        void show(DocController controller) {
            init();
            controllers.put(controller.getDocComponent(), controller);
            documents.addTab(controller.getTitle(), controller.getDocComponent());
            documents.setSelectedComponent(controller.getDocComponent());
        }

        public JComponent getContent() {
            return content;
        }

        public JMenuBar getMenuBar() {
            return menuBar;
        }

        public JComponent getToolBar() {
            return toolBar;
        }

        public StatusBar getStatusBar() {
            return statusBar;
        }

        /** @return null: the workspace has no panels */
        public JComponent getPanel(String key) {
            return null;
        }

        public JComponent getWorkingArea() {
            return documents;
        }

        /** @return null: the workspace has no side panel */
        public DockableFrame getLeftPanel() {
            return null;
        }

        public boolean canSwitchPerspective() {
            return true;
        }

        /** Selects the next document's tab (direction 1) or the one before, wrapping around. */
        public void navigatePerspective(int direction) {
            int count = documents == null ? 0 : documents.getTabCount();
            if (count > 0) {
                int step = direction == 1 ? 1 : count - 1;
                documents.setSelectedIndex((documents.getSelectedIndex() + step) % count);
            }
        }
    }

    /** Opens a document chosen in a file chooser in the document workspace. */
    private static final class OpenAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final Application parentApp;

        OpenAction(Application parentApp) {
            super(parentApp.getResourceManager().lookupMessage("action.openDocument.text"));
            this.parentApp = parentApp;
        }

        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser(PlatformManagement.getApplicationDocumentsFolder());
            chooser.setFileFilter(new FileNameExtensionFilter("tns, tnsp", "tns", "tnsp"));
            if (chooser.showOpenDialog(parentApp.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
                try {
                    ((NspireApplication) parentApp.getAppDelegateManager().getDelegate("nspire"))
                            .openDocument(chooser.getSelectedFile());
                } catch (BadDocumentException ex) {
                    JOptionPane.showMessageDialog(parentApp.getMainFrame(), ex.getMessage());
                }
            }
        }
    }
}
