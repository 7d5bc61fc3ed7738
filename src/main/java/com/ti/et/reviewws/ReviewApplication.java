/*
 * Sets up and runs the review workspace as a document application hosted inside a parent
 * Application. The constructor builds its managers, grid viewer and perspective in sequence,
 * advancing the parent's splash-screen progress bar after each step. It then registers itself as a
 * perspective, document and status-bar listener and restores saved preferences. didClose writes
 * several of those preferences back, so the same property keys are read at startup and written at
 * shutdown. Document and status-bar events update the device-mode, scaling and boldness state used
 * by getAppDocMode and the title, and perspectiveChanged tracks whether the review perspective is
 * showing.
 */
package com.ti.et.reviewws;

import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.math.IMathEngine;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.framework.IPerspective;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.nav.math.TINSpireCASMathEngine;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.DocViewerManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.controller.OpenedDocumentsManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.app.view.NspireKeyboardManager;
import com.ti.et.phoenix.app.view.SplashScreen;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.document.controller.DocumentRecentManager;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.statusBar.controller.StatusBarAngleModeUpdated;
import com.ti.et.phoenix.statusBar.controller.StatusBarApplicationStateItemUpdated;
import com.ti.et.phoenix.statusBar.controller.StatusBarBoldItemUpdated;
import com.ti.et.phoenix.statusBar.controller.StatusBarItemListenerInterface;
import com.ti.et.phoenix.statusBar.controller.StatusBarPageProbItemUpdated;
import com.ti.et.phoenix.statusBar.controller.StatusBarScaleItemUpdated;
import com.ti.et.phoenix.statusBar.controller.StatusBarSettingsItemUpdated;
import com.ti.et.phoenix.statusBar.controller.StatusBarZoomItemUpdated;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;
import com.ti.et.reviewws.controller.ReviewActionManager;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.view.ReviewFocusManager;
import com.ti.et.reviewws.view.ReviewPerspective;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.Icon;

public class ReviewApplication extends ADocumentApplication implements PerspectiveChangeListener, DocumentListenerInterface, StatusBarItemListenerInterface {
    private static final Logger LOG = Logger.getLogger(ReviewApplication.class.getName());
    /**
     * Bounds reported by getMin/MaxHandheldScaling and getMin/MaxBoldness; nothing in this class
     * clamps incoming values to them.
     */
    private static final int HH_SCALING_MINIMUM = 100;
    private static final int HH_SCALING_MAXIMUM = 200;
    private static final int BOLDNESS_MINIMUM = 100;
    private static final int BOLDNESS_MAXIMUM = 200;
    private Application mParentApp;
    private ReviewPerspective myPerspective;
    private ReviewActionManager mActionManager;
    private ReviewFocusManager mFocusManager;
    public IResourceManagement resourceManagement;
    public IUserPropertyManagement userPropertyManagement;
    private DocViewerManager mDocViewerManager;
    public DocumentRecentManager mDocumentRecentManager;
    private OpenedDocumentsManager mOpenedDocumentsManager;
    private ActivityGridViewer activityGridViewer;
    /**
     * Whether the current document is in device mode; starts true and is replaced on every
     * document-opened or document-changed event.
     */
    private Boolean docMode = true;
    /**
     * True only while the review perspective is the active one, as set by perspectiveChanged.
     */
    private Boolean reviewPerspectiveActive = false;

    public ActivityGridViewer getActivityGridViewer() {
        return this.activityGridViewer;
    }

    /**
     * Order matters: userPropertyManagement must exist before isShowingResponsesProperty reads it,
     * and ReviewWSAPI.init must run before its showing-responses flag is set. The viewer and
     * managers are all created before ReviewPerspective is constructed and registered with the
     * parent.
     */
    public ReviewApplication(Application mParentApp) {
        LOG.info("ReviewApp is created!!!");
        this.setName("review");
        this.mParentApp = mParentApp;
        SplashScreen splashScreen = this.mParentApp.getSplashScreen();
        int progressValue = this.mParentApp.getSplashScreenProgressMultiplier();
        // Each completed setup step advances the splash bar by one multiplier unit; with a
        // multiplier of 5, the eight steps in this constructor add 40.
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        this.userPropertyManagement = UserPropertyManagementFactory.getUserPropertyManagement(ProductConfig.getAppPrefsFolder(), "ReviewPreferences", null);
        this.resourceManagement = ResourceManagementFactory.getResourceManagement("reviewstrings", "/reviewicons/");
        this.activityGridViewer = new ActivityGridViewer(this);
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        this.mDocViewerManager = new DocViewerManager(this);
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        this.mFocusManager = new ReviewFocusManager(this);
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        this.mOpenedDocumentsManager = new OpenedDocumentsManager(new ReviewOpenedDocumentsAdapter(this));
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        this.mDocumentRecentManager = new DocumentRecentManager(this);
        ReviewWSAPI.init(this);
        // The saved showing-responses setting defaults to true when no property is stored.
        ReviewWSAPI.setShowingStudentResponses(this.isShowingResponsesProperty());
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        this.myPerspective = new ReviewPerspective(this);
        this.mParentApp.registerPerspective(this, this.myPerspective);
        this.mParentApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(this);
        this.mFocusManager.getDocumentListenerIterator().addDocumentListenerInterface(this);
        this.mFocusManager.getStatusBarItemListenerIterator().addStatusBarItemListenerInterface(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new ReviewApplicationPropertyChangeListener(this));
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
        // A missing "ShowingCorrectAnswer" property starts with correct answers hidden. Otherwise
        // the stored text is parsed, so any value other than "true" (ignoring case) also hides
        // them.
        String settings = this.userPropertyManagement.getUserProperty("ShowingCorrectAnswer");
        if (settings != null) {
            NspireJDK.fireShowingCorrectChanged(new Boolean(settings));
        } else {
            NspireJDK.fireShowingCorrectChanged(false);
        }

        // The math engine, standard font and main frame are installed into NspireJDK before the
        // saved boldness and scaling are loaded.
        NspireJDK.installMathEngine(IMathEngine.class, new TINSpireCASMathEngine());
        NspireJDK.setStandardFont(new NspireStandardFont());
        NspireJDK.setMainFrame(this.mParentApp.getMainFrame());
        this.loadBoldnessSaved(this.userPropertyManagement);
        this.loadScalingSaved(this.userPropertyManagement);
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * progressValue);
    }

    public IUserPropertyManagement getUserPropertyManager() {
        return this.userPropertyManagement;
    }

    public IResourceManagement getResourceManager() {
        return this.resourceManagement;
    }

    /**
     * Created lazily on the first call and cached, so every later caller shares one
     * ReviewActionManager.
     */
    public IActionManager getActionManager() {
        if (this.mActionManager == null) {
            this.mActionManager = new ReviewActionManager(this);
        }

        return this.mActionManager;
    }

    public IFocusManager getFocusManager() {
        return this.mFocusManager;
    }

    public MainFrame getMainFrame() {
        return this.mParentApp.getMainFrame();
    }

    public Application getParentApp() {
        return this.mParentApp;
    }

    public SplashScreen getSplashScreen() {
        return this.mParentApp.getSplashScreen();
    }

    /**
     * Forwards the open notification to the review action manager; the cast assumes
     * actionManager() returns a ReviewActionManager.
     */
    public void didOpen() {
        ((ReviewActionManager)this.actionManager()).appDidOpen();
    }

    /**
     * Saves recent documents, unregisters the opened-documents listeners, then writes the user
     * properties. "Showing_Responses_Status" and "ShowingCorrectAnswer" are read back the next
     * time this application is constructed.
     */
    public void didClose() {
        this.mDocumentRecentManager.storeRecentDocuments();
        this.mOpenedDocumentsManager.unregisterListeners();
        this.userPropertyManagement.setInteger("QuestionTextPane_Height", this.activityGridViewer.getCustomQuestionPaneHeight());
        this.userPropertyManagement.setUserProperty("Showing_Responses_Status", String.valueOf(ReviewWSAPI.isShowingStudentResponses()));
        Boolean showingCorrect = NspireJDK.isShowingCorrect();
        this.userPropertyManagement.setUserProperty("ShowingCorrectAnswer", showingCorrect.toString());
        this.userPropertyManagement.setUserProperty("boldness", Double.toString(this.getNormalBoldnessValue()));
        this.userPropertyManagement.setUserProperty("handheldScale", Double.toString(this.getHandheldScalingValue()));
        // The contributions panel is found by its localized name; if no such panel is found the
        // lookup gives null and shutdown is skipped.
        ContributionsPanel panel = (ContributionsPanel)this.getPerspective().getPanel(this.getResourceManager().lookupMessage("app.panel.review.contributions.name"));
        if (panel != null) {
            panel.shutdownPanel();
        }

    }

    public boolean willClose() {
        // Returns ReviewWSAPI's result from closing everything; willForceClose makes the same call
        // with the force flag set to true.
        return ReviewWSAPI.closeAll();
    }

    public boolean willForceClose() {
        return ReviewWSAPI.closeAll(true);
    }

    public DocViewerManager getDocViewerManager() {
        return this.mDocViewerManager;
    }

    /**
     * Opens the file through the superclass with fixed flags, then removes review listeners from
     * that file's card viewer when a window and viewer exist. The superclass result is returned
     * even if that lookup finds nothing.
     */
    public boolean openDocument(File file, Icon icon) {
        boolean success = super.openDocument(file, true, false, 0, icon);
        DocController win = this.getNspireWindowForFile(file);
        if (win != null) {
            CardViewer cardViewer = win.getCardViewer();
            if (cardViewer != null) {
                cardViewer.removeListenersReview();
            }
        }

        return success;
    }

    public void openDocuments(String[] filePaths) {
    }

    public void setEnableAllDocsExceptActive(boolean enable) {
    }

    public IPerspective getPerspective() {
        return this.myPerspective;
    }

    /**
     * Entering the review perspective turns off the parent's heartbeat timer and marks the
     * perspective active. Leaving it only clears the flag; the timer is not turned back on here.
     */
    public void perspectiveChanged(String oldPerspectiveKey, String newPerspectiveKey) {
        if (newPerspectiveKey.equals(this.myPerspective.getKey())) {
            this.getParentApp().toggleHeartBeatTimer(false);
            this.setReviewPerspectiveActive(true);
        } else {
            this.setReviewPerspectiveActive(false);
        }

    }

    public NspireKeyboardManager getNspireKeyboardManager() {
        return null;
    }

    public DocumentRecentManager getDocumentRecentManager() {
        return this.mDocumentRecentManager;
    }

    public OpenedDocumentsManager getOpenedDocumentsManager() {
        return this.mOpenedDocumentsManager;
    }

    public boolean isDocumentOpen(File file) {
        return false;
    }

    public Document getNewDocument(ADocumentApplication app, DocController docWindow, boolean isTemplate) {
        return new ReviewDocument(app, docWindow, isTemplate);
    }

    public void removeDocument(Document document) {
        super.removeDocument(document);
    }

    /**
     * Scans the open windows in order and returns the first whose ReviewDocument has an event
     * equal to the given one. It returns null when the event is null, there are no windows, or
     * nothing matches. Windows holding other document types are skipped.
     */
    public synchronized DocController getNspireWindowForClassRecordEvent(ClassRecordEvent event) {
        DocController result = null;
        if (event != null && this.mWindows != null) {
            Iterator iter = this.mWindows.iterator();

            while(iter.hasNext()) {
                DocController window = (DocController)iter.next();
                if (window != null) {
                    Document doc = window.getDocument();
                    if (doc instanceof ReviewDocument && ((ReviewDocument)doc).getClassRecordEvent().equals(event)) {
                        result = window;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public void saveAppDocModeToPrefFile(DocController mActiveController) {
    }

    public boolean getAppDocMode() {
        return this.docMode;
    }

    /**
     * Device mode is taken from the window the event reports, then the parent title is refreshed
     * to reflect it.
     */
    public void documentChanged(DocumentChangedEvent event) {
        this.docMode = event.getCurrentNspireWindow().getDocumentMode().isDeviceMode();
        this.getParentApp().updateTitle();
    }

    public void documentOpened(DocumentOpenedEvent event) {
        this.docMode = event.getCurrentNspireWindow().getDocumentMode().isDeviceMode();
        this.getParentApp().updateTitle();
    }

    /**
     * docMode keeps its last value after a close; only the title is refreshed.
     */
    public void documentClosed(DocumentClosedEvent event) {
        this.getParentApp().updateTitle();
    }

    /**
     * Returns an empty string when there is no focus manager, no windows, or no current
     * controller. Otherwise it joins the window title, a space, the localized perspective title
     * and " - ". For example, a window titled "Unit 3" gives "Unit 3 " + that title + " - ".
     */
    public String getTitle() {
        String tmpTitle = "";
        if (this.getFocusManager() == null) {
            return tmpTitle;
        } else {
            if (this.getWindowCount() > 0) {
                DocController win = ((ReviewFocusManager)this.getFocusManager()).getCurrentDocController();
                if (win != null) {
                    tmpTitle = tmpTitle + win.getTitle() + " " + this.resourceManagement.lookupMessage("app.review.perspective.title") + " - ";
                }
            }

            return tmpTitle;
        }
    }

    /**
     * An absent property means true; otherwise only "true" (ignoring case) yields true.
     */
    public boolean isShowingResponsesProperty() {
        String settings = this.userPropertyManagement.getUserProperty("Showing_Responses_Status");
        return settings == null ? true : Boolean.valueOf(settings);
    }

    public Boolean isReviewPerspectiveActive() {
        return this.reviewPerspectiveActive;
    }

    private void setReviewPerspectiveActive(Boolean value) {
        this.reviewPerspectiveActive = value;
    }

    public void statusBarPageProbItemUpdated(StatusBarPageProbItemUpdated e) {
    }

    public void statusBarSettingsItemUpdated(StatusBarSettingsItemUpdated e) {
    }

    public void statusBarApplicationStateItemUpdated(StatusBarApplicationStateItemUpdated e) {
    }

    /**
     * Scale and bold updates are copied straight into the inherited mHandheldScale and
     * mBoldnessValue fields, without checking the min/max bounds.
     */
    public void statusBarScaleItemUpdated(StatusBarScaleItemUpdated e) {
        this.mHandheldScale = e.getScaleValue();
    }

    public void statusBarBoldItemUpdated(StatusBarBoldItemUpdated e) {
        this.mBoldnessValue = e.getBoldValue();
    }

    public void statusBarZoomItemUpdated(StatusBarZoomItemUpdated e) {
    }

    public void statusBarAngleModeUpdated(StatusBarAngleModeUpdated e) {
    }

    public int getMaxHandheldScaling() {
        return HH_SCALING_MAXIMUM;
    }

    public int getMinHandheldScaling() {
        return HH_SCALING_MINIMUM;
    }

    public int getMaxBoldness() {
        return BOLDNESS_MAXIMUM;
    }

    public int getMinBoldness() {
        return BOLDNESS_MINIMUM;
    }
}
