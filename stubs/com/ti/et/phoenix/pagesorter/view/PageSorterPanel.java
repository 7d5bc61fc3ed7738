/*
 * Stand-in for the document engine's page sorter panel: the panel of a workspace that shows the
 * page sorter of the document the engine shows now.
 */
package com.ti.et.phoenix.pagesorter.view;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.panel.GenericPanel;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the page sorter of the workspace's document that is the engine's current one, or a
 * message while there is none. While a document of another workspace is current, the sorter shown
 * last stays.
 */
public class PageSorterPanel extends GenericPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel noDocument = new JLabel(
            MessageUtils.lookupMessage("app.panel.pageSorter.noDocumentsOpened"), SwingConstants.CENTER);
    private ACardStackViewer cardStackViewer;

    /**
     * @param app the workspace whose documents' sorters the panel shows
     */
    public PageSorterPanel(IApplication app, String name, String title, Icon icon) {
        super(name, title, icon, app);
        add(noDocument, BorderLayout.CENTER);
        ExecutionContext.addCurrentChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showCurrentDocument();
            }
        });
    }

    /** @return the sorter shown, or null */
    public ACardStackViewer getCardStackViewer() {
        return cardStackViewer;
    }

    private void showCurrentDocument() {
        DocController current = ExecutionContext.getCurrent();
        ACardStackViewer viewer = null;
        if (current != null && current.getDocument() != null) {
            if (current.getDocument().getApp() != getApplication()) {
                return;
            }
            viewer = current.getDocument().getCardStackViewer();
        }
        if (viewer == cardStackViewer) {
            return;
        }
        remove(cardStackViewer != null ? (Component) cardStackViewer : noDocument);
        cardStackViewer = viewer;
        add(viewer != null ? (Component) viewer : noDocument, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
