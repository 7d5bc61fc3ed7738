/*
 * Wizard page that lets the user pick device files either from recent-file lists or from a device
 * file tree. Two toggle buttons in an icon column switch a CardLayout between those two views, and
 * each button's action command doubles as its card name. Selection listeners on the tree and on
 * the recent-files panel turn the wizard's Next button on or off, so setWizard must be called
 * before any selection happens. getSelection reads whichever card is on screen and records whether
 * the tree was used.
 */
package com.ti.et.classws.gui.dialogs;

import com.jidesoft.swing.JideToggleButton;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.gui.wizards.SimpleWizardDialog;
import com.ti.et.classws.gui.wizards.SimpleWizardPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class SelectDeviceFilesPanel extends SimpleWizardPanel implements ActionListener,
                TreeSelectionListener, ListSelectionListener
{

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(SelectDeviceFilesPanel.class.getName());

    private static final String osName = System.getProperty("os.name");

    /**
     * Only an exact match of os.name with this string is true; any other value takes the
     * bevel-border path in makeIconPanel.
     */
    private static final boolean isXP = osName.equals("Windows XP");

    /**
     * This width and BUTTON_MAX_HEIGHT are used as both the minimum and the maximum size, so each
     * icon button is held at 95 by 150 pixels.
     */
    private static final int BUTTON_MAX_SIZE = 95;

    private static final int BUTTON_MAX_HEIGHT = 150;

    /**
     * This lookup runs once, when the class is loaded, so the classroom delegate and its resource
     * manager must already be available the first time this class is used.
     */
    private static IResourceManagement resourceManagement = Application.getINSTANCE()
                    .getAppDelegateManager().getDelegate("classroom").getResourceManager();

    private String title;

    private SimpleWizardDialog wizard;

    private JPanel iconPanel;

    private CardLayout cards;

    private JPanel cardPanel;

    private DeviceFileTree fileTree;

    /**
     * This flag picks the delete notices over the collect notices, adds the recently-collected
     * list to the recent card, and is passed on to DeviceFileTree.
     */
    private boolean isDelete;

    private RecentFilesList recentlySentFromClass;

    /**
     * This field is set only when laptop mode is off; otherwise it stays null.
     */
    private RecentFilesList recentlySentFromTT;

    private RecentFilesList recentlyCollectedFromClass;

    private JideToggleButton recentButton;

    private JideToggleButton standardButton;

    private RecentFilesPanel recentFilesPanel;

    private JPanel customFilePanel;

    private ClassPeriod classPeriod;

    /**
     * Written only by getSelection, so getIsCustomSelection reflects the last getSelection call.
     */
    private boolean customSelection = false;

    /**
     * Instance initializers run before the constructor body, so this prefix is ready when initUI
     * reaches makeFileSelectPanel.
     */
    private String listPrefix = resourceManagement.lookupMessage("wizard.list.prefix.name");

    /**
     * Uses the collect (non-delete) mode.
     */
    public SelectDeviceFilesPanel(ClassPeriod classPeriod) throws NavDatastoreException
    {
        this(classPeriod, false);
    }

    public SelectDeviceFilesPanel(ClassPeriod classPeriod, boolean isDelete)
                    throws NavDatastoreException
    {
        this.classPeriod = classPeriod;
        this.isDelete = isDelete;
        // Builds every component here, so a NavDatastoreException from creating a list model
        // escapes the constructor.
        initUI();
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public Object getResult()
    {
        return getSelection();
    }

    @Override
    public void setWizard(SimpleWizardDialog wizard)
    {
        this.wizard = wizard;
    }

    /**
     * Fires on tree selection changes even while the tree card is hidden, and sets Next from the
     * tree's selection count alone.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        boolean b = false;
        if (fileTree.getSelectionCount() > 0)
        {
            b = true;
        }
        wizard.setNextEnabled(b);

    }

    /**
     * Same rule as the tree handler, but counts only the recent-files panel's selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        boolean b = false;
        if (recentFilesPanel.getSelectionCount() > 0)
        {
            b = true;
        }
        wizard.setNextEnabled(b);

    }

    /**
     * A tree selection counts only while the tree is on screen, but a recent-files selection
     * counts whichever card shows. For example, 2 hidden tree paths with 0 recent files gives
     * false, while 1 recent file gives true.
     */
    @Override
    public boolean canContinue()
    {
        return (fileTree.isShowing() && (fileTree.getSelectionCount() > 0))
                        || (recentFilesPanel.getSelectionCount() > 0);
    }

    public boolean getIsCustomSelection()
    {
        return customSelection;
    }

    private void setIsCustomSelection(boolean value)
    {
        customSelection = value;
    }

    /**
     * The card is chosen by whether the recent panel is showing. When it is not, the tree is read
     * and the selection is flagged as custom. getResult goes through this method, so the flag is
     * refreshed each time a result is taken.
     */
    public DeviceFileSelection[] getSelection()
    {
        DeviceFileSelection[] selection = null;
        boolean isCustomSelection = true;
        if (recentFilesPanel.isShowing())
        {
            isCustomSelection = false;

            // Each raw element is cast, so every item the recent panel returns must be a
            // DeviceFileSelection.
            List sel = recentFilesPanel.getSelection();
            selection = new DeviceFileSelection[sel.size()];
            for (int i = 0; i < sel.size(); i++)
            {
                selection[i] = (DeviceFileSelection) sel.get(i);
            }
        }
        else
        {
            TreePath[] paths = fileTree.getSelectionPaths();
            selection = new DeviceFileSelection[paths.length];
            for (int i = 0; i < paths.length; i++)
            {
                // The tree's nodes are themselves DeviceFileSelection objects, so the last
                // component of each selected path is the chosen entry.
                selection[i] = (DeviceFileSelection) paths[i].getLastPathComponent();
            }
        }
        setIsCustomSelection(isCustomSelection);
        return selection;
    }

    /**
     * The icon panel and the file-select panel must exist before the grid layout below adds them.
     */
    private void initUI() throws NavDatastoreException
    {
        logger.fine((isXP ? "Running" : "Not running") + " under Windows XP (OS = " + osName + ")");
        setName("SelectDeviceFilesPanel");
        makeIconPanel();
        JComponent fileSelectPanel = makeFileSelectPanel();

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        GridBagConstraints c = new GridBagConstraints();

        // Message string
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = .1;
        c.gridwidth = 5;

        // One of four message keys, chosen by delete mode and then by laptop mode.
        String notice;
        if (isDelete)
        {
            notice =
                            ProductConfig.isLaptopEnabled() ? resourceManagement
                                            .lookupMessage("navNSpire.delete.laptop.notice")
                                            : resourceManagement
                                                            .lookupMessage("navNSpire.delete.notice");
        }
        else
        {
            notice =
                            ProductConfig.isLaptopEnabled() ? resourceManagement
                                            .lookupMessage("navNSpire.collect.laptop.notice")
                                            : resourceManagement
                                                            .lookupMessage("navNSpire.collect.notice");
        }
        add(new JLabel(notice), c);
        // Row 1 takes 0.9 of the extra height against 0.1 for the notice row. Across the row, the
        // icon column (weightx 0.2) gets one-twentieth as much extra width as the file panel
        // (weightx 4).
        c.fill = GridBagConstraints.VERTICAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = .2;
        c.weighty = .9;
        c.gridwidth = 1;
        add(iconPanel, c);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 4;
        // REMAINDER stretches the file panel across the rest of the row, under the notice's 5
        // columns.
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(fileSelectPanel, c);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // The action command is the button's base name, which is also the card name used when the
        // cards were added, so the cards.show call at the end switches to the matching view.
        String name = e.getActionCommand();
        int numRecent = recentFilesPanel.getSelectionCount();
        int numSelected = fileTree.getSelectionCount();
        boolean canContinue = wizard.isNextEnabled();

        if (name.equals("selectDeviceFilesPanel.standard"))
        {
            standardButton.requestFocusInWindow();
            // Switching to the tree makes Next follow the tree's own selection. For example, with
            // 2 recent files chosen and 0 tree paths, Next turns off; with 1 tree path, it turns
            // on.
            if (canContinue && (numSelected <= 0))
            {
                wizard.setNextEnabled(false);
            }
            else if (numSelected > 0)
            {
                wizard.setNextEnabled(true);
            }
        }
        else if (name.equals("selectDeviceFilesPanel.recent"))
        {
            recentButton.requestFocusInWindow();
            // Switching back to the recent lists turns Next on when they hold a selection and off
            // when they hold none, whatever the tree holds.
            if ((numRecent > 0) && (!(canContinue)))
            {
                wizard.setNextEnabled(true);
            }
            else if (canContinue && numRecent <= 0)
            {
                wizard.setNextEnabled(false);
            }
        }
        cards.show(cardPanel, name);
    }

    /**
     * Builds one toggle button from the message keys base.icon and base.text, and uses the base
     * name as its action command so it matches a card name. The HTML wrapper centers the label
     * above the icon. Adding the button to the shared ButtonGroup allows only one of the two to be
     * pressed at a time.
     */
    private JideToggleButton makeIconPanelButton(String baseName, ButtonGroup bg)
    {
        ImageIcon icon;
        icon =
                        NavCompLocator.getInstance().getGui()
                                        .createImageIcon(
                                                        resourceManagement.lookupMessage(baseName
                                                                        + ".icon"));

        String buttonName = resourceManagement.lookupMessage(baseName + ".text");
        JideToggleButton b2;

        b2 = new JideToggleButton("<html><center>" + buttonName + "</center></html>", icon);
        b2.setIconTextGap(2);

        b2.setMargin(new Insets(2, 2, 2, 2));
        b2.setActionCommand(baseName);
        b2.setHorizontalTextPosition(SwingConstants.CENTER);
        b2.setVerticalTextPosition(SwingConstants.BOTTOM);
        b2.setAlignmentX(.5f);
        b2.addActionListener(this);

        if (!NavPlatformManagement.isMac())
        {
            b2.setBorder(BorderFactory.createCompoundBorder(b2.getBorder(), BorderFactory
                            .createEmptyBorder(10, 10, 10, 10)));

        }

        b2.setMinimumSize(new Dimension(BUTTON_MAX_SIZE, BUTTON_MAX_HEIGHT));
        b2.setMaximumSize(new Dimension(BUTTON_MAX_SIZE, BUTTON_MAX_HEIGHT));
        bg.add(b2);
        return b2;
    }

    private void makeIconPanel()
    {
        iconPanel = new JPanel();
        iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.PAGE_AXIS));
        // Sets the XP client property or the lowered bevel on this panel itself, not on iconPanel.
        if (isXP)
        {
            this.putClientProperty("XPStyle.subClass", "placesbar");
            setBorder(new EmptyBorder(1, 1, 1, 1));
        }
        else
        {
            setBorder(new BevelBorder(BevelBorder.LOWERED, UIManager.getColor("ToolBar.highlight"),
                            UIManager.getColor("ToolBar.background"), UIManager
                                            .getColor("ToolBar.darkShadow"), UIManager
                                            .getColor("ToolBar.shadow")));
        }

        ButtonGroup bg = new ButtonGroup();

        recentButton = makeIconPanelButton("selectDeviceFilesPanel.recent", bg);
        standardButton = makeIconPanelButton("selectDeviceFilesPanel.standard", bg);
        recentButton.setName(resourceManagement.lookupMessage("selectDeviceFilesPanel.recent.name"));
        standardButton.setName(resourceManagement
                        .lookupMessage("selectDeviceFilesPanel.standard.name"));
        iconPanel.add(recentButton);
        iconPanel.add(standardButton);

        // CardLayout first shows the first card added, which is the recent card, so the recent
        // button starts pressed to match it.
        recentButton.setSelected(true);
    }

    /**
     * All three models are constructed, and any of them may throw NavDatastoreException, whichever
     * lists end up on the card.
     */
    private JComponent makeFileSelectPanel() throws NavDatastoreException
    {
        cardPanel = new JPanel();
        cardPanel.setLayout(cards = new CardLayout());
        RecentlySentFilesModel model1 = new RecentlySentFilesModel(classPeriod);
        RecentlyCollectedFilesModel model2 = null;
        if (ProductConfig.isLaptopEnabled())
        {
            model2 = new NCRecentlyCollectedFilesModel(classPeriod);
        }
        else
        {
            model2 = new RecentlyCollectedFilesModel(classPeriod);
        }
        RecentlyTTSentFilesModel model3 = new RecentlyTTSentFilesModel(classPeriod);

        recentlySentFromClass = new RecentFilesList(model1);
        recentlyCollectedFromClass = new RecentFilesList(model2);
        recentlySentFromClass.setName(listPrefix
                        + resourceManagement.lookupMessage("selectDeviceFilesPanel.scrollBarClass.name"));
        recentlyCollectedFromClass.setName(listPrefix
                        + resourceManagement.lookupMessage("selectDeviceFilesPanel.scrollBarCollected.name"));
        // Lists appear in this order: sent from class, then collected (delete mode only), then
        // sent from the TT list (non-laptop only). For example, delete mode off a laptop yields
        // three lists.
        List<RecentFilesList> recentFiles = new LinkedList<RecentFilesList>();
        recentFiles.add(recentlySentFromClass);
        if (isDelete)
        {
            recentFiles.add(recentlyCollectedFromClass);
        }

        if (!(ProductConfig.isLaptopEnabled()))
        {
            recentlySentFromTT = new RecentFilesList(model3);
            recentlySentFromTT.setName(listPrefix
                            + resourceManagement.lookupMessage("selectDeviceFilesPanel.scrollBarTT.name"));
            recentFiles.add(recentlySentFromTT);
        }
        recentFilesPanel = new RecentFilesPanel(recentFiles);

        recentFilesPanel.addListSelectionListener(this);
        // This card name equals the recent button's action command.
        cardPanel.add(recentFilesPanel, "selectDeviceFilesPanel.recent");
        fileTree = new DeviceFileTree(isDelete);

        // The listener goes on the tree's selection model, so valueChanged(TreeSelectionEvent)
        // runs on every path change.
        fileTree.getSelectionModel().addTreeSelectionListener(this);
        fileTree.setRootVisible(false);

        customFilePanel = new JPanel();
        customFilePanel.setLayout(new GridBagLayout());
        customFilePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 1;
        // The combo panel sits in row 1 with no weight, and the tree panel in row 2 takes all
        // spare space through its weights of 1.
        customFilePanel.add(fileTree.getComboPanel(), c);

        c.fill = GridBagConstraints.BOTH;
        c.gridy = 2;
        c.weighty = 1;
        c.weightx = 1;
        customFilePanel.add(fileTree.getTreePanel(), c);

        // This card name equals the standard button's action command.
        cardPanel.add(customFilePanel, "selectDeviceFilesPanel.standard");
        return cardPanel;
    }

} // class SelectDeviceFilesPanel
