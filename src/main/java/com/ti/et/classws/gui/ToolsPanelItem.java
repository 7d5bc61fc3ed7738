package com.ti.et.classws.gui;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Panel to go in the tool panel
 * 
 * 
 */
public abstract class ToolsPanelItem extends JPanel
{

    /**
     * Stays null until a subclass calls setIcon.
     */
    private Icon icon = null;

    public Icon getIcon()
    {
        return icon;
    }

    protected void setIcon(Icon icon)
    {
        this.icon = icon;
    }

}
