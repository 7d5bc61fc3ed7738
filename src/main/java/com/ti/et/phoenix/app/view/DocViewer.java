package com.ti.et.phoenix.app.view;

import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a workspace's open documents, one tab each. Selecting a tab makes its document the
 * workspace's current one; when a document's view leaves its tab (the document closed), the
 * workspace forgets the document and the document of the tab selected then becomes the current
 * one.
 */
public class DocViewer {

    private final ADocumentApplication app;
    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    /** The controllers of the documents by their views. */
    private final Map<Component, DocController> controllers = new HashMap<Component, DocController>();

    /**
     * @param app the workspace whose documents are shown
     */
    public DocViewer(ADocumentApplication app) {
        this.app = app;
        tabs.setName("DocViewerTabs");
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // While a closed document's view leaves its tab, the workspace chooses the
                // current document once the view is gone.
                if (isClosing()) {
                    return;
                }
                DocController selected = getSelectedDocController();
                // The current document is set only when the selection differs from it, so a tab
                // selected by selectDocument does not set it twice.
                if (selected != null && selected != DocViewer.this.app.focusManager().getCurrentDocController()) {
                    DocViewer.this.app.setCurrentDocument(selected);
                }
            }
        });
        tabs.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentRemoved(ContainerEvent e) {
                // Dropping the view's entry first means a closed document no longer counts in
                // isClosing, and a view removed twice finds no controller the second time.
                DocController removed = controllers.remove(e.getChild());
                if (removed != null && removed.getDocument() != null) {
                    DocViewer.this.app.removeDocument(removed.getDocument());
                }
            }
        });
    }

    /** @return the component that shows the tabs */
    public JComponent getViewerComponent() {
        return tabs;
    }

    /**
     * Shows the document in a new tab, titled with its file's name.
     *
     * @param activate whether the tab is selected
     */
    public void addDocument(DocController controller, Icon icon, boolean activate) {
        JComponent view = controller.getDocComponent();
        // The view is mapped before its tab is added because adding the first tab selects it and
        // fires the change listener, which looks the controller up by view.
        controllers.put(view, controller);
        // The tab's tooltip is the controller's name.
        tabs.addTab(controller.getTitle(), icon, view, controller.getName());
        if (activate) {
            selectDocument(controller);
        }
    }

    /**
     * Selects the tab of the document and makes it the current one, even when it is selected
     * already.
     */
    public void selectDocument(DocController controller) {
        Component view = controller.getDocComponent();
        // A document with no tab here is ignored.
        if (tabs.indexOfComponent(view) < 0) {
            return;
        }
        if (tabs.getSelectedComponent() != view) {
            tabs.setSelectedComponent(view);
        }
        // A document that is already current is activated again rather than set anew.
        if (app.focusManager().getCurrentDocController() != controller) {
            app.setCurrentDocument(controller);
        } else {
            controller.activate();
        }
    }

    /**
     * Shows the document of that name (the path of its file) and gives it the focus.
     */
    public void setActiveDocument(String name) {
        // The first document with that name is shown; an unknown name changes nothing.
        for (DocController controller : controllers.values()) {
            if (controller.getName().equals(name)) {
                selectDocument(controller);
                return;
            }
        }
    }

    /**
     * True while any mapped document is closed but its view is still in its tab.
     */
    private boolean isClosing() {
        for (DocController controller : controllers.values()) {
            if (controller.isClosed()) {
                return true;
            }
        }
        return false;
    }

    /** @return the controller of the document whose tab is selected, or null */
    public DocController getSelectedDocController() {
        Component selected = tabs.getSelectedComponent();
        return selected == null ? null : controllers.get(selected);
    }
}
