/*
 * Drives the Class workspace's cut, copy, paste, hide, restore and delete actions directly and
 * checks the results in the data store as well as in memory. fire runs in one event-thread task:
 * it sets the application selection to a class or to people in it, refreshes the action's enabled
 * state, and fires the action only if it is enabled. That way the action reads the selection fire
 * just set. stored finds a class among the data store's class records by class period ID, and it
 * returns null once the class is deleted.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.actions.controller.classroom.RemoveClassAction;
import com.ti.et.classws.actions.controller.classroom.RestoreClassAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.phoenix.app.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the roster's editing rests on: cut students move once, to the class they are pasted
 * in; a class is hidden, shown again, then deleted; the data store keeps each change.
 */
public class RosterEditingRulesTest {

    private static ClassApplication classApp;

    @BeforeClass
    public static void start() throws Exception {
        classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
    }

    private static ClassBaseAbstractAction action(String key) {
        // The cast gives access to updateEnableState, which fire needs before checking isEnabled.
        return (ClassBaseAbstractAction) classApp.getActionManager().getAction(key);
    }

    /** Selects the people of the class, or the class, then fires the action as its menu item does. */
    private static void fire(String key, ClassPeriod cp, Person... persons) throws Exception {
        TestApp.onEdt(() -> {
            NavCompLocator.getInstance().getAppSelectionManager()
                    .setSelection(persons.length == 0 ? new ClassPeriodSelection(cp)
                            : new PersonSelection(persons, cp));
            action(key).updateEnableState();
            // A disabled action is skipped without error, so the assertions after a call show
            // whether it ran.
            if (action(key).isEnabled()) {
                action(key).actionPerformed(null);
            }
        });
    }

    /** @return the class as the data store keeps it, or null */
    private static ClassRecord stored(ClassPeriod cp) throws Exception {
        for (ClassRecord r : NavCompLocator.getInstance().getNavDataStoreService().getClassRecords()) {
            if (r.getClassPeriodID() == cp.getClassPeriodID()) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void cutStudentsMoveOnceToTheClassTheyArePastedInWhileCopiedOnesStay() throws Exception {
        ClassPeriod a = newClass("CutA" + unique(), "ann" + unique(), "bob" + unique());
        ClassPeriod b = newClass("CutB" + unique());
        ClassPeriod c = newClass("CutC" + unique());
        Student ann = a.getStudents().get(0);
        Student bob = a.getStudents().get(1);

        fire(ClassActionManager.CUT_ACTION, a, ann);
        // Pasting into the class the students were cut from must leave them there.
        fire(ClassActionManager.PASTE_ACTION, a);
        assertTrue("pasting into the class cut from changes nothing",
                stored(a).getStudentIDs().contains(ann.getUserID()));
        // The cut takes effect only on this paste, removing ann from a and adding her to b.
        fire(ClassActionManager.PASTE_ACTION, b);
        assertFalse(stored(a).getStudentIDs().contains(ann.getUserID()));
        assertTrue(stored(b).getStudentIDs().contains(ann.getUserID()));
        // The cut was used up by the paste into b, so c gets nothing.
        fire(ClassActionManager.PASTE_ACTION, c);
        assertFalse("a cut is pasted once", stored(c).getStudentIDs().contains(ann.getUserID()));

        fire(ClassActionManager.COPY_ACTION, a, bob);
        fire(ClassActionManager.PASTE_ACTION, b);
        TestApp.onEdt(() -> {
            // b is still selected and already holds bob, so Paste is disabled there; the paste
            // into c after this still runs.
            action(ClassActionManager.PASTE_ACTION).updateEnableState();
            assertFalse("copied students can't be pasted twice", action(ClassActionManager.PASTE_ACTION).isEnabled());
        });
        fire(ClassActionManager.PASTE_ACTION, c);
        assertTrue(stored(a).getStudentIDs().contains(bob.getUserID()));
        assertTrue(stored(b).getStudentIDs().contains(bob.getUserID()));
        assertTrue(stored(c).getStudentIDs().contains(bob.getUserID()));
        // After all the pastes ann belongs to exactly one class, so the cut moved her instead of
        // copying.
        assertEquals(1, NavCompLocator.getInstance().getHostModelManager().getRoster().getClassPeriodsOf(ann).size());
    }

    @Test
    public void aClassIsHiddenThenShownAgainThenDeleted() throws Exception {
        ClassPeriod cp = newClass("Hide" + unique(), "ann" + unique());
        // Hide and delete are both RemoveClassAction, under different keys.
        RemoveClassAction hide = (RemoveClassAction) action(ClassActionManager.HIDE_CLASS_ACTION);
        RemoveClassAction delete = (RemoveClassAction) action(ClassActionManager.REMOVE_CLASS_ACTION);
        RestoreClassAction restore = (RestoreClassAction) action(ClassActionManager.RESTORE_CLASS_ACTION);
        TestApp.onEdt(() -> {
            // The target is set on the action directly, so no selection is needed.
            hide.setClassToRemove(cp);
            hide.actionPerformed(null);
        });
        assertTrue(stored(cp).isHidden());
        // A hidden class keeps its data store record but drops out of the roster's visible
        // classes.
        assertFalse(cp.getRoster().getVisibleClassPeriods().contains(cp));
        TestApp.onEdt(() -> {
            restore.setClassToRestore(cp);
            restore.actionPerformed(null);
        });
        assertFalse(stored(cp).isHidden());
        // Restoring keeps the class's one student.
        assertEquals(1, stored(cp).getStudentIDs().size());
        TestApp.onEdt(() -> {
            delete.setClassToRemove(cp);
            delete.actionPerformed(null);
        });
        // Deleting removes the record, so stored finds nothing.
        assertNull(stored(cp));
    }
}
