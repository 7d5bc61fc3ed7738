package com.ti.et.phoenix.app;

import com.ti.education.nspirejdk.NspireJDK;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.classws.ClassApplication;
import com.ti.et.myfilesws.MyFilesApplication;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.app.view.PerspectiveManager;
import com.ti.et.phoenix.app.view.SplashScreen;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.reviewws.DefaultAnalysisFactory;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.contributionListPlugin.ActivityTableFactory;
import com.ti.et.reviewws.testplugin.TestExtensionFactory;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The host application: it builds the main frame, creates the delegates (the workspaces and the
 * services they share), registers their perspectives and shows the window. One instance runs,
 * reached through {@link #getINSTANCE()}.
 */
public class Application {

    private static final Logger LOG = Logger.getLogger(Application.class.getName());

    /** The host's bundle, shared by every workspace through MessageUtils. */
    public static final String BUNDLE = "appstrings";
    /** The class path folder of the host's icons. */
    public static final String ICONS = "/appicons/";
    /** The host's preferences file in the app prefs folder. */
    public static final String PREF_FILE_NAME = "AppPreferences";
    /** The perspectives shown first, the first of them that is registered. */
    private static final String[] FIRST_PERSPECTIVES = {"classroom", "portfolio", "review"};

    private static final int PROGRESS_MULTIPLIER = 5;
    private static final int STEPS_PER_DELEGATE = 8;
    private static final int DELEGATES = 6;
    /** How often the heart beat redraws the current document's page, in milliseconds. */
    private static final int HEART_BEAT_DELAY = 1000;

    /**
     * Set in main before start, so it is null until then.
     */
    private static Application INSTANCE;

    private final IResourceManagement resourceManagement;
    private final IUserPropertyManagement userPropertyManagement;
    private final AppDelegateManager delegateManager = new AppDelegateManager();
    private final License license = new License();
    private SplashScreen splashScreen;
    private MainFrame mainFrame;
    private AppActionManager actionManager;
    /** Redraws the page of the engine's current document while it runs. */
    private final Timer heartBeatTimer = new Timer(HEART_BEAT_DELAY, e -> redrawCurrentPage());

    private Application() {
        userPropertyManagement = UserPropertyManagementFactory.getUserPropertyManagement(
                ProductConfig.getAppPrefsFolder(), PREF_FILE_NAME, null);
        // The saved locale becomes the default before the bundle is loaded, so the host's strings
        // come in that language.
        String locale = userPropertyManagement.getUserProperty(AppActionManager.LOCALE_PROPERTY);
        if (locale != null) {
            Locale.setDefault(Locale.forLanguageTag(locale));
        }
        resourceManagement = ResourceManagementFactory.getResourceManagement(BUNDLE, ICONS);
    }

    /**
     * Starts the program: builds the host and its workspaces, then shows the window.
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        INSTANCE = new Application();
        INSTANCE.start();
    }

    /** @return the running host, or null before main */
    public static Application getINSTANCE() {
        return INSTANCE;
    }

    private void start() throws InterruptedException, InvocationTargetException {
        // invokeAndWait blocks the main thread until the frame and action manager exist. Delegate
        // constructors register perspectives, which need both.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                splashScreen = new SplashScreen(ProductConfig.getAppTitle(),
                        PROGRESS_MULTIPLIER * STEPS_PER_DELEGATE * DELEGATES);
                splashScreen.setVisible(true);
                mainFrame = new MainFrame(Application.this);
                actionManager = new AppActionManager(Application.this);
            }
        });
        // The delegates are built on the main thread, not on the event dispatch thread.
        createDelegates();
        // init runs only after every delegate exists, in the order they were added.
        for (IApplication delegate : delegateManager.getDelegates()) {
            delegate.init();
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // every perspective is built before any delegate's didOpen, which may reach it
                mainFrame.getPerspectiveManager().initPerspectives();
                // The first perspective is shown before the window appears, so the window never
                // shows empty content.
                showFirstPerspective();
                mainFrame.setVisible(true);
                splashScreen.dispose();
                // didOpen runs on the event dispatch thread, after the window shows and the splash
                // screen is gone.
                for (IApplication delegate : delegateManager.getDelegates()) {
                    delegate.didOpen();
                }
            }
        });
    }

    /**
     * Creates the delegates, each of which registers its perspective.
     */
    private void createDelegates() {
        delegateManager.addDelegate(new NavigatorApplication(this));
        delegateManager.addDelegate(new MyFilesApplication(this));
        delegateManager.addDelegate(new NspireApplication(this));
        delegateManager.addDelegate(new PortfolioApplication(this));
        // the data views Review offers; its action manager reads them once it is made
        NspireJDK.addActivityExtension(new DefaultAnalysisFactory());
        NspireJDK.addActivityExtension(new ActivityTableFactory());
        NspireJDK.addActivityExtension(new TestExtensionFactory());
        delegateManager.addDelegate(new ReviewApplication(this));
        delegateManager.addDelegate(new ClassApplication(this));
    }

    /**
     * Tries "classroom", then "portfolio", then "review". Failing those, it shows the first
     * registered perspective. With none registered, it shows the host's own menu and content.
     */
    private void showFirstPerspective() {
        PerspectiveManager pm = mainFrame.getPerspectiveManager();
        for (String key : FIRST_PERSPECTIVES) {
            if (pm.getPerspective(key) != null) {
                pm.switchPerspective(key);
                return;
            }
        }
        if (!pm.getPerspectives().isEmpty()) {
            pm.switchPerspective(pm.getPerspectives().get(0).getKey());
        } else {
            mainFrame.showContent(actionManager.createHostMenuBar(), actionManager.createHostContent());
        }
    }

    /**
     * Registers a delegate's perspective with the main frame.
     */
    public void registerPerspective(IApplication application, IPerspective perspective) {
        mainFrame.getPerspectiveManager().addPerspective(perspective);
        actionManager.updatePerspectiveActions();
        LOG.fine(application.getName() + " registered " + perspective.getKey());
    }

    /**
     * Asks each delegate whether it may close; when all agree they are closed and the program
     * ends.
     */
    public void exit() {
        for (IApplication delegate : delegateManager.getDelegates()) {
            // The first delegate that refuses stops the exit. No delegate is closed and the rest
            // are not asked.
            if (!delegate.willClose()) {
                return;
            }
        }
        for (IApplication delegate : delegateManager.getDelegates()) {
            try {
                // A delegate whose didClose throws is logged, and the others still close.
                delegate.didClose();
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "can't close " + delegate.getName(), e);
            }
        }
        mainFrame.dispose();
        // The program ends with status 0 even when a delegate failed to close.
        System.exit(0);
    }

    public SplashScreen getSplashScreen() {
        return splashScreen;
    }

    /** @return how far each step of a delegate's construction moves the splash screen's bar */
    public int getSplashScreenProgressMultiplier() {
        return PROGRESS_MULTIPLIER;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public AppDelegateManager getAppDelegateManager() {
        return delegateManager;
    }

    public IActionManager getActionManager() {
        return actionManager;
    }

    public IResourceManagement getResourceManager() {
        return resourceManagement;
    }

    public IUserPropertyManagement getUserPropertyManager() {
        return userPropertyManagement;
    }

    public License license() {
        return license;
    }

    /** Shows the busy cursor over the main frame. */
    public void setWaitCursor() {
        // mainFrame exists only after the first step of start, so the cursor methods need that
        // step done.
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /** Shows the normal cursor over the main frame. */
    public void setDefaultCursor() {
        mainFrame.setCursor(Cursor.getDefaultCursor());
    }

    /** Titles the main frame after the perspective shown. */
    public void updateTitle() {
        IPerspective current = mainFrame.getPerspectiveManager().getCurrentPerspective();
        // With no perspective shown, the frame is titled with null.
        mainFrame.updateTitle(current == null ? null : current.getDisplayName());
    }

    /**
     * Starts (true) or stops (false) the heart beat, which redraws the page of the engine's
     * current document at each beat.
     */
    public void toggleHeartBeatTimer(boolean on) {
        if (on) {
            heartBeatTimer.start();
        } else {
            heartBeatTimer.stop();
        }
    }

    private static void redrawCurrentPage() {
        DocController current = ExecutionContext.getCurrent();
        // With no running document or no page viewer, the beat does nothing.
        if (current != null && current.getCardViewer() != null) {
            current.getCardViewer().getContentPane().repaint();
        }
    }
}
