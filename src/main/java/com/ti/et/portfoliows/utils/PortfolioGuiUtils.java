package com.ti.et.portfoliows.utils;

import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;

import java.util.Locale;

import javax.swing.Action;

/**
 * Small helpers of the Portfolio workspace's user interface.
 */
public final class PortfolioGuiUtils {

    private PortfolioGuiUtils() {
    }

    /**
     * Names a component for the tests and tools that find components by name: the kind of
     * component followed by its name without spaces, such as "butnRename".
     *
     * @param prefix the kind of component, such as "menu", "butn", "fld" or "dlg"
     * @param name the component's own name
     * @return the component name
     */
    public static String getUIObjectName(String prefix, String name) {
        // A null name gives the prefix alone. All whitespace is removed, not only spaces: ("butn",
        // "Rename Assignment") gives "butnRenameAssignment".
        return prefix + (name == null ? "" : name.replaceAll("\\s+", ""));
    }

    /**
     * @param fileName the name or path of a file
     * @return whether it names a document the Portfolio can score: a .tns or .tnsp file
     */
    public static boolean isValidTNSFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Root-locale lowercasing keeps the match independent of the user's locale. Trimming lets
        // "Quiz.TNS " match.
        String name = fileName.trim().toLowerCase(Locale.ROOT);
        return name.endsWith(".tns") || name.endsWith(".tnsp");
    }

    /**
     * @return a button that runs the action and shows its label and mnemonic, named after the
     *         action's component name
     */
    public static JTIButton getButton(Action action) {
        JTIButton button = new JTIButton(action);
        Object name = action.getValue(MasterBaseAbstractAction.OBJECT_NAME);
        // An action with no OBJECT_NAME gives a button named just "butn".
        button.setName(getUIObjectName("butn", name == null ? null : name.toString()));
        return button;
    }
}
