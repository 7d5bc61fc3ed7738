/*
 * Tracks which document controller and Swing component currently have focus, along with the last
 * document controller, for the review application. It also owns one instance each of several
 * listener iterator registries, created with the manager and handed out unchanged by their
 * getters, so every caller shares the same registry. The quick poll iterator is instead fetched on
 * every call from the "nav" application delegate, and no colour picker registry is kept.
 */
package com.ti.et.reviewws.view;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.controller.DocumentViewerListenerIterator;
import com.ti.et.phoenix.app.controller.QuestionInPageIterator;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.color.ColorPickerListenerIterator;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentModeListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentSavedAsListenerIterator;
import com.ti.et.phoenix.statusBar.controller.StatusBarItemListenerIterator;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.actions.controller.ActivityExtensionFocusListenerIterator;
import com.ti.et.reviewws.controller.ActiveQPInPageIterator;
import com.ti.et.reviewws.controller.ReviewDocumentListenerIterator;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListenerIterator;

import java.util.logging.Logger;

import javax.swing.JComponent;

public class ReviewFocusManager implements IDocFocusManager {

    private DocController mCurrentNSpireWindow;
    private DocController mLastNspireWindow;
    private JComponent mCurrentFocusedComponent;
    private StatusBarItemListenerIterator mStatusBarItemListenerIterator;
    private DocumentListenerIterator mDocumentListenerIterator = new DocumentListenerIterator();
    private DocumentSavedAsListenerIterator mDocumentSavedAsListenerIterator;
    private DocumentModeListenerIterator mDocumentModeListenerIterator = new DocumentModeListenerIterator();
    private DocumentViewerListenerIterator mDocumentViewerListenerIterator;
    private CardSelectedListenerIterator mCardSelectedListenerIterator;
    private ReviewDocumentListenerIterator mReviewDocumentListenerIterator;
    private ActivityExtensionFocusListenerIterator mActivityExtensionFocusListenerIterator;
    private QuestionInPageIterator questionInPageIterator;
    
    private static final Logger LOG = Logger.getLogger(ReviewFocusManager.class.getName());

    /**
     * The application argument is not stored; the constructor only creates the listener iterators
     * not already created at their declarations.
     */
    public ReviewFocusManager(ReviewApplication mApplication) {
        mDocumentSavedAsListenerIterator = new DocumentSavedAsListenerIterator();
        mStatusBarItemListenerIterator = new StatusBarItemListenerIterator();
        mDocumentViewerListenerIterator = new DocumentViewerListenerIterator();
        mCardSelectedListenerIterator = new CardSelectedListenerIterator();
        mReviewDocumentListenerIterator = new ReviewDocumentListenerIterator();
        mActivityExtensionFocusListenerIterator = new ActivityExtensionFocusListenerIterator();
        questionInPageIterator = new QuestionInPageIterator();
    }

    /**
     * Null is ignored, so the previously focused component stays recorded; the FINER log entry is
     * written only when the component actually changes.
     */
    public void setCurrentFocusedComponent(JComponent component) {

        if (component != null) {

            if (mCurrentFocusedComponent != component) {

                mCurrentFocusedComponent = component;
                LOG.finer("ReviewFocusManager: SetCurrentFocusedComponent: " + component.toString());
            }
        }
    }

    public JComponent getCurrentFocusedComponent() {
        return mCurrentFocusedComponent;
    }

    public DocController getCurrentDocController() {
        return mCurrentNSpireWindow;
    }

    /**
     * Unlike the focused component, null is accepted here and clears the current controller.
     */
    public void setCurrentDocController(DocController nspireWindow) {
        this.mCurrentNSpireWindow = nspireWindow;
    }

    public void setLastDocController(DocController lastNspireWindow) {
        this.mLastNspireWindow = lastNspireWindow;

        LOG.finer("SetLastNspireWindow: " + mLastNspireWindow);
    }

    public DocController getLastDocController() {
        return mLastNspireWindow;
    }

    public DocumentListenerIterator getDocumentListenerIterator() {
        return mDocumentListenerIterator;
    }

    public DocumentSavedAsListenerIterator getDocumentSavedAsListenerIterator() {
        return mDocumentSavedAsListenerIterator;
    }

    public StatusBarItemListenerIterator getStatusBarItemListenerIterator() {
        return mStatusBarItemListenerIterator;
    }

    public ColorPickerListenerIterator getColorPickerListenerIterator() {
        // No colour picker registry exists in this manager, so callers always get null.
        return null;
    }

    public DocumentViewerListenerIterator getDocumentViewerListenerIterator() {
        return mDocumentViewerListenerIterator;
    }

    public DocumentModeListenerIterator getDocumentModeListenerIterator() {
        return mDocumentModeListenerIterator;
    }

    public CardSelectedListenerIterator getCardSelectedListenerIterator() {
        return mCardSelectedListenerIterator;
    }

    public ReviewDocumentListenerIterator getReviewDocumentListenerIterator() {
        return mReviewDocumentListenerIterator;
    }

    public ActivityExtensionFocusListenerIterator getActivityExtensionFocusListenerIterator() {
        return mActivityExtensionFocusListenerIterator;
    }
    
    public QuestionInPageIterator getQuestionInPageIterator() {
        return questionInPageIterator;
    }
    
    public ActiveQPInPageIterator getActiveQPInPageIterator() {
        // Looks up the "nav" delegate each time and casts it to NavigatorApplication; if that
        // delegate is absent or of another type, the call fails with an exception.
        return ((NavigatorApplication) Application.getINSTANCE().getAppDelegateManager().getDelegate("nav")).getQuickPollController().getActiveQPInPageIterator();
    }

}
