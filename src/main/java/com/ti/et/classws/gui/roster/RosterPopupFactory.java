package com.ti.et.classws.gui.roster;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.utilities.OnScreenPopupMenu;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes the roster's popup menu: add, edit and remove students, move or copy the students
 * selected to another class (one item for each other visible class, whose action command is the
 * class's id), and cut, copy and paste.
 */
public final class RosterPopupFactory {

    /**
     * Both are set from outside before menus are made; until the action manager is set,
     * createPopupMenu returns null.
     */
    private static ClassActionManager classActionManager;
    private static IResourceManagement resourceManager;

    private RosterPopupFactory() {
    }

    /** Sets the action manager whose actions the menus use. */
    public static void setClassActionManager(ClassActionManager manager) {
        classActionManager = manager;
    }

    /** Sets the resources the submenus' labels come from. */
    public static void setResourceManager(IResourceManagement rm) {
        resourceManager = rm;
    }

    /**
     * @return the popup menu for the roster of the class, or null when no class is shown
     */
    public static OnScreenPopupMenu createPopupMenu(Roster roster, ClassPeriod classPeriod) {
        // With no class shown or no action manager, no items can be made, so there is no menu.
        if (classPeriod == null || classActionManager == null) {
            return null;
        }
        OnScreenPopupMenu popup = new OnScreenPopupMenu();
        popup.add(item(ClassActionManager.ADD_STUDENT_ACTION));
        popup.add(item(ClassActionManager.EDIT_STUDENT_ACTION));
        popup.add(item(ClassActionManager.REMOVE_STUDENT_ACTION));
        popup.addSeparator();
        final JTIMenu moveTo = classMenu(roster, classPeriod, ClassActionManager.MOVE_STUDENT_TO_ACTION);
        final JTIMenu copyTo = classMenu(roster, classPeriod, ClassActionManager.COPY_STUDENT_TO_ACTION);
        popup.add(moveTo);
        popup.add(copyTo);
        popup.addSeparator();
        popup.add(item(ClassActionManager.CUT_ACTION));
        popup.add(item(ClassActionManager.COPY_ACTION));
        popup.add(item(ClassActionManager.PASTE_ACTION));
        // The submenus' enabled state is decided each time the menu opens, since the selection and
        // the class session change between openings.
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // the students selected may be moved or copied while no class is running
                Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
                boolean studentsSelected = selection instanceof PersonSelection
                        && selection.getPersons().length > 0 && ((PersonSelection) selection).isAllStudents();
                // Moving or copying needs a nonempty selection of students only, and no running
                // class session.
                boolean canEdit = studentsSelected && ClassSession.getCurrent() == null;
                // A submenu without items, when there is no other visible class, stays disabled.
                moveTo.setEnabled(canEdit && moveTo.getItemCount() > 0);
                copyTo.setEnabled(canEdit && copyTo.getItemCount() > 0);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        return popup;
    }

    private static JMenuItem item(String actionName) {
        return new JTIMenuItem(classActionManager.getAction(actionName));
    }

    /**
     * @return a submenu with an item for each visible class other than the one shown; the item
     *         fires the action with the class's id as its command
     */
    private static JTIMenu classMenu(Roster roster, ClassPeriod classPeriod, String actionName) {
        Action action = classActionManager.getAction(actionName);
        JTIMenu menu = new JTIMenu(resourceManager, actionName);
        menu.setIcon((Icon) action.getValue(Action.SMALL_ICON));
        for (ClassPeriod cp : roster.getVisibleClassPeriods()) {
            // The class shown is left out, so students are never offered a move or copy into their
            // own class.
            if (!cp.equals(classPeriod)) {
                JMenuItem item = new JMenuItem(action);
                item.setText(cp.getNameString());
                // The item takes the action's icon and mnemonic; both are cleared so each class
                // shows as plain text.
                item.setIcon(null);
                item.setMnemonic(0);
                // The action's name, a dot and the class's id, so the items for one class in the
                // move and copy submenus get different names.
                item.setName(actionName + "." + cp.getID());
                // The action receives the target class's id as its command.
                item.setActionCommand(cp.getID());
                menu.add(item);
            }
        }
        return menu;
    }
}
