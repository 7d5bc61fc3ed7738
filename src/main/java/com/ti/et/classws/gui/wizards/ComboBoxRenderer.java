/*
 * Renders RecentlyUsedDestinationFolder entries in a combo-box list. It uses the list's own
 * selection and normal colors, shows the folder description shortened by toDisplayValue, and draws
 * class-period entries in bold.
 */
package com.ti.et.classws.gui.wizards;

import com.ti.eps.nav.integration.NavCompLocator;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ComboBoxRenderer extends JLabel implements ListCellRenderer
{
    private static final long serialVersionUID = 1L;

    /**
     * Returns null for null and returns the root itself unchanged. Otherwise it drops a leading
     * root and then everything from the last separator when the path ends with one. For example,
     * with root "/r/" and separator "/", "/r/Math/" becomes "Math/" and then "Math". replaceFirst
     * treats root as a regular expression.
     */
    static String toDisplayValue(String path)
    {
        String displayValue = path;
        if (null != displayValue)
        {
            String root = NavCompLocator.getInstance().getSuportedFilesService().getRoot();
            if (!displayValue.equals(root))
            {
                if (displayValue.startsWith(root))
                {
                    displayValue = displayValue.replaceFirst(root, "");
                }

                if (displayValue.endsWith(NavCompLocator.getInstance()
                        .getSuportedFilesService().getPathSeparator()))
                {
                    displayValue = displayValue.substring(0, displayValue
                            .lastIndexOf(NavCompLocator.getInstance()
                                    .getSuportedFilesService().getPathSeparator()));
                }
            }
        }
        return displayValue;
    }

    public ComboBoxRenderer() {
        // A JLabel is not opaque by default, so without this the background colors set per cell
        // would not be painted.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        if (isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // A null value renders as empty text; any non-null value must be a
        // RecentlyUsedDestinationFolder or the cast fails.
        RecentlyUsedDestinationFolder folder = (RecentlyUsedDestinationFolder) value;
        setText(null == folder ? "" : toDisplayValue(folder.getDescription()));
        int style = Font.PLAIN;
        if (folder instanceof ClassPeriodRecentlyUsedFolder)
        {
            style = Font.BOLD;
        }
        // The style is reapplied on every call, so a bold entry does not leave the shared label
        // bold for the next plain cell.
        setFont(getFont().deriveFont(style));
        return this;
    }
}
