/*
 * Keeps a status bar label in step with the workspace's current document. It registers itself as a
 * document listener with the workspace's focus manager. On every open, change or close event it
 * re-reads the current controller instead of the event. The label then shows that controller's
 * title, with its name as tool tip, or a looked-up no-document text.
 */
package com.ti.et.phoenix.statusBar;

import com.jidesoft.status.StatusBarItem;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.utils.MessageUtils;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The status bar item that names the workspace's current document, or says that none is open.
 */
public class ApplicationStateBarItem extends StatusBarItem implements DocumentListenerInterface {

    private static final long serialVersionUID = 1L;

    private final ADocumentApplication app;
    private final JLabel label = new JLabel();

    /**
     * @param app the workspace whose current document is named
     */
    public ApplicationStateBarItem(ADocumentApplication app) {
        super("applicationState");
        this.app = app;
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        add(label);
        // Registering before the first read means no document event can slip in unseen between the
        // two steps.
        app.focusManager().getDocumentListenerIterator().addDocumentListenerInterface(this);
        showCurrentDocument();
    }

    public void documentOpened(DocumentOpenedEvent e) {
        showCurrentDocument();
    }

    public void documentChanged(DocumentChangedEvent e) {
        showCurrentDocument();
    }

    public void documentClosed(DocumentClosedEvent e) {
        showCurrentDocument();
    }

    private void showCurrentDocument() {
        DocController current = app.focusManager().getCurrentDocController();
        // Both checks count: a controller may still be current while the workspace has no window,
        // and then the label still says no document. The tool tip is cleared so an old name
        // doesn't linger.
        if (current == null || app.getWindowCount() == 0) {
            label.setText(MessageUtils.lookupMessage("statusBar.applicationState.noDocument"));
            label.setToolTipText(null);
        } else {
            label.setText(current.getTitle());
            label.setToolTipText(current.getName());
        }
    }
}
