/*
 * Shows a status bar strip of icon-only toggle buttons, one per data view registered with the
 * review action manager, each bound to that view's ShowDataViewAction. The constructor builds the
 * label and buttons through createButton, which tags each button with a space-stripped name so
 * setDataViewButtonVisible can later find it through findButton. A ButtonGroup keeps at most one
 * view selected, and each visibility change or click revalidates the grandparent container so the
 * status bar re-lays out. The preferred width is computed once, from the label and the icon
 * widths.
 */
package com.ti.et.reviewws.view;

import com.jidesoft.status.StatusBarItem;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.utils.ActionSupportForJDK5;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.actions.controller.ShowDataViewAction;
import com.ti.et.reviewws.controller.ReviewActionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The custom status bar item for switching to a data view
 */
public class DataViewSwitcherStatusBarItem extends StatusBarItem {

    private static final long serialVersionUID = 1L;
    /**
     * Source of localized text, icons and the action manager; set once in the constructor.
     */
    private ReviewApplication mApp;
    private static final int RIGHT_MARGIN_WIDTH = 0;
    /**
     * Height of the invisible strut added after the buttons, which keeps the item from collapsing
     * to less than this many pixels tall.
     */
    private static final int DEFAULT_HEIGHT = 4;

    public DataViewSwitcherStatusBarItem(ReviewApplication app) {
        mApp = app;

        this.setName(mApp.getResourceManager()
                .lookupMessage("app.panel.review.dataViewSwitcherStatusBarItem.name"));

        setLayout(new JideBoxLayout(this));

        JLabel dockableButtonLabel = new JLabel(mApp.getResourceManager().lookupMessage("app.panel.review.dataViewSwitcherStatusBarItem.title")
                + ": ");
        dockableButtonLabel.putClientProperty("JComponent.sizeVariant", "small");
        add(dockableButtonLabel);

        // Running width: the label's preferred width plus the icon width of each button, e.g. a
        // 40px label and three 16px icons give 88.
        int actualWidth = dockableButtonLabel.getPreferredSize().width;

        // The cast assumes the application's action manager is a ReviewActionManager, and each
        // registered tag must map to a ShowDataViewAction or the cast below throws.
        ArrayList<String> dataViews = ((ReviewActionManager) mApp.getActionManager()).getRegisteredExtensions();
        // Grouping makes the toggles mutually exclusive, so selecting one view deselects the
        // previous one.
        ButtonGroup buttons = new ButtonGroup();
        JideToggleButton button = null;

        for (String tag : dataViews) {
            button = createButton((ShowDataViewAction) mApp.getActionManager().getAction(tag));

            add(button);
            buttons.add(button);

            // Only icon widths are counted, so the negative horizontal margins set in createButton
            // are not reflected here.
            actualWidth += button.getIcon().getIconWidth();
        }

        add(Box.createRigidArea(new Dimension(0, DEFAULT_HEIGHT)));

        setPreferredWidth(actualWidth + RIGHT_MARGIN_WIDTH);

        // Don't opaque the dataviews switcher status bar item.
        this.putClientProperty("setOpaqueRecursively.excluded", true);

        this.validate();
    }

    /**
     * Scans every child, not just buttons, and returns the last component whose name matches, or
     * null when none does.
     */
    private Component findButton(String name) {
        Component button = null;
        for (int i = 0; i < getComponents().length; i++) {
            if (getComponent(i).getName() != null && getComponent(i).getName().equals(name)) {
                button = getComponent(i);
            }
        }
        return button;
    }

    /**
     * Does nothing when no button has the derived name, so unknown tags are ignored silently.
     */
    public void setDataViewButtonVisible(String tag, boolean visibility) {
        Component button = findButton(getButtonName(tag));
        if (button != null) {
            button.setVisible(visibility);
            refreshView();
        }
    }

    public String getItemName() {
        return this.getName();
    }

    private String getButtonName(String tag) {
        // Spaces are removed, so a tag such as "Data View" maps to the same name as "DataView".
        return "butnW4" + tag.replaceAll(" ", "");
    }

    private void refreshView() {
        // Before the item is placed in a status bar it has no grandparent, and the refresh is
        // skipped.
        if (getParent() != null && getParent().getParent() != null) {
            getParent().getParent().validate();
            getParent().getParent().repaint();
        }
    }

    private JideToggleButton createButton(Action action) {

        final JideToggleButton b = new JideToggleButton(action);

        String dataViewName = (String) action.getValue("ObjectName");
        // An action without an "ObjectName" value yields a button named with the prefix alone,
        // which such buttons then share.
        if (dataViewName == null) {
            dataViewName = ""; //$NON-NLS-1$
        }
        b.setName(getButtonName(dataViewName));
        b.setToolTipText(null);
        b.setText(null);
        b.setRequestFocusEnabled(false);
        b.setFocusable(false);

        // The cast requires the action's small icon to be an ImageIcon; when none is set, the
        // shared resource icon is used instead.
        ImageIcon icon = (ImageIcon) action.getValue(Action.SMALL_ICON);
        if (icon != null) {
            b.setIcon(icon);
        } else {

            b
                    .setIcon(mApp
                            .getResourceManager()
                            .getImageIcon(
                                    "app.panel.review.dataViewSwitcherStatusBarItem.icon"));
        }

        // Negative left and right insets pull the icon tight against its neighbours.
        b.setMargin(new Insets(0, -2, 0, -2));
        b.validate();
        b.putClientProperty("JComponent.sizeVariant", "small"); //$NON-NLS-1$
        b.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
        b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Forces the clicked button to stay selected rather than toggling it off on a
                // second click.
                b.setSelected(true);
                refreshView();
            }
        });
        ActionSupportForJDK5.install(b);

        add(b, JideBoxLayout.VARY);
        super.validate();

        return b;
    }

}
