package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.framework.DockingPerspective;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.statusBar.EmptyStatusBar;
import com.ti.et.phoenix.toolpalette.PhxToolBar;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Locale;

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
        "action.viewScreenCapture",
        "action.standardScreenCapture",
        "action.captureSelectedHandheld",
        "action.clearHandhelds",
        "action.documentSettingsHH",
        "action.enterPressToTest",
        "action.exitPressToTest",
    };

    private final Application mApp;
    private final IResourceManagement rm;
    private final HelpMenuFactory helpMenuFactory;

    public AppActionManager(Application app) {
        this.mApp = app;
        this.rm = app.getResourceManager();
        this.helpMenuFactory = new HelpMenuFactory(rm);
        initActions();
        addActionsToVector();
    }

    @Override
    public void addActionsToVector() {
        actionsMap.put("action.exit", new ExitAction());
        actionsMap.put("action.resetPerspective", new ResetPerspectiveAction());
        actionsMap.put("action.changeLocale", new ChangeLocaleAction());
        actionsMap.put("action.about", new AboutAction());
        for (String[] perspective : PERSPECTIVES) {
            actionsMap.put(perspective[0], new PerspectiveAction(perspective[0], perspective[1]));
        }
        for (String name : UNAVAILABLE) {
            actionsMap.put(name, new UnavailableAction(name));
        }
        updatePerspectiveActions();
    }

    public HelpMenuFactory getHelpMenuFactory() {
        return helpMenuFactory;
    }

    /** Enables each perspective switch whose perspective is registered. */
    public void updatePerspectiveActions() {
        for (String[] perspective : PERSPECTIVES) {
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
            String[] tags = rm.lookupMessage("app.locales").split(",");
            String[] names = new String[tags.length];
            for (int i = 0; i < tags.length; i++) {
                names[i] = Locale.forLanguageTag(tags[i].trim()).getDisplayName();
            }
            Object choice = JOptionPane.showInputDialog(mApp.getMainFrame(), rm.lookupMessage("action.changeLocale.prompt"),
                    rm.lookupMessage("action.changeLocale.text"), JOptionPane.QUESTION_MESSAGE, null, names,
                    Locale.getDefault().getDisplayName());
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(choice)) {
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

    /** A shared action whose job nothing in the program does yet: it stays disabled. */
    private class UnavailableAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        UnavailableAction(String name) {
            super(rm, name);
            setEnabled(false);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }
}
