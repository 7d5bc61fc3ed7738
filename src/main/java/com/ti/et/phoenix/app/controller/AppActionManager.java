package com.ti.et.phoenix.app.controller;

import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.framework.DockingPerspective;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.managehh.ClearHandheldsAction;
import com.ti.et.phoenix.app.controller.managehh.DocumentSettingsAction;
import com.ti.et.phoenix.app.controller.managehh.PressToTestAction;
import com.ti.et.phoenix.screenCapture.ScreenShotWindow;
import com.ti.et.phoenix.statusBar.EmptyStatusBar;
import com.ti.et.phoenix.toolpalette.PhxToolBar;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The host's actions, which the workspaces borrow by name: exit, the perspective switches, reset
 * layout, change language, the help actions, and the handheld actions of the Tools menus. A
 * handheld action stays disabled while nothing in the program can do its job.
 */
public class AppActionManager extends ActionManagerAdapter {

    /** The names of the help actions, in the order of the Help menu. */
    public static final String[] HelpActions = {"action.about"};

    /** The host preference that holds the language tag chosen. */
    public static final String LOCALE_PROPERTY = "locale";

    /** Shows the screen capture window. */
    public static final String VIEW_SCREEN_CAPTURE_ACTION = "action.viewScreenCapture";
    /** Captures the work area of the workspace shown. */
    public static final String STANDARD_SCREEN_CAPTURE_ACTION = "action.standardScreenCapture";
    /** Captures the screen of the selected student's handheld, through the Class workspace. */
    public static final String CAPTURE_SELECTED_HANDHELD_ACTION = "action.captureSelectedHandheld";

    /** Each perspective switch action and the key of its perspective. */
    private static final String[][] PERSPECTIVES = {
        {"action.classPerspective", "classroom"},
        {"action.portfolioPerspective", "portfolio"},
        {"action.reviewPerspective", "review"},
        {"action.myfilesPerspective", "myfiles"},
        {"action.nspirePerspective", "nspire"},
    };

    /** The shared actions whose jobs no part of the program does yet. */
    private static final String[] UNAVAILABLE = {
        "action.showReferencePanel",
    };

    /** Deletes every document on the handhelds logged in to the running class. */
    public static final String CLEAR_HANDHELDS_ACTION = "action.clearHandhelds";
    /** Sends document settings to the handhelds logged in to the running class. */
    public static final String DOCUMENT_SETTINGS_ACTION = "action.documentSettingsHH";
    /** Puts the handhelds logged in to the running class in press-to-test. */
    public static final String ENTER_PRESS_TO_TEST_ACTION = "action.enterPressToTest";
    /** Takes the handhelds logged in to the running class out of press-to-test. */
    public static final String EXIT_PRESS_TO_TEST_ACTION = "action.exitPressToTest";

    private final Application mApp;
    private final IResourceManagement rm;
    private final HelpMenuFactory helpMenuFactory;

    /**
     * rm and helpMenuFactory are set before addActionsToVector(), because every inner action's
     * constructor reads rm.
     */
    public AppActionManager(Application app) {
        this.mApp = app;
        this.rm = app.getResourceManager();
        this.helpMenuFactory = new HelpMenuFactory(rm);
        // AppActionManager does not override initActions(), so the adapter's empty method runs
        // here; the actions are made in addActionsToVector().
        initActions();
        addActionsToVector();
    }

    @Override
    public void addActionsToVector() {
        actionsMap.put("action.exit", new ExitAction());
        actionsMap.put("action.resetPerspective", new ResetPerspectiveAction());
        actionsMap.put("action.changeLocale", new ChangeLocaleAction());
        actionsMap.put("action.about", new AboutAction());
        actionsMap.put(VIEW_SCREEN_CAPTURE_ACTION, new ViewScreenCaptureAction());
        actionsMap.put(STANDARD_SCREEN_CAPTURE_ACTION, new StandardScreenCaptureAction());
        actionsMap.put(CAPTURE_SELECTED_HANDHELD_ACTION, new CaptureSelectedHandheldAction());
        for (String[] perspective : PERSPECTIVES) {
            actionsMap.put(perspective[0], new PerspectiveAction(perspective[0], perspective[1]));
        }
        actionsMap.put(CLEAR_HANDHELDS_ACTION, new ClearHandheldsAction(mApp, CLEAR_HANDHELDS_ACTION));
        actionsMap.put(DOCUMENT_SETTINGS_ACTION, new DocumentSettingsAction(mApp, DOCUMENT_SETTINGS_ACTION));
        actionsMap.put(ENTER_PRESS_TO_TEST_ACTION, new PressToTestAction(mApp, ENTER_PRESS_TO_TEST_ACTION, true));
        actionsMap.put(EXIT_PRESS_TO_TEST_ACTION, new PressToTestAction(mApp, EXIT_PRESS_TO_TEST_ACTION, false));
        // The unavailable actions go in last, so a name in both lists ends up with the
        // always-disabled action.
        for (String name : UNAVAILABLE) {
            actionsMap.put(name, new UnavailableAction(name));
        }
        // This must follow the perspective actions' registration, since updatePerspectiveActions()
        // dereferences each of them from the map.
        updatePerspectiveActions();
    }

    public HelpMenuFactory getHelpMenuFactory() {
        return helpMenuFactory;
    }

    /** Enables each perspective switch whose perspective is registered. */
    public void updatePerspectiveActions() {
        for (String[] perspective : PERSPECTIVES) {
            // An action is enabled only while there is a main frame and its perspective is
            // registered, so during construction without a frame all are disabled; call this again
            // once perspectives are added.
            actionsMap.get(perspective[0]).setEnabled(mApp.getMainFrame() != null
                    && mApp.getMainFrame().getPerspectiveManager().getPerspective(perspective[1]) != null);
        }
    }

    /**
     * @return the menu bar the host shows while no workspace is registered
     */
    public JMenuBar createHostMenuBar() {
        JMenuBar bar = new JMenuBar();
        JTIMenu file = new JTIMenu(rm, "menu.file");
        file.add(new JTIMenuItem(getAction("action.exit")));
        JTIMenu window = new JTIMenu(rm, "menu.window");
        window.add(new JTIMenuItem(getAction("action.resetPerspective")));
        window.addSeparator();
        for (String[] perspective : PERSPECTIVES) {
            window.add(new JTIMenuItem(getAction(perspective[0])));
        }
        HashMap<String, JMenuItem> items = new HashMap<String, JMenuItem>();
        // The help actions come from this manager's own map; the factory leaves out any name whose
        // action is null.
        HashMap<String, MasterBaseAbstractAction> help = new HashMap<String, MasterBaseAbstractAction>();
        for (String name : HelpActions) {
            help.put(name, getAction(name));
        }
        bar.add(file);
        bar.add(window);
        bar.add(helpMenuFactory.constructHelpMenu("menu.help", items, help));
        return bar;
    }

    /**
     * @return the tool bar, message and status bar the host shows while no workspace is
     *         registered
     */
    public JComponent createHostContent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new PhxToolBar("apptoolbar"), BorderLayout.PAGE_START);
        panel.add(new JLabel(rm.lookupMessage("app.noWorkspace.text"), SwingConstants.CENTER), BorderLayout.CENTER);
        panel.add(new EmptyStatusBar(), BorderLayout.PAGE_END);
        return panel;
    }

    /** Ends the program. */
    private class ExitAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        ExitAction() {
            super(rm, "action.exit");
        }

        public void actionPerformed(ActionEvent e) {
            mApp.exit();
        }
    }

    /** Shows the current perspective's panels again at their first size. */
    private class ResetPerspectiveAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        ResetPerspectiveAction() {
            super(rm, "action.resetPerspective");
        }

        public void actionPerformed(ActionEvent e) {
            // Only a docking perspective has a layout to reset; any other perspective is left as
            // it is.
            IPerspective current = mApp.getMainFrame().getPerspectiveManager().getCurrentPerspective();
            if (current instanceof DockingPerspective) {
                ((DockingPerspective) current).resetLayout();
            }
        }
    }

    /** Switches the main frame to one perspective. */
    private class PerspectiveAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        private final String perspectiveKey;

        PerspectiveAction(String name, String perspectiveKey) {
            super(rm, name);
            this.perspectiveKey = perspectiveKey;
        }

        public void actionPerformed(ActionEvent e) {
            mApp.getMainFrame().getPerspectiveManager().switchPerspective(perspectiveKey);
        }
    }

    /**
     * Lets the user pick one of the languages the program's strings are written in; the choice
     * takes effect at the next start.
     */
    private class ChangeLocaleAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        ChangeLocaleAction() {
            super(rm, "action.changeLocale");
        }

        public void actionPerformed(ActionEvent e) {
            // "app.locales" holds comma-separated language tags, each trimmed: for example, "en,
            // fr" gives "en" and "fr". Their display names are in the default locale.
            String[] tags = rm.lookupMessage("app.locales").split(",");
            String[] names = new String[tags.length];
            for (int i = 0; i < tags.length; i++) {
                names[i] = Locale.forLanguageTag(tags[i].trim()).getDisplayName();
            }
            // The current default locale's display name is offered as the initial choice.
            // Cancelling returns null, which matches no name, so nothing is saved.
            Object choice = JOptionPane.showInputDialog(mApp.getMainFrame(), rm.lookupMessage("action.changeLocale.prompt"),
                    rm.lookupMessage("action.changeLocale.text"), JOptionPane.QUESTION_MESSAGE, null, names,
                    Locale.getDefault().getDisplayName());
            for (int i = 0; i < names.length; i++) {
                // Choices are matched by display name, so two tags with the same display name both
                // match; the later tag is stored and the restart message shows twice.
                if (names[i].equals(choice)) {
                    // The trimmed tag is stored, not the display name shown.
                    mApp.getUserPropertyManager().setUserProperty(LOCALE_PROPERTY, tags[i].trim());
                    JOptionPane.showMessageDialog(mApp.getMainFrame(), rm.lookupMessage("action.changeLocale.restart"));
                }
            }
        }
    }

    /** Shows the product's name. */
    private class AboutAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        AboutAction() {
            super(rm, "action.about");
        }

        public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    rm.getFormattedString("action.about.message", new Object[] {ProductConfig.getAppTitle()}),
                    rm.lookupMessage("action.about.text"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Shows the screen capture window, with the captures taken. */
    private class ViewScreenCaptureAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        ViewScreenCaptureAction() {
            super(rm, VIEW_SCREEN_CAPTURE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            ScreenShotWindow.getInstance().showWindow();
        }
    }

    /**
     * Captures the work area of the workspace shown, as it is drawn now, into the screen capture
     * window.
     */
    private class StandardScreenCaptureAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        StandardScreenCaptureAction() {
            super(rm, STANDARD_SCREEN_CAPTURE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            IPerspective perspective = mApp.getMainFrame().getPerspectiveManager().getCurrentPerspective();
            // The work area falls back to the perspective's content when there is no working area;
            // there is nothing to capture without a perspective.
            JComponent area = perspective == null ? null
                    : perspective.getWorkingArea() != null ? perspective.getWorkingArea() : perspective.getContent();
            // A zero-size area is skipped because BufferedImage throws IllegalArgumentException
            // for a width or height of zero.
            if (area == null || area.getWidth() <= 0 || area.getHeight() <= 0) {
                return;
            }
            // TYPE_INT_RGB has no alpha, and a new image starts black, so anything the area leaves
            // unpainted comes out black.
            BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            area.printAll(g);
            // The graphics are disposed once painting is done, before the image is handed to the
            // capture window.
            g.dispose();
            ScreenShotWindow.getInstance().addScreenCapture(image);
        }
    }

    /**
     * The Class workspace's Capture Selected Handheld, for the workspaces that borrow it from the
     * host: it does the Class workspace's action and is enabled when that action is. The Class
     * workspace's action is looked up again when the selection or the class session changes,
     * since the workspace makes its actions after the host's.
     */
    private class CaptureSelectedHandheldAction extends MasterBaseAbstractAction
            implements PropertyChangeListener, SelectionListener, ClassSession.Listener {
        private static final long serialVersionUID = 1L;

        /**
         * The Class workspace's action, or null while there is no classroom delegate, it has no
         * action manager, or the manager has no such action.
         */
        private Action target;

        CaptureSelectedHandheldAction() {
            super(rm, CAPTURE_SELECTED_HANDHELD_ACTION);
            // The action starts disabled until follow() finds an enabled target.
            setEnabled(false);
            // Both listeners are added for the life of this action; nothing in this class removes
            // them.
            NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(this);
            ClassSession.addListener(this);
        }

        /** Follows the Class workspace's action, when the workspace is there. */
        private void follow() {
            IApplication classroom = mApp.getAppDelegateManager().getDelegate("classroom");
            Action found = classroom == null || classroom.getActionManager() == null ? null
                    : classroom.getActionManager().getAction(CAPTURE_SELECTED_HANDHELD_ACTION);
            // The listener moves only when the target changes, so the old action's changes stop
            // arriving here and the same action never gets the listener twice.
            if (found != target) {
                if (target != null) {
                    target.removePropertyChangeListener(this);
                }
                target = found;
                if (target != null) {
                    target.addPropertyChangeListener(this);
                }
            }
            setEnabled(target != null && target.isEnabled());
        }

        public void actionPerformed(ActionEvent e) {
            // The target is looked up again before acting, because the workspace may have made or
            // replaced its action since the last event.
            follow();
            if (target != null && target.isEnabled()) {
                target.actionPerformed(e);
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Only the "enabled" property is mirrored; other property changes of the target are
            // ignored.
            if ("enabled".equals(evt.getPropertyName())) {
                setEnabled(target != null && target.isEnabled());
            }
        }

        public void selectionChanged(SelectionEvent event) {
            follow();
        }

        public void open(ClassPeriod classPeriod) {
            follow();
        }

        /**
         * The lookup waits for closed(), not close().
         */
        public void close() {
        }

        public void closed() {
            follow();
        }

        /**
         * User session changes do not change the target, so they are ignored.
         */
        public void addUserSession(UserSession session) {
        }

        public void removeUserSession(UserSession session) {
        }
    }

    /** A shared action whose job nothing in the program does yet: it stays disabled. */
    private class UnavailableAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        UnavailableAction(String name) {
            super(rm, name);
            // This call also goes through the override below.
            setEnabled(false);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Every call, including enableActions() from a workspace, leaves this action disabled.
            super.setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }
}
