package com.ti.et.phoenix.app;

import com.ti.et.phoenix.app.controller.DocViewerManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Base of the delegates that open documents. Each open document has a controller (a window),
 * kept in {@link #mWindows} in the order the documents were opened and shown in a tab of the
 * delegate's document viewer. The document whose tab is selected is the current one: its
 * controller is activated and the focus manager's listeners are told ("changed"). The delegate
 * also keeps the scale of the handheld view and the boldness of the computer view, which its
 * status bar sliders set.
 */
public abstract class ADocumentApplication extends AbstractApplication implements IDocumentApplication {

    private static final Logger LOG = Logger.getLogger(ADocumentApplication.class.getName());

    /** The preference that keeps the scale of the handheld view. */
    private static final String HANDHELD_SCALE_PROPERTY = "handheldScale";
    /** The preference that keeps the boldness of the computer view. */
    private static final String BOLDNESS_PROPERTY = "boldness";

    /** The controllers of the open documents, in the order they were opened. */
    protected final List<DocController> mWindows = new ArrayList<DocController>();
    /** The scale of the handheld view, in percent. */
    protected double mHandheldScale;
    /** The boldness of the computer view, in percent. */
    protected double mBoldnessValue;

    /** @return the delegate's action manager */
    public IActionManager actionManager() {
        return getActionManager();
    }

    /** @return the delegate's focus manager, which follows its documents */
    public IDocFocusManager focusManager() {
        return (IDocFocusManager) getFocusManager();
    }

    /**
     * Makes the document of a new controller; the document attaches itself to the controller.
     */
    public abstract Document getNewDocument(ADocumentApplication app, DocController docWindow, boolean isTemplate);

    /** @return the manager of the viewer that shows the documents in tabs */
    public abstract DocViewerManager getDocViewerManager();

    /** @return whether documents open in handheld view (true) or computer view (false) */
    public abstract boolean getAppDocMode();

    /** Keeps the view mode of the document as the one documents open in. */
    public abstract void saveAppDocModeToPrefFile(DocController controller);

    public abstract int getMaxHandheldScaling();

    public abstract int getMinHandheldScaling();

    public abstract int getMaxBoldness();

    public abstract int getMinBoldness();

    public synchronized int getWindowCount() {
        return mWindows.size();
    }

    /** @return the controllers of the open documents, in the order they were opened */
    public synchronized List<DocController> getWindows() {
        // The list is a copy, so callers may walk it while documents open or close.
        return new ArrayList<DocController>(mWindows);
    }

    /**
     * Opens a document and shows it in a tab; a document open already is shown again.
     *
     * @param file the .tns (or .tnsp) file
     * @param activate whether the document's tab is selected, which makes it the current document
     * @param isTemplate whether the document is made from a template
     * @param firstCardIndex the page shown first, from 0
     * @param icon the icon of the document's tab, or null
     * @return whether the document is open
     */
    public boolean openDocument(File file, boolean activate, boolean isTemplate, int firstCardIndex, Icon icon) {
        // Files are matched by absolute path, so a relative and an absolute name of the same file
        // find the same window.
        DocController open = getNspireWindowForFile(file);
        if (open != null) {
            // With activate false, an open document's tab is left as it is.
            if (activate) {
                getDocViewerManager().getActiveDocViewer().selectDocument(open);
            }
            return true;
        }
        DocController controller = new DocController();
        Document document = getNewDocument(this, controller, isTemplate);
        try {
            document.open(file);
        } catch (BadDocumentException e) {
            LOG.log(Level.WARNING, "can't open " + file, e);
            // A document that fails to open is closed, never enters mWindows and is never
            // announced to the listeners.
            controller.close(true);
            return false;
        }
        // Page 0 shows anyway, so only a later page needs goToCard. A negative index is ignored
        // too.
        if (firstCardIndex > 0) {
            document.goToCard(firstCardIndex);
        }
        // The view mode is set before the tab exists, so the document first shows in the
        // delegate's mode.
        controller.getDocumentMode().adjustViewModeOpenedDoc(getAppDocMode());
        // The lock covers only the list change. The listeners and the viewer are called outside
        // it.
        synchronized (this) {
            mWindows.add(controller);
        }
        // "Opened" fires before the tab is added. With activate true, adding the tab selects it,
        // so listeners hear "opened" before "changed".
        focusManager().getDocumentListenerIterator().fireDocumentOpened(new DocumentOpenedEvent(this, controller));
        getDocViewerManager().getActiveDocViewer().addDocument(controller, icon, activate);
        return true;
    }

    /**
     * @return the controller of the open document read from the file, or null
     */
    public synchronized DocController getNspireWindowForFile(File file) {
        if (file == null) {
            return null;
        }
        File wanted = file.getAbsoluteFile();
        for (DocController window : mWindows) {
            Document document = window.getDocument();
            // A document with no file, such as one not yet saved, never matches.
            if (document != null && document.getDocumentFile() != null
                    && document.getDocumentFile().getAbsoluteFile().equals(wanted)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Makes the document of the controller the current one: the controller is activated, the
     * document current before becomes the last one, and the listeners are told. Called when the
     * document's tab is selected.
     */
    public void setCurrentDocument(DocController controller) {
        IDocFocusManager focus = focusManager();
        DocController previous = focus.getCurrentDocController();
        controller.activate();
        // Selecting the current document again leaves the last document as it was.
        if (previous != null && previous != controller) {
            focus.setLastDocController(previous);
        }
        focus.setCurrentDocController(controller);
        focus.getDocumentListenerIterator().fireDocumentChanged(new DocumentChangedEvent(this, controller));
    }

    /**
     * Forgets the window of a document that closed and tells the listeners; the document whose tab
     * is selected then becomes the current one.
     */
    public void removeDocument(Document document) {
        DocController closed = document.getWnd();
        synchronized (this) {
            // A controller that is not in the list yields no events, so a second close of the same
            // document does nothing.
            if (!mWindows.remove(closed)) {
                return;
            }
        }
        IDocFocusManager focus = focusManager();
        boolean wasCurrent = focus.getCurrentDocController() == closed;
        // Current is cleared before "closed" fires, so listeners never see the closed document as
        // current.
        if (wasCurrent) {
            focus.setCurrentDocController(null);
        }
        focus.getDocumentListenerIterator().fireDocumentClosed(new DocumentClosedEvent(this, closed));
        // With no tab left, next is null and the current document stays null.
        DocController next = getDocViewerManager().getActiveDocViewer().getSelectedDocController();
        // A tab that is already current is skipped, so "changed" does not fire twice.
        if (next != null && next != focus.getCurrentDocController()) {
            setCurrentDocument(next);
        }
    }

    /** Reads the scale of the handheld view from the preferences, within its limits. */
    public void loadScalingSaved(IUserPropertyManagement preferences) {
        // The subclass limits should satisfy min ≤ max. If min is greater than max, the result is
        // always min.
        mHandheldScale = readPercent(preferences, HANDHELD_SCALE_PROPERTY, getMinHandheldScaling(), getMaxHandheldScaling());
    }

    /** Reads the boldness of the computer view from the preferences, within its limits. */
    public void loadBoldnessSaved(IUserPropertyManagement preferences) {
        mBoldnessValue = readPercent(preferences, BOLDNESS_PROPERTY, getMinBoldness(), getMaxBoldness());
    }

    /** @return the scale of the handheld view, in percent */
    public double getHandheldScalingValue() {
        return mHandheldScale;
    }

    /** @return the boldness of the computer view, in percent */
    public double getNormalBoldnessValue() {
        return mBoldnessValue;
    }

    /**
     * @return the stored value, kept within the limits; the minimum when none or no number is
     *         stored
     */
    private static double readPercent(IUserPropertyManagement preferences, String key, int min, int max) {
        String stored = preferences.getUserProperty(key);
        double value = min;
        if (stored != null) {
            try {
                value = Double.parseDouble(stored.trim());
            } catch (NumberFormatException e) {
                LOG.warning("preference " + key + " is no number: " + stored);
            }
        }
        // Clamps the value. With limits 50 and 200, a stored "250" gives 200 and a stored "abc"
        // gives 50.
        return Math.max(min, Math.min(max, value));
    }
}
