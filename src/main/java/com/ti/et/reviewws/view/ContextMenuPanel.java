package com.ti.et.reviewws.view;

import com.jidesoft.dashboard.GadgetComponent;
import com.jidesoft.swing.ArrowKeyNavigationSupport;
import com.jidesoft.swing.JideButton;
import com.jidesoft.utils.ActionSupportForJDK5;
import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.et.components.MenuButton;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.gadget.CollapsiblePaneGadget;
import com.ti.et.phoenix.gadget.PanelDashboard;
import com.ti.et.phoenix.panel.GenericPanel;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.model.AnalysisToolsModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Panel to house all the context menu options. It is displayed on the bottom left.
 */

public class ContextMenuPanel extends GenericPanel implements FocusListener, DocumentListenerInterface {

    private static final long serialVersionUID = -7826682813919929445L;
    private static final Logger LOG = Logger.getLogger(ContextMenuPanel.class.getName());
    static final String DASHBOARD_NAME = "Framework:ConfigToolPalettePanel";

    private ReviewApplication mApp;
    private ReviewFocusManager mFocusManager;

    private JPanel contextMenuPanel; // panel where options are added to
    private AnalysisToolsModel myModel;
    private boolean menuShowing = false; // tracks whether a category popup is showing

    private Icon defaultIcon = null;

    // List of toggleable buttons (checkboxes and radio buttons)
    // tracked to enable arrowkeys as we are uninstalling actions every
    // in cleanupMenu
    private List<AbstractButton> installedToggleButtons = new ArrayList<AbstractButton>();

    private PanelDashboard dashboard;

    /** Message panel for display when there are no documents opened */
    private JPanel msgPanelNoDoc;
    /**
     * Starts true because the constructor adds the no-document message last; documentOpened and
     * documentClosed swap the dashboard and this panel and keep the flag matching whichever is
     * shown.
     */
    private boolean isPanelNoDocDisplaying = true;

    public ContextMenuPanel(ReviewApplication app) {
        super(app.getResourceManager().lookupMessage("app.panel.review.contextMenu.name"), app.getResourceManager()
            .lookupMessage("app.panel.review.contextMenu.title"), app.getResourceManager().getImageIcon(
            "app.panel.review.contextMenu.icon"), app);

        mApp = app;
        mFocusManager = (ReviewFocusManager) mApp.getFocusManager();
        mFocusManager.getDocumentListenerIterator().addDocumentListenerInterface(this);

        dashboard = new PanelDashboard(mApp.getResourceManager(), DASHBOARD_NAME, DASHBOARD_NAME);

        // model holds onto the menu item actions
        myModel = new AnalysisToolsModel(this, app);
        mApp.getActivityGridViewer().registerExtensionUpdateListener(myModel);

        defaultIcon = mApp.getResourceManager().getImageIcon("app.panel.review.contextMenu.defaultIcon");

        contextMenuPanel = new JPanel();
        dashboard.addGadget("gadget.contextmenu", contextMenuPanel);
        GadgetComponent[] components = dashboard.getGadgetComponents();
        for (GadgetComponent cmp : components) {
            ((CollapsiblePaneGadget) cmp).setCollapsible(false);
        }

        // The dashboard is added here and then replaced when the message panel is added;
        // documentOpened adds it back once a document opens.
        this.add(dashboard);

        // Need to track when documents open/close so we can change out the panels
        msgPanelNoDoc = new JPanel();
        createMessagePanel(msgPanelNoDoc, MessageUtils.lookupMessage("app.panel.pageSorter.noDocumentsOpened"));
        this.add(msgPanelNoDoc);
    }

    private void createMessagePanel(JPanel msgPanel, String msgString) {
        final JTextPane msgPane = new JTextPane();
        msgPane.setContentType("text/html");
        msgPane.setText(msgString);
        msgPane.setEditable(false);

        // Center the message in the panel
        msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.Y_AXIS));
        // BorderLayout.CENTER is passed as a constraint, but the layout is a BoxLayout, so the
        // text pane is simply stacked along the Y axis.
        msgPanel.add(msgPane, BorderLayout.CENTER);

    }

    @Override
    public void focusGained(FocusEvent evt) {
        mFocusManager.setCurrentFocusedComponent((JComponent) evt.getComponent());
    }

    @Override
    public void focusLost(FocusEvent e) {
        // do nothing
    }

    private JPanel getMenuPanel() {
        return contextMenuPanel;
    }

    /**
     * Returns the activity extension currently showing
     */
    public IActivityExtension getCurrentActivityExtension() {
        return myModel.getExtensionShowing();
    }

    // finds the categories used by the actions currently registered by
    // the extension.
    private ArrayList<String> getActionCategories() {
        ArrayList<String> categoryList = new ArrayList<String>();

        // Standard categories always come first, in list order, even when no action uses them, so
        // they always appear as buttons; they are disabled until an item is added.
        for (String category : IActivityExtension.CATEGORY_KEY_LIST) {
            categoryList.add(category);
        }

        for (Action action : myModel.getActionList()) {
            String category = getCategory(action);
            // Actions without a category (empty string) go straight onto the panel and get no
            // submenu.
            if (category.length() != 0) {
                if (!categoryList.contains(category)) {
                    categoryList.add(category);
                }
            }
        }

        return categoryList;
    }

    // returns a map of the toggle groups and what category they
    // appear under
    private HashMap<String, String> getActionGroups() {
        HashMap<String, String> groupList = new HashMap<String, String>(); // group, category
        for (Action action : myModel.getActionList()) {
            String group = getGroup(action);
            if (group.length() != 0) {
                // If actions in one group name different categories, the last action read decides
                // the category stored for that group.
                groupList.put(group, getCategory(action));
            }
        }
        return groupList;
    }

    // checks if the specified action is a toggle button (checkbox or radio)
    private boolean isToggleable(Action action) {
        Object obj = action.getValue("Toggle");
        // The cast fails with a ClassCastException if "Toggle" holds something other than a
        // Boolean.
        return obj != null ? (Boolean) obj : false;
    }

    private String getCategory(Action action) {
        String category = (String) action.getValue("Category");
        return category != null ? category : "";
    }

    private String getGroup(Action action) {
        String group = (String) action.getValue("GroupName");
        return group != null ? group : "";
    }

    /*
     * Remove all menu items. This should be called when there is no activity showing.
     */
    private void cleanupMenu() {
        // Toggle buttons are uninstalled from the arrow-key support before the list is cleared, so
        // buttons from an earlier menu do not stay registered across rebuilds.
        getMenuPanel().setVisible(false);
        getMenuPanel().removeAll();

        // Uninstall all registered toggle buttons
        for (AbstractButton button : installedToggleButtons) {
            ActionSupportForJDK5.uninstall(button);
        }
        installedToggleButtons.clear();
    }

    private void createMenu() {
        // Clean up the previous toolbar
        cleanupMenu();

        // the button group map is used to group equals (either
        // radio buttons or menu items). toggle info is found under
        // the category and the actions as they are added to the menu
        // will add the button to the appropriate group by the action
        // group info
        HashMap<String, ButtonGroup> groupList = new HashMap<String, ButtonGroup>();
        HashMap<String, PopupMenuButton> categoryList = new HashMap<String, PopupMenuButton>();

        // Abort if nothing to do
        if (myModel.getActionList() == null) {
            getMenuPanel().validate();
            return;
        }

        // contextMenu will hold all the elements
        final JPanel contextMenu = new JPanel(new GridLayout(0, 1));

        // preprocess category list
        for (String category : getActionCategories()) {
            PopupMenuButton categoryButton = createCategorySubmenu(category);
            categoryButton.setEnabled(false);
            contextMenu.add(categoryButton);
            categoryList.put(category, categoryButton);
        }

        // preprocess the group list
        for (String group : getActionGroups().keySet()) {
            groupList.put(group, new ButtonGroup());
        }

        // step through all the actions (enabled and disabled) and build the menu
        for (Action action : myModel.getActionList()) {
            String group = getGroup(action);
            String category = getCategory(action);

            if (isSeparator(action)) {
                // add separators in the appropriate menu place
                if (category.length() == 0) {
                    contextMenu.add(new JSeparator());
                } else {
                    // A separator whose category is not in the category list gets a null here and
                    // throws; every action category is added by getActionCategories, so this holds
                    // for actions from the model.
                    PopupMenuButton menuItem = categoryList.get(category);
                    menuItem.getPopupMenu().add(new JSeparator());
                }
            } else {
                // creates the appropriate menu item
                AbstractButton menuItem = createMenuItem(action);

                // Buttons in the same group share one ButtonGroup, so only one item of a radio
                // group can be selected at a time, even across categories.
                if (group.length() != 0) {
                    ButtonGroup buttonGroup = groupList.get(group);
                    buttonGroup.add(menuItem);
                }

                if (category.length() == 0) {
                    // items without a category go directly on the panel
                    if (menuItem.getIcon() == null) {
                        menuItem.setIcon(defaultIcon);
                    }
                    contextMenu.add(menuItem);
                } else {
                    PopupMenuButton categoryMenu = categoryList.get(category);
                    categoryMenu.getPopupMenu().add(menuItem);
                    // A category button becomes enabled only once it holds at least one real item;
                    // separators alone leave it disabled.
                    categoryMenu.setEnabled(true);
                }
            }

        }

        // Add enable arrow-key navigation for all buttons
        @SuppressWarnings("unchecked")
        ArrowKeyNavigationSupport arrowNavSupport =
            new ArrowKeyNavigationSupport(new Class[] { AbstractButton.class });
        arrowNavSupport.install(contextMenu);

        getMenuPanel().setVisible(true);
        // The layout is set on every rebuild, but only the new contextMenu is inside the panel
        // because cleanupMenu removed all children first.
        getMenuPanel().setLayout(new BorderLayout());
        getMenuPanel().add(contextMenu);
        getMenuPanel().validate();
        getMenuPanel().getParent().validate();
    }

    // check if the action is a separator
    private boolean isSeparator(Action action) {
        String name = (String) action.getValue(Action.NAME);

        // Map to the actual separator constant
        if (name != null && name.equals("IsASeparatorNotAnAction")) {
            return true;
        } else {
            return false;
        }
    }

    // create the popup menu that belongs to the category
    private PopupMenuButton createCategorySubmenu(String key) {
        // All of the category strings should have an title and an icon
        Icon icon = null;

        // check the title
        String title = mApp.getResourceManager().lookupMessage(key + ".title");
        // "###" is treated as a missing resource, and the raw key is used as the title with the
        // default icon.
        if (title == null || title.equals("###")) {
            title = key;
        } else {
            // If there is no title, there should not be an icon
            icon = mApp.getResourceManager().getImageIcon(key + ".icon");
        }
        if (icon == null) {
            icon = defaultIcon;
        }
        final PopupMenuButton button = new PopupMenuButton(title, icon);
        button.initPopupMenu();

        // set a unique name for submenu button
        String buttonName = mApp.getResourceManager().lookupMessage(key + ".name");
        // A missing ".name" resource is not checked, so the component name is "butn" followed by
        // whatever the lookup returns.
        button.setName("butn" + buttonName);

        // Move around the tree of buttons using left/right arrow keys
        // NOTE: leaf items focus and move left/right within own tree;
        // top level folders use up/down
        button.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Right and Left both call doClick, and each click shows the popup again and marks
                // the button selected; neither key hides a popup that is already open.
                button.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_FOCUSED);

        // Close a submenu using arrow keys
        button.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_FOCUSED);

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                // menuShowing is shared by every category button, so entering any category button
                // while some popup is open clicks that button, which opens its own popup.
                if (button.isPopupMenuShowing() && (evt.getSource() instanceof JideButton)) {
                    ((JideButton) evt.getSource()).doClick();
                }

            }
        });

        return button;
    }

    // Create the appropriate menu item
    private AbstractButton createMenuItem(Action action) {
        AbstractButton button = null;
        String namePrefix = ""; // used to format component name
        String uiName = ""; // provided as a name in the action

        String categoryString = getCategory(action);
        // if category is no length, then we know that it is not under
        // a submenu
        if (categoryString.length() == 0) {
            // A Toggle action becomes a checkbox even if it also has a group; the checkbox is
            // still added to that ButtonGroup in createMenu.
            if (isToggleable(action)) {
                button = new JCheckBox(action);
                ((JCheckBox) button).setHorizontalTextPosition(SwingConstants.RIGHT);
                ((JCheckBox) button).setHorizontalAlignment(SwingConstants.LEFT);
                namePrefix = "chkb"; // CheckBox
                registerToggleButton(button);
            } else if (getGroup(action).length() != 0) {
                button = new JRadioButton(action);
                namePrefix = "rbut"; // RadioButton
                registerToggleButton(button);
            } else {
                button = new JideButton(action);
                ((JideButton) button).setHorizontalTextPosition(SwingConstants.RIGHT);
                ((JideButton) button).setHorizontalAlignment(SwingConstants.LEFT);
                namePrefix = "butn"; // Button
            }
        } else {
            if (isToggleable(action)) {
                button = new JCheckBoxMenuItem(action);
                namePrefix = "chkb"; // CheckBox
                registerToggleButton(button);
            } else if (getGroup(action).length() != 0) {
                button = new JRadioButtonMenuItem(action);
                namePrefix = "rbut"; // RadioButton
                registerToggleButton(button);
            } else {
                button = new JMenuItem(action);
                namePrefix = "menu"; // MenuItem
            }
        }

        // Get action name and save as component name prefixed by the component type
        uiName = (String) action.getValue("UIObjectName");
        // Set a unique name if one is given
        if (uiName != null && uiName.length() != 0) {
            // Without a UIObjectName the component keeps its default name.
            button.setName(namePrefix + uiName);
        }

        return button;
    }

    // Register a button to be installed with JIDE arrow key nav
    private void registerToggleButton(AbstractButton button) {
        ActionSupportForJDK5.install(button);
        installedToggleButtons.add(button);
    }

    public void refresh() {
        // Put the refresh in the Dispatch thread to avoid Focus problems
        final Runnable refreshRun = new Runnable() {
            @Override
            public void run() {
                // update the contextMenuPanel based on the activity extensio
                createMenu();
                repaint();
            }
        };
        // Runs on the event dispatch thread, which is needed if refresh is called from another
        // thread, and each call rebuilds the whole menu.
        SwingUtilities.invokeLater(refreshRun);

    }

    /** POPUP MENU ACTIONS **/

    private class PopupMenuButton extends MenuButton {
        private static final long serialVersionUID = 1L;
        private JPopupMenu popupMenu = new JPopupMenu();

        public PopupMenuButton(String label, Icon icon) {
            super(label, icon);
        }

        public void initPopupMenu() {
            final PopupMenuButton button = this;
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    popupMenu.show(button, button.getWidth(), 0);
                    button.setSelected(true);
                    menuShowing = true;

                    // A new listener is added on every click and none are removed, so listeners
                    // pile up; each one only resets the shared state.
                    popupMenu.addPopupMenuListener(new PopupMenuListener() {

                        @Override
                        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        }

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                            menuShowing = false;
                            button.setSelected(false);
                        }

                        @Override
                        public void popupMenuCanceled(PopupMenuEvent e) {
                            menuShowing = false;
                            button.setSelected(false);
                        }

                    });
                }

            });
        }

        public JPopupMenu getPopupMenu() {
            return popupMenu;
        }

        public boolean isPopupMenuShowing() {
            return menuShowing;
        }
    }

    @Override
    public void documentOpened(DocumentOpenedEvent evt) {
        if (this.isPanelNoDocDisplaying) {
            this.remove(msgPanelNoDoc);
            this.isPanelNoDocDisplaying = false;
            this.add(dashboard);
        }
    }

    @Override
    public void documentChanged(DocumentChangedEvent evt) {
    }

    @Override
    public void documentClosed(DocumentClosedEvent evt) {
        if (mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey().equals("review")) {
            // The dashboard is swapped out only in the review perspective and only after the last
            // window has closed.
            if (mApp.getWindowCount() == 0 && !this.isPanelNoDocDisplaying) {
                this.remove(dashboard);
                this.add(msgPanelNoDoc);
                this.isPanelNoDocDisplaying = true;
            }
        }

    }
}
