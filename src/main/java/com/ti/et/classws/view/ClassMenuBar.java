/*
 * Builds the class workspace menu bar with File, Edit, Tools, Class, Window and Help menus. Items
 * come from two action managers, this workspace's and the "nav" delegate's, and labels from two
 * resource managers. Callers must construct the bar and then call init() before anything else,
 * because init sets the action manager and input map that every build step uses. Each build step
 * records its menus in the inherited menuMap and its items in classMenuItemMap. The update methods
 * later enable, disable or select entries by those keys, and the help menu factory receives
 * classMenuItemMap.
 */
package com.ti.et.classws.view;

import com.jidesoft.action.CommandMenuBar;
import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.app.nav.NavigatorActionManager;
import com.ti.et.app.nav.actions.ScreenCaptureAction;
import com.ti.et.app.nav.view.ClassDropDownMenu;
import com.ti.et.app.nav.view.StudentFormatMenu;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MenuBar;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu bar of the class workspace.
 */
public class ClassMenuBar extends MenuBar implements IPhxMenuBar {

    /**
     * Identity
     */
    private static final long serialVersionUID = 9055727033665230382L;
    /**
     * The root pane's input map, captured in init(). The Screen Capture and Help builders bind Alt
     * shortcuts into it, so they fail with a NullPointerException if they run before init().
     */
    private InputMap       inputMap;
    /**
     * Holds menu items keyed by action ID, plus one submenu under its menu key. It is filled only
     * by the build methods, so an item appears here only if its build branch ran. The update
     * methods look entries up here, and the map is also passed to the help menu factory.
     */
    public HashMap<String, JMenuItem> classMenuItemMap;
    /**
     * Field initializers run right after the super constructor returns, so these lookups depend on
     * mApp having been set there.
     */
    private final IResourceManagement      mResourceManager          = mApp.getResourceManager();
    /**
     * Assigned in the constructor; this manager supplies the navigator actions used in the Tools
     * and Class menus.
     */
    private final NavigatorActionManager mNavigatorActionManager;
    /**
     * The navigator's resource manager, which holds the labels for items driven by navigator
     * actions.
     */
    private final IResourceManagement      mNavigatorResourceManager =
                                     (mApp.getParentApp().getAppDelegateManager().getDelegate("nav")).getResourceManager();
    
    /**
     * Set as the Swing component name of the File menu's collect-from-class item.
     */
    public static final String W2_COLLECT_SELECTED_FROM_CLASS = "menuW2CollectSelectedFromClass";

    //same as NavigatorMenuBar
    public static final String W2_CAPTURE_CLASS = "menuW2CaptureClass";
    public static final String W2_CAPTURE_PAGE = "menuW2CapturePage";
    public static final String W2_CAPTURE_SELECTED_HH = "menuW2CaptureSelectedHandheld";

    /**
     * Make a new class workspace menu bar
     * @param   app
     */
	@SuppressWarnings("unchecked")
    public ClassMenuBar(final IApplication app) {
        // Only resolves collaborators; no menus exist until init() runs.
        super("classmenubar", app);
        // The "nav" delegate's action manager, cast to NavigatorActionManager, so the delegate
        // must supply that type or construction throws ClassCastException.
        this.mNavigatorActionManager = (NavigatorActionManager) ((mApp.getParentApp().getAppDelegateManager().getDelegate("nav")).getActionManager());
        this.classMenuItemMap = new HashMap<String, JMenuItem>();
        setRearrangable(false);
    }

    /**
     * Disables or enables all the classMenuItemMap using the provided hastable
     * @param menuItemsState
     */
    public void updateMenuItems(Hashtable<String, Boolean> menuItemsState) {
        // Every key must be one that a build method put into classMenuItemMap. An unknown key, or
        // a key whose branch did not run (such as launchTT on a laptop build), makes get return
        // null and throws.
        Set<String> keys = menuItemsState.keySet();
        Iterator<String> menuItems = keys.iterator();
        // Calls next() exactly keys.size() times, which visits each key once, the same as a
        // for-each loop. Hashtable allows no null values, so booleanValue() always has a Boolean
        // to read.
        for (int i = 0; i < keys.size(); i++) {
            String key = menuItems.next();
            classMenuItemMap.get(key).setEnabled((menuItemsState
                            .get(key)).booleanValue());
        }
    }

    /**
     * Selects or deselects the classMenuItemMap items using the provided hastable
     * @param menuItemsState
     */
    public void updateMenuItemsSelection(Hashtable<String, Boolean> menuItemsState) {
        // Uses the same keys and the same lookup rule as updateMenuItems, but sets the selected
        // state instead of the enabled state.
        Set<String> keys = menuItemsState.keySet();
        Iterator<String> menuItems = keys.iterator();
        for (int i = 0; i < keys.size(); i++) {
            String key = menuItems.next();
            classMenuItemMap.get(key).setSelected((menuItemsState
                            .get(key)).booleanValue());
        }
    }

    /**
     * Disables or enables all the menus using the provided hastable
     * @param menuState
     */
    public void updateMenus(Hashtable<String, Boolean> menuState) {
        // Keys here are menuMap keys such as "menu.class.file" or "menu.help", not the resource
        // keys passed to JTIMenu. A missing key throws a NullPointerException, and a value that is
        // not a JMenu throws a ClassCastException.
        Set<String> keys = menuState.keySet();
        Iterator<String> menus = keys.iterator();
        for (int i = 0; i < keys.size(); i++) {
            String key = menus.next();
            ((JMenu) menuMap.get(key)).setEnabled(menuState.get(key)
                            .booleanValue());
        }
    }
    
    /**
     * Returns null for an unknown code. It throws ClassCastException if the stored menu is not a
     * JTIMenu.
     */
    public JTIMenu getMenu(String menuCode) {
        return (JTIMenu)menuMap.get(menuCode);
    }

    /**
     * Initializes the menubar.
     */
    public CommandMenuBar init() {
        // Must come first, because every construct method reads mActionManager.
        mActionManager = mApp.getActionManager();
        // Must be set before the Tools menu, which builds the Screen Capture submenu, and before
        // the Help menu; both add Alt keystrokes to it.
        this.inputMap = mApp.getMainFrame().getRootPane().getInputMap();
        setFocusable(true);
        setName(mApp.getResourceManager().lookupMessage("jMenuBar.name"));
        // Help is built last because its factory receives classMenuItemMap, which the earlier
        // steps fill.
        JTIMenu fileMenu = constructFileMenu();
        JTIMenu editMenu = constructEditMenu();
        JTIMenu toolsMenu = constructToolsMenu();
        JTIMenu classMenu = constructClassMenu();
        JTIMenu windowMenu = constructWindowMenu();
        JTIMenu helpMenu = constructHelpMenu();

        // The order of adding sets the left-to-right order on the bar.
        this.add(fileMenu);
        this.add(editMenu);
        this.add(toolsMenu);
        this.add(classMenu);
        this.add(windowMenu);
        this.add(helpMenu);
        
        return this;
    }

    /**
     * Construct the file menu
     * @return File menu.
     */
    private JTIMenu constructFileMenu() {
        //--Build here the menu items for the file menu option
        JTIMenu fileMenu = new JTIMenu(mResourceManager, "menu.classws.file");
        // Stored under "menu.class.file", not under its resource key "menu.classws.file";
        // updateMenus must use this key.
        menuMap.put("menu.class.file", fileMenu);
        
        JTIMenuItem openInReview           = new JTIMenuItem(mActionManager.getAction("action.classws.file.openInReviewWorkspace"));
        JTIMenuItem saveSelected           = new JTIMenuItem(mActionManager.getAction("action.classws.file.saveSelected"));
        JTIMenuItem collectSelectedClass   = new JTIMenuItem(mActionManager.getAction("action.classws.tools.collectFromClass"));
        // Collect Selected from Class uses a tools action but sits in the File menu, and gets a
        // fixed component name.
        collectSelectedClass.setName(W2_COLLECT_SELECTED_FROM_CLASS);
        JTIMenuItem redistributeSelected   = new JTIMenuItem(mActionManager.getAction("action.classws.file.redistributeSelected"));
        JTIMenuItem sendMissingWorkspace   = new JTIMenuItem(mActionManager.getAction("action.classws.file.sendMissing"));
        JTIMenuItem collectMissingWorkspace = new JTIMenuItem(mActionManager.getAction("action.classws.file.collectMissing"));
        JTIMenuItem exit                   = new JTIMenuItem(mActionManager.getAction("action.exit"));
        
        fileMenu.add(openInReview);
        fileMenu.add(saveSelected);
        fileMenu.addSeparator();
        fileMenu.add(collectSelectedClass);
        fileMenu.add(redistributeSelected);
        fileMenu.add(sendMissingWorkspace);
        fileMenu.add(collectMissingWorkspace);
        fileMenu.addSeparator();
        fileMenu.add(createSettingsSubmenu());
        // On macOS, Exit is left out of the menu.
        if (!PlatformManagement.isMac()) {
            fileMenu.addSeparator();
            fileMenu.add(exit);
        }
        
        classMenuItemMap.put("action.classws.file.openInReviewWorkspace", openInReview);
        classMenuItemMap.put("action.classws.file.saveSelected", saveSelected);
        classMenuItemMap.put("action.classws.tools.collectFromClass", collectSelectedClass);
        classMenuItemMap.put("action.classws.file.redistributeSelected", redistributeSelected);
        classMenuItemMap.put("action.classws.file.sendMissing", sendMissingWorkspace);
        classMenuItemMap.put("action.classws.file.collectMissing", collectMissingWorkspace);
        // Exit is registered even on macOS, where it is not in the menu, so updateMenuItems still
        // accepts its key there.
        classMenuItemMap.put("action.exit", exit);
        
        return fileMenu;
    }

    /**
     * Construct the Edit menu
     * @return the Edit menu.
     */
    private JTIMenu constructEditMenu() {
        //--Build here the menu items for the Edit menu option
        JTIMenu editMenu = new JTIMenu(mResourceManager, "menu.classws.edit");
        // Stored under "menu.class.edit"; the same key rule as the File menu applies.
        menuMap.put("menu.class.edit", editMenu);
        
        JTIMenuItem cut        = new JTIMenuItem(mActionManager.getAction("action.classws.edit.cut"));
        JTIMenuItem copy       = new JTIMenuItem(mActionManager.getAction("action.classws.edit.copy"));
        JTIMenuItem paste      = new JTIMenuItem(mActionManager.getAction("action.classws.edit.paste"));
        JTIMenuItem removeFromClassRecord = new JTIMenuItem(mActionManager.getAction("action.classws.edit.removeFromClassRecord"));
        
        // Component names come from resource lookups, unlike the File items, which keep whatever
        // name their action gives them.
        cut.setName(mResourceManager.lookupMessage("action.classws.edit.cut.menu.name"));
        copy.setName(mResourceManager.lookupMessage("action.classws.edit.copy.menu.name"));
        paste.setName(mResourceManager.lookupMessage("action.classws.edit.paste.menu.name"));
        removeFromClassRecord.setName(mResourceManager.lookupMessage("action.classws.edit.removeFromClassRecord.name"));
        
        editMenu.add(cut);
        editMenu.add(copy);
        editMenu.add(paste);
        editMenu.addSeparator();
        editMenu.add(removeFromClassRecord);

        classMenuItemMap.put("action.classws.edit.cut", cut);
        classMenuItemMap.put("action.classws.edit.copy", copy);
        classMenuItemMap.put("action.classws.edit.paste", paste);
        classMenuItemMap.put("action.classws.edit.removeFromClassRecord", removeFromClassRecord);
        
        return editMenu;
    }

    /**
     * Construct the Tools menu
     * @return the Tools menu
     */
	private JTIMenu constructToolsMenu() {
		// --Build here the menu items for the Tools menu option
		JTIMenu toolsMenu = new JTIMenu(mResourceManager, "menu.classws.tools");
		menuMap.put("menu.class.tools", toolsMenu);

		// Send to Class comes from the navigator's action manager, so it shares that action's
		// enabled state with the navigator workspace.
		JTIMenuItem sendToClass = new JTIMenuItem(mNavigatorActionManager.getAction("action.navigatorws.tools.sendToClass"));
		JTIMenuItem collectSelectedHHs = new JTIMenuItem(mActionManager.getAction("action.classws.file.collectSelected"));
		JTIMenuItem deleteFromClass = new JTIMenuItem(mActionManager.getAction("action.classws.tools.deleteFromClass"));
		JTIMenuItem deleteAll = new JTIMenuItem(mActionManager.getAction("action.classws.tools.deleteAll"));
		JTIMenuItem quickPoll = new JTIMenuItem(mActionManager.getAction("action.navigatorws.file.quickPoll"));
		JTIMenuItem livePresenter = new JTIMenuItem(mActionManager.getAction("action.classws.tools.livePresenter"));

		toolsMenu.add(sendToClass);
		toolsMenu.add(collectSelectedHHs);
		toolsMenu.add(deleteFromClass);
		toolsMenu.add(deleteAll);
		toolsMenu.addSeparator();
		toolsMenu.add(quickPoll);
		toolsMenu.add(livePresenter);
		toolsMenu.addSeparator();
		// This submenu writes to inputMap, so constructToolsMenu is only valid after init() has
		// set it.
		toolsMenu.add(createCaptureSubmenu());

		// Handheld-only items. Each is registered in classMenuItemMap only inside its branch, so
		// on a laptop build their keys are missing and updateMenuItems throws for them.
		if (!ProductConfig.isLaptopEnabled()) {
			JTIMenuItem launchTT = new JTIMenuItem(mActionManager.getAction("action.navigatorws.file.launchTT"));
			launchTT.setName(mResourceManager.lookupMessage("action.classws.tools.transferTool.name"));
			toolsMenu.addSeparator();
			toolsMenu.add(launchTT);
			toolsMenu.add(createManageHHSubmenu());
			classMenuItemMap.put("action.navigatorws.file.launchTT", launchTT);
		}

		// Install Dictionary needs a handheld build and a Chinese licence, as reported by the
		// parent application's licence.
		if (!ProductConfig.isLaptopEnabled() && isChineseLicence()) {
			JTIMenuItem installDictionary = new JTIMenuItem(mActionManager.getAction("action.navigatorws.tools.installDictionary"));
			installDictionary.setName(mResourceManager.lookupMessage("action.classws.tools.installDictionary.name"));
			toolsMenu.addSeparator();
			toolsMenu.add(installDictionary);
			classMenuItemMap.put("action.navigatorws.tools.installDictionary", installDictionary);
		}

		// Network Manager is another handheld-only item, placed in its own section after a
		// separator.
		if (!ProductConfig.isLaptopEnabled()) {
			JTIMenuItem networkMgr = new JTIMenuItem(mActionManager.getAction("action.navigatorws.file.networkMgr"));
			networkMgr.setName(mResourceManager.lookupMessage("action.classws.tools.networkManager.name"));
			toolsMenu.addSeparator();
			toolsMenu.add(networkMgr);
			classMenuItemMap.put("action.navigatorws.file.networkMgr", networkMgr);
		}

		// These six items are added and registered on every build, so their keys are always valid
		// for the update methods.
		classMenuItemMap.put("action.navigatorws.tools.sendToClass", sendToClass);
		classMenuItemMap.put("action.classws.file.collectSelected", collectSelectedHHs);
		classMenuItemMap.put("action.classws.tools.deleteFromClass", deleteFromClass);
		classMenuItemMap.put("action.classws.tools.deleteAll", deleteAll);
		classMenuItemMap.put("action.navigatorws.file.quickPoll", quickPoll);
		classMenuItemMap.put("action.classws.tools.livePresenter", livePresenter);
		return toolsMenu;
	}

    private boolean isChineseLicence() {
        // Asks the parent application's licence; nothing here caches the answer, so it is read
        // each time the Tools menu is built.
        return mApp.getParentApp().license().isChineseLicense();
    }

    /**
     * Make the Screen Capture submenu item
     * @return the Screen Capture menu item
     */
	public JTIMenu createCaptureSubmenu() {
		// -- make a sub-menu for screen capture menu item that contains these
		// items
		JTIMenu captureMenu = new JTIMenu(mApp.getResourceManager(), "menu.classws.screenCapture");
		// A JTIMenu stored in the item map, so updateMenuItems can enable or disable the whole
		// submenu by its menu key.
		classMenuItemMap.put("menu.classws.screenCapture", captureMenu);
		// The looked-up text is appended to "alt "; a value of "C" would bind Alt+C. The menu
		// object itself is used as the input map's action key.
		this.inputMap.put(KeyStroke.getKeyStroke("alt " + mApp.getResourceManager().lookupMessage("menu.classws.screenCapture")), captureMenu);
		JTIMenuItem captureClassItem = null;
		// Capture Class appears only in the classroom edition, and its action must be a
		// ScreenCaptureAction or the cast throws.
		if (ProductConfig.isClassroomEdition()) {
			ScreenCaptureAction screenCaptureAction = (ScreenCaptureAction) mApp.getActionManager().getAction("action.navigatorws.window.screenCapture");
			captureClassItem = new JTIMenuItem(screenCaptureAction);
			// On handheld builds, class captures are saved to the platform's documents stacks
			// folder.
			if (!ProductConfig.isLaptopEnabled()) {
				screenCaptureAction.setStacksSaveFolder(PlatformManagement.getApplicationDocumentsStacksFolder());
			}
			((JMenuItem) captureClassItem).setName(W2_CAPTURE_CLASS);
			captureMenu.add(captureClassItem);
		}

		JTIMenuItem capturePageItem = null;
		capturePageItem = new JTIMenuItem(mApp.getActionManager().getAction("action.standardScreenCapture"));
		((JMenuItem) capturePageItem).setName(W2_CAPTURE_PAGE);

		JTIMenuItem captureHHItem = null;
		// Built on every edition but added only on handheld builds; it is never put in
		// classMenuItemMap.
		captureHHItem = new JTIMenuItem(mApp.getActionManager().getAction("action.captureSelectedHandheld"));
		((JMenuItem) captureHHItem).setName(W2_CAPTURE_SELECTED_HH);

		captureMenu.add(capturePageItem);
		if (!ProductConfig.isLaptopEnabled()) {
			captureMenu.add(captureHHItem);
		}

		return captureMenu;
	}

    /*
     * @see com.ti.et.phoenix.app.view.MenuBar#createManageHHSubmenu()
     */
    @Override
    public JTIMenu createManageHHSubmenu() {
        // The superclass builds the submenu and assigns clearScratchpadItem and the other item
        // fields, which must be set before they are renamed below.
        JTIMenu manageHH = super.createManageHHSubmenu();
        manageHH.setName(mResourceManager.lookupMessage("menu.manageHandHelds.name"));
        clearScratchpadItem.setName(mResourceManager.lookupMessage("menu.classws.manageHandHelds.clearScrachPad.name"));
        documentSettingsItem.setName(mResourceManager.lookupMessage("menu.classws.manageHandHelds.documentSettings.name"));
        enterPTTItem.setName(mResourceManager.lookupMessage("menu.classws.manageHandHelds.enterPTT.name"));
        exitPTTItem.setName(mResourceManager.lookupMessage("menu.classws.manageHandHelds.exitPTT.name"));
        return manageHH;
    }
    
    /**
     * Construct Class menu
     * @return Class menu.
     */
    private JTIMenu constructClassMenu() {
        //--Build the menu items for the Class menu option
        JTIMenu classMenu = new JTIMenu(mResourceManager, "menu.classws.class");
        // The label comes from the navigator's resources, while the menu text uses this
        // workspace's key "menu.classws.class".
        classMenu.setName(mNavigatorResourceManager.lookupMessage("action.navigatorws.classroom.name"));
        menuMap.put("menu.class.class", classMenu);
        
        JTIMenuItem selectClass         = new JTIMenuItem(mNavigatorActionManager.getAction("action.navigatorws.classroom.selectClass"));
        JTIMenuItem beginEndClass       = new JTIMenuItem(mNavigatorActionManager.getAction("action.navigatorws.classroom.beginEndClass"));
        JTIMenuItem pauseResumeClass    = new JTIMenuItem(mNavigatorActionManager.getAction("action.navigatorws.classroom.pauseResumeClass"));
        // Add, Update and Manage Class are not registered in classMenuItemMap, so the update
        // methods cannot address them.
        JTIMenuItem addClass            = new JTIMenuItem(mActionManager.getAction("action.classws.classroom.addClasses"));
        JTIMenuItem updateClass            = new JTIMenuItem(mActionManager.getAction("action.classws.classroom.updateClass"));
        JTIMenuItem manageClass            = new JTIMenuItem(mActionManager.getAction("action.classws.classroom.manageClasses"));
		JTIMenuItem addStudent          = new JTIMenuItem(mActionManager.getAction("action.classws.classroom.addStudent"));
		JTIMenuItem editStudent         = new JTIMenuItem(mActionManager.getAction("action.classws.classroom.editStudent"));
		JTIMenuItem removeStudent       = new JTIMenuItem(mActionManager.getAction("action.classws.classroom.removeStudent"));
		JTIMenuItem resetStudentPasswords = new JTIMenuItem(mNavigatorActionManager.getAction("action.navigatorws.classroom.resetStudentPasswords"));
        JTIMenu studentNameFormatMenu = createStudentNameFormatSubmenu();
        
        selectClass.setName(mNavigatorResourceManager.lookupMessage("action.navigatorws.classroom.selectClass.menu.name"));
        beginEndClass.setName(mNavigatorResourceManager.lookupMessage("action.navigatorws.classroom.beginEndClass.menu.name"));
        pauseResumeClass.setName(mNavigatorResourceManager.lookupMessage("action.navigatorws.classroom.pauseResumeClass.menu.name"));
        addClass.setName(mResourceManager.lookupMessage("action.classws.classroom.addClassManually.menu.name"));
        updateClass.setName(mResourceManager.lookupMessage("action.classws.classroom.updateClass.menu.name"));
        manageClass.setName(mResourceManager.lookupMessage("action.classws.classroom.manageClasses.menu.name"));
		addStudent.setName(mResourceManager.lookupMessage("action.classws.classroom.addStudent.menu.name"));
		editStudent.setName(mResourceManager.lookupMessage("action.classws.classroom.editStudent.menu.name"));
		removeStudent.setName(mResourceManager.lookupMessage("action.classws.classroom.removeStudent.menu.name"));
		resetStudentPasswords.setName(mNavigatorResourceManager.lookupMessage("action.navigatorws.classroom.resetStudentPasswords.menu.name"));
        studentNameFormatMenu.setName(mNavigatorResourceManager
                        .lookupMessage("action.navigatorws.classroom.nameFormat.menu.name"));
        
        classMenu.add(new ClassDropDownMenu(mResourceManager, "menu.classws.selectClass"));
        classMenu.add(beginEndClass);
        // Pause/Resume is shown only on handheld builds but is registered on every build.
        if (!ProductConfig.isLaptopEnabled()) {
        	classMenu.add(pauseResumeClass);
        }
        classMenu.addSeparator();
        classMenu.add(addClass);
        classMenu.add(updateClass);
        classMenu.add(manageClass);
        classMenu.addSeparator();
		classMenu.add(addStudent);
		classMenu.add(editStudent);
		classMenu.add(removeStudent);
        classMenu.addSeparator();
		classMenu.add(resetStudentPasswords);
        classMenu.addSeparator();
        classMenu.add(studentNameFormatMenu);
        
        // Only navigator-driven items and the student items are registered here.
        classMenuItemMap.put("action.navigatorws.classroom.selectClass", selectClass);
        classMenuItemMap.put("action.navigatorws.classroom.beginEndClass", beginEndClass);
        classMenuItemMap.put("action.navigatorws.classroom.pauseResumeClass", pauseResumeClass);
		classMenuItemMap.put("action.classws.classroom.addStudent", addStudent);
		classMenuItemMap.put("action.classws.classroom.editStudent", editStudent);
		classMenuItemMap.put("action.classws.classroom.removeStudent", removeStudent);
		classMenuItemMap.put("action.navigatorws.classroom.resetStudentPasswords", resetStudentPasswords);

        return classMenu;
    }
    
    /**
     * Construct Window menu
     * @return Window menu.
     */
    private JTIMenu constructWindowMenu() {
        //--Build the menu items for the Window menu option
        JTIMenu windowMenu = new JTIMenu(mResourceManager, "menu.classws.window");
        // Stored under "menu.class.window".
        menuMap.put("menu.class.window", windowMenu);
        
        
        // These three Window items are never registered, so only updateMenus on the whole Window
        // menu affects them.
        JTIMenuItem resetPerspective = new JTIMenuItem(mActionManager.getAction("action.resetPerspective"));
        JTIMenuItem viewScreenCapture = new JTIMenuItem(mActionManager.getAction("action.viewScreenCapture"));
        JTIMenuItem captureClassWindow = new JTIMenuItem(mActionManager.getAction("action.navigatorws.tools.captureClassWindow"));
        
        windowMenu.add(resetPerspective);
        windowMenu.addSeparator();
        // Teacher edition shows the My Files and Nspire perspective switches.
        if (ProductConfig.isTeacherEdition()) {
	        JTIMenuItem nspirePerspective  = new JTIMenuItem(mApp.getActionManager().getAction("action.nspirePerspective"));
	        JTIMenuItem myfilesPerspective = new JTIMenuItem(mApp.getActionManager().getAction("action.myfilesPerspective"));
	        classMenuItemMap.put("action.myfilesPerspective", myfilesPerspective);
	        classMenuItemMap.put("action.nspirePerspective", nspirePerspective);
	        windowMenu.add(myfilesPerspective);
	        windowMenu.add(nspirePerspective);
        }
        // Classroom edition shows five perspective switches. If both edition checks are true,
        // these entries replace the Teacher edition entries in classMenuItemMap under the same
        // keys.
        if (ProductConfig.isClassroomEdition()) {
            JTIMenuItem nspirePerspective  = new JTIMenuItem(mApp.getActionManager().getAction("action.nspirePerspective"));
            JTIMenuItem myfilesPerspective = new JTIMenuItem(mApp.getActionManager().getAction("action.myfilesPerspective"));
            JTIMenuItem reviewPerspective = new JTIMenuItem(mApp.getActionManager().getAction("action.reviewPerspective"));
            JTIMenuItem portfolioPerspective = new JTIMenuItem(mApp.getActionManager().getAction("action.portfolioPerspective"));
            JTIMenuItem classPerspective = new JTIMenuItem(mApp.getActionManager().getAction("action.classPerspective"));
            classMenuItemMap.put("action.myfilesPerspective", myfilesPerspective);
            classMenuItemMap.put("action.nspirePerspective", nspirePerspective);        	
            classMenuItemMap.put("action.reviewPerspective", reviewPerspective);
            classMenuItemMap.put("action.portfolioPerspective", portfolioPerspective);
            classMenuItemMap.put("action.classPerspective", classPerspective);
            windowMenu.add(myfilesPerspective);
            windowMenu.add(classPerspective);
            windowMenu.add(nspirePerspective);
            windowMenu.add(reviewPerspective);
            windowMenu.add(portfolioPerspective);
        }
        
        
        
        windowMenu.addSeparator();
        windowMenu.add(viewScreenCapture);
        windowMenu.add(captureClassWindow);
        
        return windowMenu;
    }
    
    /**
     * Construct Help menu
     * @return Help menu.
     */
	private JTIMenu constructHelpMenu() {
		// --Build the menu items for the Help menu option
		HashMap helpHashMap = new HashMap<>();
		// Looks up each help action ID from this workspace's action manager; the raw HashMap is
		// passed on to the help menu factory.
		for (String helpAction : AppActionManager.HelpActions) {

			helpHashMap.put(helpAction, mApp.getActionManager().getAction(helpAction));
		}

		// The factory comes from the parent application's action manager, which must be an
		// AppActionManager for the cast to succeed.
		JTIHelpMenu help = ((AppActionManager) mApp.getParentApp().getActionManager()).getHelpMenuFactory().constructHelpMenu("menu.help", this.classMenuItemMap, helpHashMap);
		menuMap.put("menu.help", help);
		// The Alt shortcut uses the help mnemonic text. Like the Screen Capture binding, it uses
		// the menu object as the action key.
		this.inputMap.put(KeyStroke.getKeyStroke("alt " + mApp.getResourceManager().lookupMessage("menu.help.mnemonic")), help);

		return help;
	}
    
    /**
     * Make student name display options.
     * @return the student name display options menu item
     */
    private JTIMenu createStudentNameFormatSubmenu() {
        // The format submenu is built entirely by StudentFormatMenu from the application.
        return new StudentFormatMenu(mApp);
    }
    
    /**
     * Construct Settings menu
     * @return Settings menu.
     */
    private JTIMenu createSettingsSubmenu() {
        //--Build the menu items for the Settings submenu
        JTIMenu settings = new JTIMenu(mResourceManager, "menu.classws.settings");
        // Unlike the top-level menus, this one is stored under the same key as its resource key.
        menuMap.put("menu.classws.settings", settings);
        
        JTIMenuItem changeLocale        = new JTIMenuItem(mActionManager.getAction("action.changeLocale"));
        JTIMenuItem teacherPreferences  = new JTIMenuItem(mActionManager.getAction("action.classws.file.teacherPreferences"));
        JTIMenuItem changeDatabaseLocation  = new JTIMenuItem(mActionManager.getAction("action.changeDatabaseLocation"));
        
        // Only Change Locale gets an explicit icon, resolved from a resource lookup.
        changeLocale.setIcon(mResourceManager.createImageIcon(mResourceManager.lookupMessage("action.changeLocale.smallIcon")));
        
        teacherPreferences.setName(mResourceManager.lookupMessage("action.classws.file.teacherPreferences.name"));
        
        settings.add(changeLocale);
        settings.add(teacherPreferences);
        settings.add(changeDatabaseLocation);
        
        // All three settings items are registered, so the update methods can address each of them.
        classMenuItemMap.put("action.changeLocale", changeLocale);
        classMenuItemMap.put("action.classws.file.teacherPreferences", teacherPreferences);
        classMenuItemMap.put("action.changeDatabaseLocation", changeDatabaseLocation);
        
        return settings;
    }
}
