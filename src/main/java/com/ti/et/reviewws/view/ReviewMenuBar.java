/*
 * Builds the review workspace's menu bar (File, Edit, View, Tools, Class, Window, Help) from
 * actions looked up by key in the review action manager. The constructor only sets the title, and
 * init must be called afterwards: it captures the action manager and the root pane's input map,
 * registers this bar for card-selection events, then builds the menus. Most menus go through
 * createMenu, which attaches a MenuAdapter, binds an alt+mnemonic keystroke and stores the menu in
 * the inherited menuMap. Items built from action keys are stored in the static reviewMenuItemMap,
 * which the help menu factory and cardSelectedChange both read. Card-selection events enable the
 * data view submenu and tick the radio item matching the showing activity's extension.
 */
package com.ti.et.reviewws.view;

import com.jidesoft.utils.ActionSupportForJDK5;
import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.utils.UIUtils;
import com.ti.et.app.actions.view.JTIButtonGroup;
import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.app.actions.view.JTIRadioButtonMenuItem;
import com.ti.et.app.actions.view.JTIToggleButtonMenuItem;
import com.ti.et.app.nav.view.ClassDropDownMenu;
import com.ti.et.app.nav.view.StudentFormatMenu;
import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.view.DocumentViewChooser;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MenuBar;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.reviewws.ActivityGridViewer;
import com.ti.et.reviewws.ActivityView;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.controller.ReviewActionManager;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedEvent;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The three update overrides below do nothing, so item enabled state comes from MenuAdapter when a
 * menu opens, and data view state comes from cardSelectedChange.
 */
public class ReviewMenuBar extends MenuBar implements IPhxMenuBar,
		CardSelectedListener {

	private static final long serialVersionUID = 9055727033665230382L;

	// map between the menuitem accessible from outside
	public static Map<String, JMenuItem> reviewMenuItemMap = new HashMap<String, JMenuItem>();

	/**
	 * Root pane input map captured in init; every createMenu call writes a keystroke into it, so
	 * menus must not be built before init sets it.
	 */
	private InputMap inputMap;

	/**
	 * Created in constructClassDataViewSubMenu and cleared on every card selection, so
	 * cardSelectedChange depends on the View menu having been built.
	 */
	private JTIButtonGroup dataViewButtonGroup;

	/**
	 * Constructor
	 */
	public ReviewMenuBar(ReviewApplication app) {
		// The bar's title comes from the resource bundle, not from a literal.
		super(app.getResourceManager().lookupMessage(
				"app.panel.review.menuBar"), app);
		// do not allow menu bar rearranging
		setRearrangable(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ti.et.phoenix.app.view.MenuBar#updateMenuItems(java.util.Hashtable
	 * )
	 */
	@Override
	public void updateMenuItems(Hashtable<String, Boolean> table) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ti.et.phoenix.app.view.MenuBar#updateMenuItemsSelection(java.util
	 * .Hashtable)
	 */
	@Override
	public void updateMenuItemsSelection(Hashtable<String, Boolean> table) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ti.et.phoenix.app.view.MenuBar#updateMenus(java.util.Hashtable)
	 */
	@Override
	public void updateMenus(Hashtable<String, Boolean> table) {
		// do nothing
	}

	/*
	 * Returns the menu corresponding to the key string from menu map
	 */
	public JTIMenu getMenu(String menuString) {
		// Returns null when no menu was stored under the key; the cast throws if the stored menu
		// is not a JTIMenu.
		return (JTIMenu) menuMap.get(menuString);
	}

	/**
	 * Scans the data view submenu for the item whose component name is "menuW4" plus menuString
	 * with spaces removed, the same form createRadioButtonMenuItemFromActionKey gives each radio
	 * item; e.g. "Bar Chart" matches "menuW4BarChart". The loop does not stop at a hit, so the
	 * last match wins; null is returned when the submenu is absent or nothing matches.
	 */
	private JMenuItem getExtensionMenuItem(String menuString) {
		JTIMenu jdataViewMenu;
		JMenuItem jNewDataViewMenuItem = null;

		jdataViewMenu = getMenu("menu.review.dataview");
		if (jdataViewMenu != null) {
			for (int i = 0; i < jdataViewMenu.getItemCount(); i++) {
				if (jdataViewMenu.getItem(i).getName().equals(
						"menuW4" + menuString.replaceAll(" ", ""))) {
					jNewDataViewMenuItem = jdataViewMenu.getItem(i);
				}
			}
		}
		return jNewDataViewMenuItem;
	}

	/**
	 * Quietly does nothing when no data view item matches menuString.
	 */
	public void setDataViewMenuVisible(String menuString, boolean visible) {
		JMenuItem jDataViewItem = null;

		jDataViewItem = getExtensionMenuItem(menuString);
		if (jDataViewItem != null) {
			jDataViewItem.setVisible(visible);
		}

	}

	/*
	 * Instantiates the different menus of the review menu bar
	 */
	public void init() {
		// Must run before any menu is built, because every item helper reads mActionManager and
		// createMenu writes to inputMap.
		mActionManager = (ReviewActionManager) mApp.getActionManager();
		inputMap = mApp.getMainFrame().getRootPane().getInputMap();
		((ReviewFocusManager) mApp.getFocusManager())
				.getCardSelectedListenerIterator()
				.addCardSelectedListener(this);
		/**
		 * Instantiate other menu
		 */
		add(constructFileMenu());
		// Menus appear left to right in the order they are added here.
		add(constructEditMenu());
		add(constructViewMenu());
		add(constructToolsMenu());
		add(constructClassMenu());
		add(constructWindowMenu());
		add(constructHelpMenu());
	}

	// create menu, register the accessible menu, menu listener, and register
	// the keystroke
	private JTIMenu createMenu(String menuName) {
		// Each menu built here gets the same three registrations, which the help menu repeats by
		// hand because its factory builds the menu itself.
		JTIMenu menu = new JTIMenu(mApp.getResourceManager(), menuName);
		addMenuListener(menu);
		registerKeyStrokeWithInputMap(menuName, menu);
		addMenuToMenuMap(menuName, menu);
		return menu;
	}

	private void addMenuToMenuMap(String menuName, JTIMenu menu) {
		menuMap.put(menuName, menu);
	}

	/**
	 * The keystroke string is "alt " plus the localized mnemonic; a mnemonic of "F" gives "alt F",
	 * which maps to the menu object in the root pane's input map.
	 */
	private void registerKeyStrokeWithInputMap(String menuName, JTIMenu menu) {
		inputMap.put(KeyStroke.getKeyStroke("alt "
				+ mApp.getResourceManager()
						.lookupMessage(menuName + ".mnemonic")), menu);
	}

	private void addMenuListener(JTIMenu menu) {
		menu.addMenuListener(new MenuAdapter(menu));
	}

	/**
	 * Toggle items get no component name here; callers that need one set it themselves, as the
	 * View menu does.
	 */
	private JTIToggleButtonMenuItem createToggleMenuItemFromActionKey(
			String keyString) {
		JTIToggleButtonMenuItem tempItem = new JTIToggleButtonMenuItem(
				mActionManager.getAction(keyString));
		reviewMenuItemMap.put(keyString, tempItem);
		ActionSupportForJDK5.install(tempItem);
		return tempItem;
	}

	/**
	 * The component name is "menuW4" plus the action's ObjectName without spaces, which is what
	 * getExtensionMenuItem later matches. Adding the item to the shared button group keeps at most
	 * one data view selected.
	 */
	private JRadioButtonMenuItem createRadioButtonMenuItemFromActionKey(
			String keyString, JTIButtonGroup dataViewButtonGroup) {
		AbstractAction tempAction = mActionManager.getAction(keyString);
		JTIRadioButtonMenuItem tempItem = new JTIRadioButtonMenuItem(
				tempAction);
		String actionName = (String) tempAction.getValue("ObjectName");
		tempItem.setName("menuW4" + actionName.replaceAll(" ", ""));
		ActionSupportForJDK5.install(tempItem);
		reviewMenuItemMap.put(keyString, tempItem);
		dataViewButtonGroup.add(tempItem);
		return tempItem;
	}

	/**
	 * Plain items set no component name; they are only registered in reviewMenuItemMap under their
	 * action key.
	 */
	private JTIMenuItem createMenuItemFromActionKey(String keyString) {
		JTIMenuItem tempItem = new JTIMenuItem(
				mActionManager.getAction(keyString));
		reviewMenuItemMap.put(keyString, tempItem);
		return tempItem;
	}

	/**
	 * Like createMenuItemFromActionKey, but also names the component from the action's ObjectName
	 * with a W4 prefix.
	 */
	private JTIMenuItem createW4MenuItemFromActionKey(String keyString) {
		JTIMenuItem tempItem = new JTIMenuItem(
				mActionManager.getAction(keyString));
		// component name carries the W4 prefix
		String objectName = getActionNameWithW4Prefix(keyString);
		UIUtils.setComponentName(tempItem, objectName);
		reviewMenuItemMap.put(keyString, tempItem);
		return tempItem;
	}

	/**
	 * Adds "W4" only when missing: "Copy" becomes "W4Copy", "W4Copy" stays as is, and a null
	 * ObjectName returns null.
	 */
	private String getActionNameWithW4Prefix(String keyString) {
		String actionName = (String) this.mActionManager.getAction(keyString)
				.getValue("ObjectName");
		String objectName;
		if (actionName != null && !actionName.startsWith("W4")) {
			objectName = "W4" + actionName;
		} else {
			objectName = actionName;
		}
		return objectName;
	}

	/*
	 * Construct file menu and sub list
	 */
	private JTIMenu constructFileMenu() {
		JTIMenu fileMenu = createMenu("menu.review.file");
		fileMenu
				.add(createMenuItemFromActionKey("action.review.saveQPasTNS"));
		fileMenu
				.add(createMenuItemFromActionKey("action.review.saveToPortfolio"));
		fileMenu.add(createMenuItemFromActionKey("action.review.close"));
		fileMenu.addSeparator();
		fileMenu.add(createMenuItemFromActionKey("action.navigatorws.file.startStopPoll"));
		fileMenu.add(createMenuItemFromActionKey("action.review.file.sendQPToMissin"));
		fileMenu.addSeparator();
		fileMenu.add(constructSettingsSubMenu());
		// The Exit item and its separator are added only off the Mac.
		if (!PlatformManagement.isMac()) {
			fileMenu.addSeparator();
			fileMenu.add(createMenuItemFromActionKey("action.exit"));
		}
		return fileMenu;
	}

	/*
	 * Construct settings sub menu
	 */
	private JTIMenu constructSettingsSubMenu() {
		// Built through createMenu, so this submenu also gets a keystroke, a MenuAdapter and a
		// menuMap entry under its key.
		JTIMenu settingsMenu = createMenu("menu.review.settings");
		settingsMenu.add(createMenuItemFromActionKey("action.changeLocale"));
		settingsMenu.add(createMenuItemFromActionKey("action.changeDatabaseLocation"));
		settingsMenu.setEnabled(true);
		return settingsMenu;
	}

	/*
	 * Construct edit menu and sublist
	 */
	private JTIMenu constructEditMenu() {
		JTIMenu editMenu = createMenu("menu.review.edit");
		editMenu.add(createW4MenuItemFromActionKey("action.review.copy"));
		editMenu.addSeparator();
		editMenu.add(createW4MenuItemFromActionKey("action.review.delete"));
		editMenu.addSeparator();
		editMenu.add(createW4MenuItemFromActionKey("action.review.selectAll"));
		editMenu.addSeparator();
		editMenu
				.add(createW4MenuItemFromActionKey("action.review.markCorrect"));
		editMenu.add(createW4MenuItemFromActionKey("action.review.markIncorrect"));
		return editMenu;
	}

	private JTIMenu constructViewMenu() {
		JTIMenu m = createMenu("menu.review.view");

		// The document view submenu comes from DocumentViewChooser rather than from this class's
		// helpers, so it is not in menuMap or reviewMenuItemMap.
		m
				.add(new DocumentViewChooser((IDocumentApplication) mApp, true)
						.getDocumentViewMenu());
		m.add(constructClassDataViewSubMenu());
		m.addSeparator();

		JMenuItem jmenuItem = createToggleMenuItemFromActionKey("action.review.showCorrect");
		String objectName = (String) mActionManager.getAction(
				"action.review.showCorrect").getValue("ObjectName");

		// The toggle helper sets no name, so the name is set here by prefixing "W4" to the
		// ObjectName directly.
		UIUtils.setComponentName(jmenuItem, "W4" + objectName);
		m.add(jmenuItem);
		m.addSeparator();
		m.add(createW4MenuItemFromActionKey("action.review.prevItem"));
		m.add(createW4MenuItemFromActionKey("action.review.nextItem"));
		m.addSeparator();
		jmenuItem = createW4MenuItemFromActionKey("action.review.hideSelected");
		m.add(jmenuItem);

		jmenuItem = createW4MenuItemFromActionKey("action.review.showSelected");
		m.add(jmenuItem);

		return m;
	}

	/**
	 * One radio item per extension key registered with the review action manager; the submenu
	 * starts disabled and cardSelectedChange enables it only for aggregate cards.
	 */
	private JTIMenu constructClassDataViewSubMenu() {
		JTIMenu dataViewMenu = createMenu("menu.review.dataview");
		dataViewButtonGroup = new JTIButtonGroup();
		for (String key : ((ReviewActionManager) mApp
				.getActionManager()).getRegisteredExtensions()) {
			dataViewMenu.add(createRadioButtonMenuItemFromActionKey(key,
					dataViewButtonGroup));
		}
		dataViewMenu.setEnabled(false);
		return dataViewMenu;
	}

	/*
	 * Construct tools menu
	 */
	private JTIMenu constructToolsMenu() {
		JTIMenu m = createMenu("menu.review.tools");

		m.add(createMenuItemFromActionKey("action.navigatorws.file.quickPoll"));
		m.add(constructQuickPollOptionsSubMenu());
		m.addSeparator();
		m.add(constructScreenCaptureSubmenu());
		// Handheld-related entries (launch, manage handhelds, dictionary, network manager) are
		// added only when laptop mode is off.
		if (!ProductConfig.isLaptopEnabled()) {

			m.addSeparator();
			m
					.add(createMenuItemFromActionKey("action.navigatorws.file.launchTT"));
			m.add(createManageHHSubmenu());
			m.addSeparator();
			// The dictionary installer item appears only for a Chinese license, and only outside
			// laptop mode.
			if (isChineseLicence()) {
				m
						.add(createMenuItemFromActionKey("action.navigatorws.tools.installDictionary"));
				m.addSeparator();
			}

			m
					.add(createMenuItemFromActionKey("action.navigatorws.file.networkMgr"));
		}
		return m;
	}

	/*
	 * Construct quick poll options sub menu
	 */
	private JTIMenu constructQuickPollOptionsSubMenu() {
		JTIMenu m = createMenu("menu.review.tools.quickPollOptions");

		// dont show in Laptop
		if (!ProductConfig.isLaptopEnabled()) {
			m
					.add(createToggleMenuItemFromActionKey("action.navigatorws.tools.allowDocumentAccess"));
		}
		m.add(createToggleMenuItemFromActionKey("action.navigatorws.tools.allowResubmit"));

		return m;
	}

	/**
	 * Construct the Tools menu's sub menu for screen capture
	 */
	public JTIMenu constructScreenCaptureSubmenu() {
		// Built without createMenu, so this submenu gets no MenuAdapter and no alt keystroke,
		// though it is still stored in menuMap.
		JTIMenu m = new JTIMenu(mApp.getResourceManager(),
				"menu.review.screenCapture");
		menuMap.put("menu.review.screenCapture", m);

		m.add(createMenuItemFromActionKey("action.navigatorws.window.screenCapture"));

		JTIMenuItem jmenuItem = createMenuItemFromActionKey("action.standardScreenCapture");
		m.add(jmenuItem);
		// Standard capture and handheld capture start disabled; this class never enables them
		// again.
		jmenuItem.setEnabled(false);

		if (!ProductConfig.isLaptopEnabled()) {
			jmenuItem = createMenuItemFromActionKey("action.captureSelectedHandheld");
			m.add(jmenuItem);
			jmenuItem.setEnabled(false);
		}

		return m;
	}

	/**
	 * creates manage hand helds sub menu
	 * 
	 * @return JTIMenu
	 */
	@Override
	public JTIMenu createManageHHSubmenu() {
		// The superclass builds the submenu and its item fields; only their component names are
		// replaced here with review-specific values from the resource bundle.
		JTIMenu returnMenu = super.createManageHHSubmenu();
		// change name of top level menu
		returnMenu.setName(mApp.getResourceManager().lookupMessage(
				"menu.manageHandHelds.name"));

		// change the names of the sub menus
		clearScratchpadItem.setName(mApp.getResourceManager().lookupMessage(
				"menu.review.manageHandHelds.clearScrachPad.name"));
		documentSettingsItem
				.setName(mApp.getResourceManager().lookupMessage(
						"menu.review.manageHandHelds.documentSettings.name"));
		enterPTTItem.setName(mApp.getResourceManager().lookupMessage(
				"menu.review.manageHandHelds.enterPTT.name"));
		exitPTTItem.setName(mApp.getResourceManager().lookupMessage(
				"menu.review.manageHandHelds.exitPTT.name"));
		return returnMenu;
	}

	
	private JTIMenu constructClassMenu() {
		JTIMenu m = createMenu("menu.review.class");

		JTIMenuItem beginClassItem = createMenuItemFromActionKey("action.navigatorws.classroom.beginEndClass");
		// The pause item is always created and registered in reviewMenuItemMap, but it is added to
		// the menu only outside laptop mode.
		JTIMenuItem pauseClassItem = createMenuItemFromActionKey("action.navigatorws.classroom.pauseResumeClass");
		JTIMenuItem resetStudentPassword = createMenuItemFromActionKey("action.navigatorws.classroom.resetStudentPasswords");

		m.add(new ClassDropDownMenu(mApp.getResourceManager(),
				"menu.review.selectClass"));
		m.add(beginClassItem);
		if (!ProductConfig.isLaptopEnabled()) {
			// not enable for laptop
			m.add(pauseClassItem);
		}
		m.addSeparator();

		m.add(resetStudentPassword);
		m.addSeparator();

		m.add(constructStudentNameFormatSubMenu());

		return m;
	}

	/**
	 * build and return the Student Name format sub menu used by class menu
	 * 
	 * @return the menu built
	 */
	private JTIMenu constructStudentNameFormatSubMenu() {
		// StudentFormatMenu is built by its own class, so it gets no MenuAdapter, keystroke or
		// menuMap entry from this bar.
		return new StudentFormatMenu(mApp);
	}

	/**
	 * Construct window menu and sublist
	 */
	private JTIMenu constructWindowMenu() {
		JTIMenu m = createMenu("menu.review.window");

		m.add(createMenuItemFromActionKey("action.resetPerspective"));

		m.addSeparator();

		m.add(createMenuItemFromActionKey("action.myfilesPerspective"));
		m.add(createMenuItemFromActionKey("action.classPerspective"));
		m.add(createMenuItemFromActionKey("action.nspirePerspective"));
		m.add(createMenuItemFromActionKey("action.reviewPerspective"));
		m.add(createMenuItemFromActionKey("action.portfolioPerspective"));
		m.addSeparator();
		m.add(createMenuItemFromActionKey("action.review.reviewTools"));
		m.add(createMenuItemFromActionKey("action.review.pageSorter"));
		m.add(createMenuItemFromActionKey("action.review.students"));
		m.addSeparator();

		// The autohide entry is a toggle, so its selected state follows the action rather than a
		// plain click.
		m.add(createToggleMenuItemFromActionKey("action.autohidePanel"));
		m.addSeparator();
		m.add(createMenuItemFromActionKey("action.viewScreenCapture"));
		m.add(createMenuItemFromActionKey("action.navigatorws.tools.captureClassWindow"));
		return m;
	}

	/**
	 * Constructs help menu and sublist
	 */
	private JTIMenu constructHelpMenu() {
		// Collects the actions for every key in AppActionManager.HelpActions so the parent app's
		// help menu factory can build items from them.
		HashMap<String, AbstractAction> actionMap = new HashMap<String, AbstractAction>();
		for (String actionKey : AppActionManager.HelpActions) {
			actionMap.put(actionKey, mActionManager.getAction(actionKey));
		}
		// Help is built last, so the shared reviewMenuItemMap passed to the factory already holds
		// every item created by the earlier menus.
		JTIHelpMenu helpMenu = ((AppActionManager) mApp.getParentApp()
				.getActionManager()).getHelpMenuFactory().constructHelpMenu(
				"menu.help", reviewMenuItemMap, actionMap);

		addMenuListener(helpMenu);
		registerKeyStrokeWithInputMap("menu.help", helpMenu);
		addMenuToMenuMap("menu.help", helpMenu);
		return helpMenu;
	}

	private boolean isChineseLicence() {
		return mApp.getParentApp().license()
				.isChineseLicense();
	}

	@Override
	public void cardSelectedChange(CardSelectedEvent e) {
		// The data view submenu is enabled only when the selection type is exactly
		// "aggregate_card"; any other type, including null, disables it.
		if ("aggregate_card".equals(e.getCurrentSelectionType())) {
			getMenu("menu.review.dataview").setEnabled(true);
		} else {
			getMenu("menu.review.dataview").setEnabled(false);
		}
		// ae stays null when there is no grid viewer or no activity view showing, and then no
		// radio item is selected.
		IActivityExtension ae = null;
		ActivityGridViewer activityGridViewer = ((ReviewApplication) mApp)
				.getActivityGridViewer();
		if (activityGridViewer != null) {
			ActivityView av = activityGridViewer.getActivityViewShowing();
			if (av != null) {
				ae = av.getExtension();
			}
		}

		// Clearing first means a selection without an extension leaves no stale data view ticked.
		this.dataViewButtonGroup.clearSelection();
		if (ae != null) {
			// get appropriate menu item and set it to be selected
			JMenuItem jmenuItem = reviewMenuItemMap.get(((ReviewApplication) mApp)
					.getActivityGridViewer().getActivityViewShowing().getExtensionFactory().getTitle());

			// The lookup uses the extension factory's title as a reviewMenuItemMap key; when no
			// item is stored under it, nothing is selected.
			if (jmenuItem != null) {
				jmenuItem.setSelected(true);
			}
		}
	}

	// class used to listen to menu item
	class MenuAdapter implements MenuListener {

		/**
		 * The menu whose items this listener re-syncs each time that menu opens.
		 */
		JMenu menu = null;

		public MenuAdapter(JMenu m) {
			menu = m;
		}

		@Override
		public void menuCanceled(MenuEvent arg0) {

		}

		@Override
		public void menuDeselected(MenuEvent arg0) {

		}

		/**
		 * On opening, every direct child item that has an action takes that action's enabled
		 * state; separators and items without an action keep their state.
		 */
		@Override
		public void menuSelected(MenuEvent arg0) {
			// synchronize menuitem state with the action enabled status
			for (Component c : menu.getMenuComponents()) {
				if (c instanceof JMenuItem) {
					if (((JMenuItem) c).getAction() != null) {
						((JMenuItem) c).setEnabled(((JMenuItem) c).getAction()
								.isEnabled());
					}
				}
			}
		}
	}

}
