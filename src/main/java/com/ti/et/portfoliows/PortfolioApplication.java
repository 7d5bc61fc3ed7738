package com.ti.et.portfoliows;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.util.FileUtil;
import com.ti.et.framework.IPerspective;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.AbstractApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.app.view.SplashScreen;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;
import com.ti.et.portfoliows.controller.PortfolioActionManager;
import com.ti.et.portfoliows.controller.PortfolioListenersController;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.model.ClassEventHolder;
import com.ti.et.portfoliows.model.UserIDHolder;
import com.ti.et.portfoliows.view.PortfolioFocusManager;
import com.ti.et.portfoliows.view.PortfolioPerspective;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Portfolio workspace application.
 *
 */
public class PortfolioApplication extends AbstractApplication {

    /**
     * Logger for lifecycle messages. The constructor logs once per instance.
     */
    private static final Logger LOG = Logger.getLogger(PortfolioApplication.class.getName());

    /**
     * This is the host application. The splash screen, main frame, perspective registration and
     * the "nspire" delegate all come from it.
     */
    private final Application mParentApp;

    private final PortfolioPerspective myPerspective;

    private final PortfolioActionManager mActionManager;
    private final PortfolioFocusManager mFocusManager;
    private final IResourceManagement resourceManagement;
    private final IUserPropertyManagement userPropertyManagement;
    /**
     * This holds the id of the execution context of the document opened by
     * initEmptyDocumentContext. It stays 0 until a COLLECT_FILE event has been handled, and later
     * COLLECT_FILE events overwrite it.
     */
    private long emptyDocumentContext;
    /**
     * This is the name of the preference file inside the product's app preferences folder.
     * Changing it makes existing saved preferences unreachable.
     */
    private static final String PREF_FILE_NAME = "PortfolioPreferences";

    private final PortfolioListenersController mListenersController;
    private final ClassEventHolder classEventHolder;
    private final UserIDHolder userIDHolder;

    /**
     * Portfolio workspace application constructor.
     * @param parentApp host application
     */
    public PortfolioApplication(Application parentApp) {

        // Each construction step below advances the host splash bar by one multiplier unit, six
        // units in all. With a multiplier of 5 the bar moves 30 units, so the host's total range
        // has to allow for this.
        LOG.info("PortfolioApp is created!!!");
        setName("portfolio");
        mParentApp = parentApp;
        SplashScreen splashScreen = mParentApp.getSplashScreen();
        int progressBarMultiplier = mParentApp.getSplashScreenProgressMultiplier();

        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + (progressBarMultiplier * 1));

        mListenersController = new PortfolioListenersController();

        // Preferences and resources are created before the perspective, focus manager and action
        // manager. Those three receive this instance and may look them up through the getters.
        userPropertyManagement = UserPropertyManagementFactory.getUserPropertyManagement(ProductConfig.getAppPrefsFolder(), PREF_FILE_NAME, null);
        resourceManagement = ResourceManagementFactory.getResourceManagement("portfoliostrings", "/portfolioicons/");
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + (progressBarMultiplier * 1));

        myPerspective = new PortfolioPerspective(this);
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + (progressBarMultiplier * 1));

        // The perspective is registered with the host only after it is fully constructed.
        mParentApp.registerPerspective(this, myPerspective);

        mFocusManager = new PortfolioFocusManager(this);
        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + (progressBarMultiplier * 1));

        mActionManager = new PortfolioActionManager(this);

        // Both holders start empty for every application instance.
        classEventHolder = new ClassEventHolder();
        userIDHolder = new UserIDHolder();

        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + (progressBarMultiplier * 1));

        // This hands the handler a static reference to this instance. A second
        // PortfolioApplication would replace it.
        ClassEventSaveToPortfolioHandler.setApplication(this);

        splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + (progressBarMultiplier * 1));
    }

    /**
     * Retrieves the primary file of the class record event into a temporary folder,
     * extracting the tns document when the primary file is a tnsp.
     * For a COLLECT_FILE event the tns document is opened without a view and its
     * execution context becomes the empty document context.
     * @param classRecordEvent The class event related to the collected document.
     * @throws BadDocumentException
     * @throws IOException
     */
    public void initEmptyDocumentContext(ClassRecordEvent classRecordEvent)
            throws BadDocumentException, IOException {

        //create a temporary folder and a reference to a portfolioReview.tns file
        File tmpFoldertns = FileUtils.generateUniqueTmpFolder();
        // The primary file always ends up under the fixed name portfolioReview.tns in a fresh
        // unique folder, whatever the event's own file name was.
        File baseDocumentTns = new File(tmpFoldertns.getAbsolutePath() + File.separator + "portfolioReview" + ".tns"); //NON-NLS

        // This stays null unless the primary file is a .tnsp package.
        File baseDocumentTnsp = null;
        // getExtension is compared against ".tnsp" including the dot. Any other extension,
        // including none, is retrieved directly as the .tns file.
        if (".tnsp".equals(FileUtils.getExtension(classRecordEvent.getPrimaryFileName()))) {

            //baseDocumentTnsp will point to the retrieved primary file from the classRecordEvent
            //the retrieved file name will be always portfolioReview.tnsp
            baseDocumentTnsp = new File(FileUtils.generateUniqueTmpFolder().getAbsolutePath() + File.separator + "portfolioReview" + ".tnsp"); //NON-NLS
            // The package goes into a second unique temporary folder, so it never collides with
            // the target .tns.
            classRecordEvent.retrievePrimaryFile(baseDocumentTnsp.getAbsolutePath());

            //extract the tns file from the tnsp, that was stored in the baseDocumentTnsp path
            File extractedTns = PublishViewUtilities.extractTnsFromTnsp(baseDocumentTnsp);

            //copy the extracted tns file from the extractedTns path, to the given path, ie baseDocumentTns
            FileUtil.copy(extractedTns, baseDocumentTns);
        } else {
            // Non-package primary files are written straight to the .tns path.
            classRecordEvent.retrievePrimaryFile(baseDocumentTns.getAbsolutePath());
        }

        //if the classRecord event is of a COLLECT_FILE type, then
        //we will open the file recently copied in the temporary folder
        if (classRecordEvent.getClassRecordEventType() == ClassRecordEventType.COLLECT_FILE) {

            //Open the tns document without a view
            NspireApplication app = (NspireApplication)
                    mParentApp.getAppDelegateManager().getDelegate("nspire");

            // This opens the document without a view through the "nspire" delegate, which must be
            // a NspireApplication or the cast fails. Only the context id is kept.
            this.emptyDocumentContext = app.openViewlessDoc(baseDocumentTns).getExecContext().getId();
        }

    }

    @Override
    public IUserPropertyManagement getUserPropertyManager() {
        return userPropertyManagement;
    }

    @Override
    public IResourceManagement getResourceManager() {
        return resourceManagement;
    }

    @Override
    public IActionManager getActionManager() {
        return mActionManager;
    }

    @Override
    public IFocusManager getFocusManager() {
        return mFocusManager;
    }

    @Override
    public MainFrame getMainFrame() {
        // There is no frame of its own; the host's main frame is returned.
        return mParentApp.getMainFrame();
    }

    /**
     * Get the parent application for Portfolio Workspace application.
     *
     * @return host app
     */
    @Override
    public Application getParentApp() {
        return mParentApp;
    }

    /**
     * Returns the parent application's splash screen.
     *
     * @return splash screen
     */
    public SplashScreen getSplashScreen() {
        return mParentApp.getSplashScreen();
    }

    /**
     * This has no use at this point.
     */
    public void perspectiveChanged(String newID, String oldID) {
    }

    @Override
    public IPerspective getPerspective() {
        return myPerspective;
    }

    public PortfolioListenersController getPortfolioListenersController() {
        return mListenersController;
    }

	/**
	 * This clears the portfolio panel's maps on every close request and never vetoes the close.
	 */
	public boolean willClose() {
        myPerspective.getPanelArea().getPortfolioPanel().clearPortfolioPanelMaps();
		return true;
	}


	public boolean willForceClose() {
		// A forced close performs the same cleanup as a normal close.
		return willClose();
	}


	public void didOpen() {
		//nothing to do 
	}


	public void didClose() {
		//nothing to do
	}

    public long getEmptyDocumentContext() {
        // This returns 0 if no COLLECT_FILE event has been processed yet.
        return emptyDocumentContext;
    }

    public ClassEventHolder getClassEventHolder() {
        return classEventHolder;
    }

    public UserIDHolder getUserIDHolder() {
        return userIDHolder;
    }
}
