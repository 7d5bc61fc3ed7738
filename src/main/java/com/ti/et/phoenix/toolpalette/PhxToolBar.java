package com.ti.et.phoenix.toolpalette;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Base of the workspaces' tool bars: buttons made from actions.
 */
public class PhxToolBar extends CommandBar {

    private static final long serialVersionUID = 1L;

    /** The size the tool bars take off the Mac. */
    protected Dimension defualtToolBarDimension = new Dimension(400, 36);

    public PhxToolBar(String name) {
        super(name);
    }

    /**
     * Adds a button for the action, with the action's tool bar icon when it has one.
     */
    public JideButton createToolBarButton(Action action) {
        // The button is on the bar before its icon or name is changed.
        JideButton button = addJideButton(action);
        // The tool bar icon replaces the action's own icon only when there is one.
        if (action instanceof MasterBaseAbstractAction) {
            Icon icon = ((MasterBaseAbstractAction) action).getToolBarIcon();
            if (icon != null) {
                button.setIcon(icon);
            }
        }
        // The name is set only when "ObjectName" holds a String. The null check matters because a
        // null action still gets a button.
        if (action != null && action.getValue("ObjectName") instanceof String) {
            button.setName((String) action.getValue("ObjectName"));
        }
        return button;
    }

    /** Adds a plain button for the action. */
    public JideButton addJideButton(Action action) {
        JideButton button = new JideButton(action);
        // A button that is not focusable does not pull the keyboard focus away when it is clicked.
        button.setFocusable(false);
        add(button);
        return button;
    }

    /** Adds a check box for the action with the text given. */
    public JCheckBox addToolbarCheckbox(Action action, String text) {
        JCheckBox box = new JCheckBox(action);
        // Set after construction because the action supplies its own name as the text. A later
        // change of the action's name replaces this text.
        box.setText(text);
        box.setFocusable(false);
        add(box);
        return box;
    }
}
