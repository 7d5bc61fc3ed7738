/*
 * Builds the portfolio workspace's command menu bar and keeps its items in step with application
 * state. init() creates seven top-level menus (File, Edit, View, Tools, Class, Window, Help), each
 * from a construct method, and adds them in that order. Each construct method registers its menu
 * in the inherited menuMap under a resource key and binds an alt keystroke in the root pane's
 * input map. All but Help attach a MenuAdapter that resyncs items with their actions when the menu
 * opens. Many items are also stored in the static portfolioMenuItemMap, so updaters can later
 * enable, disable or select them by key through updateMenuItems, updateMenuItemsSelection and
 * updateMenus. Items come from three action managers: the portfolio manager, the "nav" delegate's
 * manager and the parent app's.
 */
package com.ti.et.portfoliows.view;

import com.jidesoft.action.CommandMenuBar;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.app.nav.NavigatorActionManager;
import com.ti.et.app.nav.view.ClassDropDownMenu;
import com.ti.et.app.nav.view.StudentFormatMenu;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MenuBar;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.PortfolioActionManager;
import com.ti.et.portfoliows.gui.AssignmentSelectionMark;
import com.ti.et.portfoliows.gui.AssignmentSingleSelectionMark;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * menuMap, mApp, mActionManager and the Manage Handheld item fields are not declared here; they
 * are inherited from MenuBar and shared with it.
 */
public class PortfolioMenuBar extends MenuBar implements IPhxMenuBar {

  private static final long serialVersionUID = 9055727033665230382L;

  /**
   * getPortfolioMenuItem prepends this to an action's "ObjectName" value when naming File menu
   * items; for example an ObjectName of "Foo" becomes "W5Foo" before PortfolioGuiUtils wraps it
   * with "menu".
   */
  private static final String PORTFOLIO_ACTION_PREFFIX = "W5";

  /**
   * Holds the root pane input map, captured in init(); it is null before then, so every
   * menu-building method, including the public createCaptureSubmenu, must run only after init()
   * has started.
   */
  private InputMap inputMap;

  /**
   * Resource manager of the owning application, fixed in the constructor and used for labels and
   * mnemonic lookups.
   */
  private final IResourceManagement resourceManagement;

  /**
   * Action manager of the "nav" delegate, the source of the Quick Poll, Transfer Tool, Network
   * Manager, class and change-database items.
   */
  private final NavigatorActionManager mNavigatorActionManager;

  /**
   * Set only by constructViewMenu during init(); populateAssignmentsSubMenu dereferences it, so it
   * must not be called before init().
   */
  private AssignmentSingleSelectionMark mAssignmentsSubMenu;

  // map used to update the state of certain menu items
  private static Map<String, JMenuItem> portfolioMenuItemMap = new HashMap<String, JMenuItem>();

  /**
   * Only stores references and bar options; no menus exist until init() is called.
   */
  public PortfolioMenuBar(PortfolioApplication app) {
    super(app.getResourceManager().lookupMessage("jMenuBar.portfolio.name"), app);
    // Reads mApp rather than the app argument, so this relies on the MenuBar constructor having
    // kept the passed application.
    resourceManagement = mApp.getResourceManager();
    // Fixes the bar layout: the user cannot drag menus around, and the JIDE chevron is not forced
    // visible.
    setRearrangable(false);
    setChevronAlwaysVisible(false);

    // The cast assumes the "nav" delegate's manager is a NavigatorActionManager; any other type
    // fails here with a ClassCastException.
    mNavigatorActionManager = (NavigatorActionManager) mApp.getParentApp().getAppDelegateManager().getDelegate("nav")
        .getActionManager();
  }

  /**
   * get menu by its name.
   * 
   * @param aName
   * @return JTIMenu
   */
  public JTIMenu getMenu(String aName) {
    // Returns null for a name that no construct method registered, for example a key never put
    // into menuMap.
    return (JTIMenu) menuMap.get(aName);
  }

  /**
   * Builds the whole bar and returns it. It is meant to be called once; a second call would add a
   * second set of top-level menus to the bar.
   */
  public CommandMenuBar init() {
    // Captured before any construct method runs, because each of them binds its keystroke into
    // this map.
    inputMap = mApp.getMainFrame().getRootPane().getInputMap();
    // The construct methods call getAction on mActionManager, so it must be assigned before they
    // run.
    mActionManager = (PortfolioActionManager) mApp.getActionManager();
    this.setFocusable(true);

    // Overrides the component name with the "myfiles" label, replacing whatever name the
    // constructor's label may have set.
    this.setName(resourceManagement.lookupMessage("jMenuBar.myfiles.name"));
    // construct Menu File
    JTIMenu submenuFile = constructFileMenu();

    // construct Menu Edit
    JTIMenu submenuEdit = constructEditMenu();

    // construct Menu View
    JTIMenu submenuView = constructViewMenu();

    // construct Menu Tools
    JTIMenu submenuTools = constructToolsMenu();

    // construct Menu Class
    JTIMenu submenuClass = constructClassMenu();

    // construct Menu Window
    JTIMenu submenuWindow = constructWindowMenu();

    // construct Menu Help
    JTIMenu submenuHelp = constructHelpMenu();

    // The order of these adds is the left-to-right order of the menus on the bar.
    this.add(submenuFile);
    this.add(submenuEdit);
    this.add(submenuView);
    this.add(submenuTools);
    this.add(submenuClass);
    this.add(submenuWindow);
    this.add(submenuHelp);
    return this;
  }

  /**
   * Constructs the "File" menu.
   */
  private JTIMenu constructFileMenu() {

    // create MyFilesFile menu
    JTIMenu menuFile = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.file");
    // Registered so that updateMenus and getMenu can find the menu by this key.
    menuMap.put("menu.portfolio.file", menuFile);
    // On each opening, the adapter re-enables or disables every direct child item from its
    // action's enabled flag.
    menuFile.addMenuListener(new MenuAdapter(menuFile));

    // bind file menu to alt + its mnemonic
    inputMap.put(KeyStroke.getKeyStroke("alt " + resourceManagement.lookupMessage("menu.portfolio.file.mnemonic")),
        menuFile);

    // create OpenForReview menu item
    JTIMenuItem menuFileOpenForReview = getPortfolioMenuItem(mActionManager.getAction("action.portfolio.openForReview"));
    // Each item is stored under its own action key, so an updater passing
    // "action.portfolio.openForReview" reaches exactly this item.
    portfolioMenuItemMap.put("action.portfolio.openForReview", menuFileOpenForReview);

    // create OpenForEditing menu item
    JTIMenuItem menuFileOpenForEditing = getPortfolioMenuItem(mActionManager
        .getAction("action.portfolio.openForEditing"));
    portfolioMenuItemMap.put("action.portfolio.openForEditing", menuFileOpenForEditing);

    // create Redistribute menu item
    JTIMenuItem menuFileRedistribute = getPortfolioMenuItem(mActionManager
        .getAction("action.portfolio.redistributeToClass"));
    portfolioMenuItemMap.put("action.portfolio.redistributeToClass", menuFileRedistribute);

    // create Open Master menu item
    JTIMenuItem menuFileOpenMaster = getPortfolioMenuItem(mActionManager.getAction("action.portfolio.openMaster"));
    portfolioMenuItemMap.put("action.portfolio.openMaster", menuFileOpenMaster);

    // create AddMaster menu item
    JTIMenuItem menuFileAddMaster = getPortfolioMenuItem(mActionManager.getAction("action.portfolio.addMaster"));
    portfolioMenuItemMap.put("action.portfolio.addMaster", menuFileAddMaster);

    // create Import Item menu item
    JTIMenuItem menuFileOpenImported = getPortfolioMenuItem(mActionManager.getAction("action.portfolio.importItem"));
    portfolioMenuItemMap.put("action.portfolio.importItem", menuFileOpenImported);

    // create Open Submitted menu item
    JTIMenuItem menuFileOpenSubmitted = getPortfolioMenuItem(mActionManager.getAction("action.portfolio.openSubmitted"));
    portfolioMenuItemMap.put("action.portfolio.openSubmitted", menuFileOpenSubmitted);

    // Layout is review/edit/redistribute, then the four master/import/submitted items, then the
    // Export submenu, then the Settings submenu, with separators between groups.
    menuFile.add(menuFileOpenForReview);
    menuFile.add(menuFileOpenForEditing);
    menuFile.add(menuFileRedistribute);
    menuFile.addSeparator();
    menuFile.add(menuFileOpenMaster);
    menuFile.add(menuFileAddMaster);
    menuFile.add(menuFileOpenImported);
    menuFile.add(menuFileOpenSubmitted);
    menuFile.addSeparator();
    menuFile.add(initExportSubMenu());
    menuFile.addSeparator();
    menuFile.add(initSettingsSubMenu());

    // Exit is added and registered only on non-Mac platforms, so the "action.exit" key is absent
    // from portfolioMenuItemMap on Mac and updaters must not pass it there.
    if (!PlatformManagement.isMac()) {
      menuFile.addSeparator();
      // create Exit menu
      JTIMenuItem menuExit = new JTIMenuItem(mActionManager.getAction("action.exit"));
      portfolioMenuItemMap.put("action.exit", menuExit);

      menuFile.add(menuExit);
    }

    return menuFile;
  }

  /**
   * Constructs the "Edit" menu.
   */
  private JTIMenu constructEditMenu() {
    // create MyFilesEdit menu
    JTIMenu menuEdit = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.edit");
    menuMap.put("menu.portfolio.edit", menuEdit);
    menuEdit.addMenuListener(new MenuAdapter(menuEdit));

    // bind edit menu to alt + its mnemonic
    inputMap.put(
        KeyStroke.getKeyStroke("alt " + MessageUtils.lookupMessage("menu.portfolio.edit.mnemonic")),
        menuEdit);

    // create Undo menu item
    JTIMenuItem menuEditUndo = new JTIMenuItem(mActionManager.getAction("action.portfolio.undo"));
    // Edit items are plain JTIMenuItems, not built through getPortfolioMenuItem, so they do not
    // get the "W5" component name.
    portfolioMenuItemMap.put("action.portfolio.undo", menuEditUndo);

    // create Redo menu item
    JTIMenuItem menuEditRedo = new JTIMenuItem(mActionManager.getAction("action.portfolio.redo"));
    portfolioMenuItemMap.put("action.portfolio.redo", menuEditRedo);

    // create Cut menu item
    JTIMenuItem menuEditCut = new JTIMenuItem(mActionManager.getAction("action.portfolio.cut"));
    portfolioMenuItemMap.put("action.portfolio.cut", menuEditCut);

    // create Copy menu item
    JTIMenuItem menuEditCopy = new JTIMenuItem(mActionManager.getAction("action.portfolio.copy"));
    portfolioMenuItemMap.put("action.portfolio.copy", menuEditCopy);

    // create Paste menu item
    JTIMenuItem menuEditPaste = new JTIMenuItem(mActionManager.getAction("action.portfolio.paste"));
    portfolioMenuItemMap.put("action.portfolio.paste", menuEditPaste);

    // create RenameItem menu item
    JTIMenuItem menuEditRenameItem = new JTIMenuItem(mActionManager.getAction("action.portfolio.renamePortfolioItem"));
    portfolioMenuItemMap.put("action.portfolio.renamePortfolioItem", menuEditRenameItem);

    // create Delete menu item
    JTIMenuItem menuEditDelete = new JTIMenuItem(mActionManager.getAction("action.portfolio.delete"));
    portfolioMenuItemMap.put("action.portfolio.delete", menuEditDelete);

    // Groups undo/redo, then clipboard actions, then rename/delete, separated.
    menuEdit.add(menuEditUndo);
    menuEdit.add(menuEditRedo);
    menuEdit.addSeparator();
    menuEdit.add(menuEditCut);
    menuEdit.add(menuEditCopy);
    menuEdit.add(menuEditPaste);
    menuEdit.addSeparator();
    menuEdit.add(menuEditRenameItem);
    menuEdit.add(menuEditDelete);

    return menuEdit;
  }

  /**
   * Constructs the "View" menu.
   */
  private JTIMenu constructViewMenu() {
    // create View menu
    JTIMenu menuView = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.view");
    menuMap.put("menu.portfolio.view", menuView);
    menuView.addMenuListener(new MenuAdapter(menuView));

    // bind view menu to alt + its mnemonic
    inputMap.put(
        KeyStroke.getKeyStroke("alt " + MessageUtils.lookupMessage("menu.portfolio.view.mnemonic")),
        menuView);

    // The summary entry is bound to the assignmentSummary action but is not put into
    // portfolioMenuItemMap, so updaters cannot reach it by key.
    menuView.add(new AssignmentSelectionMark(mApp, mActionManager.getAction("action.portfolio.assignmentSummary")));
    // Stores the submenu in the field so populateAssignmentsSubMenu can rebuild it later.
    mAssignmentsSubMenu = initAssignmentsSubMenu();
    menuView.add(mAssignmentsSubMenu);
    return menuView;
  }

  /**
   * Constructs the "Tools" menu.
   */
  private JTIMenu constructToolsMenu() {
    // create Menu Tools
    JTIMenu menuTools = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.tools");
    menuMap.put("menu.portfolio.tools", menuTools);
    menuTools.addMenuListener(new MenuAdapter(menuTools));
    inputMap.put(
        KeyStroke.getKeyStroke("alt " + MessageUtils.lookupMessage("menu.portfolio.tools.mnemonic")),
        menuTools);

    // create Quick Poll item
    JTIMenuItem menuToolsQuickPoll = new JTIMenuItem(mNavigatorActionManager
        .getAction("action.navigatorws.file.quickPoll"));
    // The item is stored under "action.quickPoll", not under its navigator action key, so updaters
    // must use the short key.
    menuTools.add(menuToolsQuickPoll);
    portfolioMenuItemMap.put("action.quickPoll", menuToolsQuickPoll);

    menuTools.addSeparator();
    // The capture submenu gets no MenuAdapter, so its items are not resynced with their actions on
    // opening.
    menuTools.add(createCaptureSubmenu());

    // When laptop mode is enabled the menu stops after the capture submenu; Transfer Tool, Manage
    // Handheld, Install Dictionary and Network Manager are neither shown nor registered.
    if (!ProductConfig.isLaptopEnabled()) {
      // create Transfer Tool item
      JTIMenuItem menuToolTransferTool = new JTIMenuItem(mNavigatorActionManager
          .getAction("action.navigatorws.file.launchTT"));

      menuTools.addSeparator();
      menuTools.add(menuToolTransferTool);
      portfolioMenuItemMap.put("action.transferTool", menuToolTransferTool);

      // Manage Handheld submenu
      menuTools.add(createManageHHSubmenu());

      // Install Dictionary therefore needs both a non-laptop configuration and a Chinese license.
      if (isChineseLicence()) {
        // create Install Dictionary item (Chinese licence only)
        JTIMenuItem menuToolsInstallDictionary = new JTIMenuItem(mNavigatorActionManager
            .getAction("action.navigatorws.tools.installDictionary"));
        menuTools.addSeparator();
        menuTools.add(menuToolsInstallDictionary);
        portfolioMenuItemMap.put("action.installDictionary", menuToolsInstallDictionary);

      }

      // create Network Manager item
      JTIMenuItem menuToolNetworkManager = new JTIMenuItem(mNavigatorActionManager
          .getAction("action.navigatorws.file.networkMgr"));

      menuTools.addSeparator();
      menuTools.add(menuToolNetworkManager);
      portfolioMenuItemMap.put("action.networkManager", menuToolNetworkManager);

    }

    return menuTools;
  }

  /**
   * Checks whether the licence is Chinese.
   * 
   * @return true/false base on chinese Licence
   */
  private boolean isChineseLicence() {
    // Delegates to the parent application's license object.
    return mApp.getParentApp().license().isChineseLicense();
  }

  /**
   * Creates the "Screen Capture" submenu.
   */
  public JTIMenu createCaptureSubmenu() {
    // Public and not tied to init(), but it still uses inputMap, which init() sets.
    JTIMenu menuCapture = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.screenCapture");
    menuMap.put("menu.portfolio.screenCapture", menuCapture);
    inputMap.put(KeyStroke.getKeyStroke("alt menu.portfolio.screenCapture"), menuCapture);

    JTIMenuItem menuStandardCapture = new JTIMenuItem(mApp.getActionManager().getAction("action.standardScreenCapture"));
    JTIMenuItem menuCaptureHandheld = new JTIMenuItem(mApp.getActionManager()
        .getAction("action.captureSelectedHandheld"));

    // In the classroom edition the window-capture item comes first, ahead of the standard capture.
    if (ProductConfig.isClassroomEdition()) {
      menuCapture.add(new JTIMenuItem(mApp.getActionManager().getAction("action.navigatorws.window.screenCapture")));
    }
    menuCapture.add(menuStandardCapture);
    // Capturing a selected handheld is offered only when laptop mode is off. The item is built
    // either way, but it is not added in laptop mode.
    if (!ProductConfig.isLaptopEnabled()) {
      menuCapture.add(menuCaptureHandheld);
    }

    return menuCapture;
  }

  /**
   * Creates the "Manage Handheld" Submenu.
   */
  @Override
  public JTIMenu createManageHHSubmenu() {

    // The superclass builds the submenu and the inherited item fields; they are renamed here
    // afterwards, so the super call must come first.
    JTIMenu menuManageHH = super.createManageHHSubmenu();
    menuManageHH.setName(mApp.getResourceManager().lookupMessage("menu.manageHandHelds.name"));
    // Only component names change here, taken from the portfolio-specific resource keys.
    clearScratchpadItem.setName(mApp.getResourceManager().lookupMessage(
        "menu.portfolio.manageHandHelds.clearScrachPad.name"));
    documentSettingsItem.setName(mApp.getResourceManager().lookupMessage(
        "menu.portfolio.manageHandHelds.documentSettings.name"));
    enterPTTItem.setName(mApp.getResourceManager()
        .lookupMessage("menu.portfolio.manageHandHelds.enterPTT.name"));
    exitPTTItem.setName(mApp.getResourceManager()
        .lookupMessage("menu.portfolio.manageHandHelds.exitPTT.name"));

    return menuManageHH;
  }

  /**
   * Creates the "Class" menu.
   */
  private JTIMenu constructClassMenu() {

    // create Menu Class
    JTIMenu menuClass = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.class");
    menuMap.put("menu.portfolio.class", menuClass);
    menuClass.addMenuListener(new MenuAdapter(menuClass));
    inputMap.put(
        KeyStroke.getKeyStroke("alt " + MessageUtils.lookupMessage("menu.portfolio.class.mnemonic")),
        menuClass);

    // The four class items come from the navigator manager, so their actions are shared with that
    // workspace.
    JTIMenuItem selectClassItem = new JTIMenuItem(mNavigatorActionManager
        .getAction("action.navigatorws.classroom.selectClass"));
    JTIMenuItem beginEndClassItem = new JTIMenuItem(mNavigatorActionManager
        .getAction("action.navigatorws.classroom.beginEndClass"));
    JTIMenuItem pauseResumeClassItem = new JTIMenuItem(mNavigatorActionManager
        .getAction("action.navigatorws.classroom.pauseResumeClass"));
    JTIMenuItem resetPasswordsItem = new JTIMenuItem(mNavigatorActionManager
        .getAction("action.navigatorws.classroom.resetStudentPasswords"));

    JTIMenu studentNameFormatMenu = createStudentNameFormatSubmenu();

    // Labels for the class items come from the "nav" delegate's resource manager, not this
    // application's.
    IResourceManagement nav = mApp.getParentApp().getAppDelegateManager().getDelegate("nav").getResourceManager();
    beginEndClassItem.setName(nav.lookupMessage("action.navigatorws.classroom.beginEndClass.menu.name"));
    pauseResumeClassItem.setName(nav.lookupMessage("action.navigatorws.classroom.pauseResumeClass.menu.name"));
    resetPasswordsItem.setName(nav.lookupMessage("action.navigatorws.classroom.resetStudentPasswords.menu.name"));

    // Renames the menu after construction, replacing the name derived from "menu.portfolio.class".
    menuClass.setName(nav.lookupMessage("action.navigatorws.classroom.name"));
    studentNameFormatMenu.setName(nav.lookupMessage("action.navigatorws.classroom.nameFormat.menu.name"));

    // Class selection is shown as a ClassDropDownMenu rather than as a plain item.
    menuClass.add(new ClassDropDownMenu(mApp.getResourceManager(), "menu.portfolio.selectClass"));
    menuClass.add(beginEndClassItem);

    // Pause/Resume is hidden in laptop mode but is still registered below, so updaters can set its
    // state even while it is not on screen.
    if (!ProductConfig.isLaptopEnabled()) {
      menuClass.add(pauseResumeClassItem);
    }
    menuClass.addSeparator();
    menuClass.add(resetPasswordsItem);
    menuClass.addSeparator();
    menuClass.add(studentNameFormatMenu);

    portfolioMenuItemMap.put("action.navigatorws.classroom.selectClass", selectClassItem);
    portfolioMenuItemMap.put("action.navigatorws.classroom.beginEndClass", beginEndClassItem);

    portfolioMenuItemMap.put("action.navigatorws.classroom.pauseResumeClass", pauseResumeClassItem);

    portfolioMenuItemMap.put("action.navigatorws.classroom.resetStudentPasswords", resetPasswordsItem);

    return menuClass;
  }

  /**
   * Returns a new StudentFormatMenu on every call.
   */
  private JTIMenu createStudentNameFormatSubmenu() {
    return new StudentFormatMenu(mApp);
  }

  /**
   * Constructs the "Window" menu.
   */
  private JTIMenu constructWindowMenu() {

    // create Menu Window
    JTIMenu menuWindow = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.window");
    // Registered for lookup by getMenu and updateMenus.
    menuMap.put("menu.portfolio.window", menuWindow);
    menuWindow.addMenuListener(new MenuAdapter(menuWindow));
    inputMap.put(KeyStroke.getKeyStroke("alt " + MessageUtils.lookupMessage("menu.portfolio.window.mnemonic")),
        menuWindow);

    // create Reset Screen Layout item
    JTIMenuItem menuWindowResetLayout = new JTIMenuItem(mActionManager.getAction("action.resetPerspective"));

    menuWindow.add(menuWindowResetLayout);

    menuWindow.addSeparator();

    // The teacher edition gets only the My Files and NSpire perspective switches.
    if (ProductConfig.isTeacherEdition()) {
      // create NSpire item
      JTIMenuItem menuWindowNspire = new JTIMenuItem(mApp.getActionManager().getAction("action.nspirePerspective"));
      JTIMenuItem menuWindowMyFiles = new JTIMenuItem(mApp.getActionManager().getAction("action.myfilesPerspective"));

      portfolioMenuItemMap.put("action.myfilesPerspective", menuWindowMyFiles);
      portfolioMenuItemMap.put("action.nspirePerspective", menuWindowNspire);

      menuWindow.add(menuWindowMyFiles);
      menuWindow.add(menuWindowNspire);
    }

    // If both edition checks were true, both blocks would run and these puts would replace the
    // teacher-edition entries under the same keys. The map would then point at the classroom
    // items.
    if (ProductConfig.isClassroomEdition()) {
      JTIMenuItem menuWindowNspire = new JTIMenuItem(mApp.getActionManager().getAction("action.nspirePerspective"));
      JTIMenuItem menuWindowMyFiles = new JTIMenuItem(mApp.getActionManager().getAction("action.myfilesPerspective"));
      JTIMenuItem menuWindowReview = new JTIMenuItem(mApp.getActionManager().getAction("action.reviewPerspective"));
      JTIMenuItem menuWindowPortfolio = new JTIMenuItem(mApp.getActionManager().getAction("action.portfolioPerspective"));
      JTIMenuItem menuWindowClass = new JTIMenuItem(mApp.getActionManager().getAction("action.classPerspective"));
      // create screen capture item
      JTIMenuItem menuWindowScreenCapture = new JTIMenuItem(mApp.getActionManager().getAction("action.viewScreenCapture"));
      JTIMenuItem menuWindowCaptureClassWindow = new JTIMenuItem(mApp.getActionManager().getAction("action.navigatorws.tools.captureClassWindow"));

      portfolioMenuItemMap.put("action.viewScreenCapture", menuWindowScreenCapture);
      portfolioMenuItemMap.put("action.navigatorws.tools.captureClassWindow", menuWindowCaptureClassWindow);

      // register the Switch Perspective menu items
      portfolioMenuItemMap.put("action.myfilesPerspective", menuWindowMyFiles);
      portfolioMenuItemMap.put("action.nspirePerspective", menuWindowNspire);
      portfolioMenuItemMap.put("action.reviewPerspective", menuWindowReview);
      portfolioMenuItemMap.put("action.portfolioPerspective", menuWindowPortfolio);
      portfolioMenuItemMap.put("action.classPerspective", menuWindowClass);

      // Perspective switches come first; capture items follow after a separator.
      menuWindow.add(menuWindowMyFiles);
      menuWindow.add(menuWindowClass);
      menuWindow.add(menuWindowNspire);
      menuWindow.add(menuWindowReview);
      menuWindow.add(menuWindowPortfolio);

      // create the second group of menu items
      menuWindow.addSeparator();
      menuWindow.add(menuWindowScreenCapture);
      menuWindow.add(menuWindowCaptureClassWindow);

    }
    return menuWindow;
  }

  /**
   * Constructs the "Help" menu.
   */
  private JTIMenu constructHelpMenu() {

    // Collects each key in AppActionManager.HelpActions with the parent app's action for that key,
    // for the help menu factory.
    HashMap helpActions = new HashMap<>();
    for (String actionKey : AppActionManager.HelpActions) {
      helpActions.put(actionKey, mApp.getParentApp().getActionManager().getAction(actionKey));
    }

    // Runs last among the construct methods, so portfolioMenuItemMap already holds every item
    // registered above when the factory receives it.
    JTIHelpMenu menuHelp = ((AppActionManager) mApp.getParentApp().getActionManager()).getHelpMenuFactory()
        .constructHelpMenu("menu.help", portfolioMenuItemMap, helpActions);
    menuMap.put("menu.help", menuHelp);
    // Help gets the same open-time resync as the other top-level menus.
    menuHelp.addMenuListener(new MenuAdapter(menuHelp));
    inputMap.put(KeyStroke.getKeyStroke("alt " + MessageUtils.lookupMessage("menu.portfolio.help.mnemonic")),
        menuHelp);

    return menuHelp;
  }

  /**
   * Built by constructFileMenu; it has no MenuAdapter, so its items are not resynced when opened.
   */
  private JTIMenu initSettingsSubMenu() {
    JTIMenu menuSettings = new JTIMenu(mApp.getResourceManager(), "menu.portfolio.settings");
    menuMap.put("menu.portfolio.settings", menuSettings);
    // bind settings menu
    inputMap.put(KeyStroke.getKeyStroke("alt menu.portfolio.settings.mnemonic"), menuSettings);

    // create Language menu item
    JTIMenuItem menuLocale = new JTIMenuItem(mActionManager.getAction("action.changeLocale"));
    // The database-location action comes from the navigator manager, while the locale action comes
    // from this workspace's manager.
    JTIMenuItem menuChangeDB = new JTIMenuItem(mNavigatorActionManager.getAction("action.changeDatabaseLocation"));

    // create menu items
    menuSettings.add(menuLocale);
    menuSettings.add(menuChangeDB);

    // Both items are registered so updaters can enable or disable them by their action keys.
    portfolioMenuItemMap.put("action.changeLocale", menuLocale);
    portfolioMenuItemMap.put("action.changeDatabaseLocation", menuChangeDB);

    return menuSettings;
  }

  private JTIMenu initExportSubMenu() {
    {
      // This submenu also carries an action, so MenuAdapter on the File menu syncs its enabled
      // flag with the exportData action.
      JTIMenu menuExport = new JTIMenu(mApp.getResourceManager(), "action.portfolio.exportData");
      menuExport.setName(PortfolioGuiUtils.getUIObjectName("menu", mApp.getResourceManager().lookupMessage(
          "action.portfolio.exportData.name")));
      menuExport.setAction(mActionManager.getAction("action.portfolio.exportData"));
      // setText must follow setAction, because Swing's setAction copies the action's name into the
      // button text. Swapping the two lines would show the action's name instead of this label.
      menuExport.setText(mApp.getResourceManager().lookupMessage("action.portfolio.exportData.text"));
      menuMap.put("action.portfolio.exportData", menuExport);
      inputMap.put(KeyStroke.getKeyStroke("alt action.portfolio.exportData"), menuExport);

      // create Export Item menu item
      JTIMenuItem menuExportItem = new JTIMenuItem(mActionManager.getAction("action.portfolio.export"));

      // create Export Custom menu item
      JTIMenuItem menuCustomExport = new JTIMenuItem(mActionManager.getAction("action.portfolio.customExport"));

      // create menu items
      menuExport.add(menuExportItem);
      menuExport.add(menuCustomExport);

      // Both export items are registered under their action keys for the updaters.
      portfolioMenuItemMap.put("action.portfolio.export", menuExportItem);

      portfolioMenuItemMap.put("action.portfolio.customExport", menuCustomExport);
      return menuExport;
    }
  }

  private AssignmentSingleSelectionMark initAssignmentsSubMenu() {
    // create Menu Assignments
    AssignmentSingleSelectionMark menuAssignments = new AssignmentSingleSelectionMark(mApp, "menu.portfolio.assignments");
    // The anonymous subclass replaces menuSelected without calling the base version, so this
    // submenu rebuilds its entries instead of resyncing them with actions.
    menuAssignments.addMenuListener(new MenuAdapter(menuAssignments) {

      @Override
      public void menuSelected(MenuEvent event) {
        // rebuild the assignment entries each time the submenu opens
        if (event.getSource() instanceof JTIMenu) {
          // Rebuilds only when the source's name matches the looked-up assignments name, ignoring
          // case; with any other name, opening does nothing.
          if (((JTIMenu) event.getSource())
              .getName()
              .equalsIgnoreCase(
                  PortfolioMenuBar.this.resourceManagement.lookupMessage("menu.portfolio.assignments.name"))) {
            populateAssignmentsSubMenu();
          }
        }
      }
    });

    // Registered so updateMenus can enable or disable the whole submenu.
    menuMap.put("menu.portfolio.assignments", menuAssignments);
    // bind assignments menu
    inputMap.put(KeyStroke.getKeyStroke("alt menu.portfolio.assignments.mnemonic"), menuAssignments);

    return menuAssignments;
  }

  public void populateAssignmentsSubMenu() {
    // Clears first so createMenu does not append a second copy of the entries.
    mAssignmentsSubMenu.removeAll();
    mAssignmentsSubMenu.createMenu();
  }

  // methods used by updators
  public void updateMenuItems(Hashtable<String, Boolean> actionMap) {

    // Each key must be present in portfolioMenuItemMap; a key such as "action.exit" on Mac returns
    // null and throws on setEnabled.
    Set<String> keys = actionMap.keySet();
    Iterator<String> iter = keys.iterator();

    // Uses a counted loop over the iterator; it visits each key once, provided the table is not
    // changed during the loop.
    for (int i = 0; i < keys.size(); i++) {
      String actionName = iter.next();
      JMenuItem itemToUpdate = portfolioMenuItemMap.get(actionName);
      // Hashtable forbids null values, so the unboxing here cannot see null. For example
      // {"action.portfolio.cut"=false} disables the Cut item.
      boolean isEnabled = actionMap.get(actionName);
      itemToUpdate.setEnabled(isEnabled);
    }
  }

  /**
   * Same lookup rules as updateMenuItems, but it sets the selected state, which matters for
   * checkable items.
   */
  public void updateMenuItemsSelection(Hashtable<String, Boolean> actionMap) {

    Set<String> keys = actionMap.keySet();
    Iterator<String> iter = keys.iterator();

    for (int i = 0; i < keys.size(); i++) {
      String actionName = iter.next();
      JMenuItem itemToUpdate = portfolioMenuItemMap.get(actionName);
      boolean isSelected = actionMap.get(actionName);
      itemToUpdate.setSelected(isSelected);
    }
  }

  /**
   * The parameter shadows the inherited field, so the lookup below must use this.menuMap; keys are
   * menu keys such as "menu.portfolio.edit".
   */
  public void updateMenus(Hashtable<String, Boolean> menuMap) {

    Set<String> keys = menuMap.keySet();
    Iterator<String> iter = keys.iterator();

    for (int i = 0; i < keys.size(); i++) {
      String menuName = iter.next();
      // An unregistered menu key yields null, and setEnabled then throws.
      JMenu menuToUpdate = (JMenu) this.menuMap.get(menuName);
      boolean isEnabled = menuMap.get(menuName);
      menuToUpdate.setEnabled(isEnabled);
    }
  }

  /**
   * Builds an item from the action and sets its component name from the "W5" prefix plus the
   * action's "ObjectName" value. A missing value would be concatenated as "null".
   */
  private JTIMenuItem getPortfolioMenuItem(MasterBaseAbstractAction props) {
    JTIMenuItem menuItem = new JTIMenuItem(props);
    menuItem.setName(PortfolioGuiUtils.getUIObjectName("menu",
        PORTFOLIO_ACTION_PREFFIX + props.getValue("ObjectName")));
    return menuItem;
  }

  /**
   * Inner class, so each instance is tied to this bar; it keeps a reference to the one menu it
   * syncs.
   */
  class MenuAdapter implements MenuListener {

    JMenu menu = null;

    public MenuAdapter(JMenu aMenu) {
      this.menu = aMenu;
    }

    /**
     * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
     */
    public void menuSelected(MenuEvent me) {
      // Visits only direct children of the menu. Nested submenus count as JMenuItems, so a submenu
      // with an action (such as Export) is synced, but the items inside it are not. Children
      // without an action keep their current state.
      for (Component comp : this.menu.getMenuComponents()) {
        if (comp instanceof JMenuItem) {
          if (((JMenuItem) comp).getAction() != null) {
            // keep each item's enabled state in sync with its action
            ((JMenuItem) comp).setEnabled(((JMenuItem) comp).getAction().isEnabled());
          }
        }
      }
    }

    /**
     * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
     */
    public void menuDeselected(MenuEvent me) {
      // intentionally do nothing
    }

    /**
     * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
     */
    public void menuCanceled(MenuEvent me) {
      // intentionally do nothing
    }
  }
}
