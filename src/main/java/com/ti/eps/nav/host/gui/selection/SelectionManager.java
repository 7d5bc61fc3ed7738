package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the teacher's selection and tells its listeners when it changes. The workspaces share
 * one selection: the class and people chosen in one are chosen in all.
 */
public class SelectionManager {

    /**
     * One manager for the whole program. Both static getters hand out this instance.
     */
    private static final SelectionManager APP = new SelectionManager();

    /**
     * Copy-on-write, so a listener may add listeners while being told. One added then hears only
     * later changes.
     */
    private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();
    /**
     * Never null: it starts empty, and setSelection turns null into an empty selection.
     */
    private Selection selection = new EmptySelection();
    private boolean ignoreSelection;

    /** @return the selection of the workspaces */
    public static SelectionManager getAppSelectionManager() {
        return APP;
    }

    /** @return the selection the activities of the class follow: the same as the workspaces' */
    public static SelectionManager getActivitySelectionManager() {
        // Same instance as the workspaces', so a listener added through either getter hears every
        // change.
        return APP;
    }

    public Selection getSelection() {
        return selection;
    }

    /** Replaces the selection and tells the listeners, unless selections are ignored now. */
    public void setSelection(Selection newSelection) {
        // Dropped, not queued: the selection stays as it was and no listener is told.
        if (ignoreSelection) {
            return;
        }
        selection = newSelection == null ? new EmptySelection() : newSelection;
        SelectionEvent event = new SelectionEvent(this, selection);
        // Listeners are told even when the new selection is the same as the old one.
        for (SelectionListener listener : listeners) {
            listener.selectionChanged(event);
        }
    }

    /** @return the class selected, or null */
    public ClassPeriod getSelectedClassPeriod() {
        return selection.getClassPeriod();
    }

    public Person[] getSelectedPersons() {
        return selection.getPersons();
    }

    public Student[] getSelectedStudents() {
        List<Student> students = new ArrayList<Student>();
        // Keeps the people's order and skips those who aren't students. Empty when no people are
        // selected.
        for (Person p : selection.getPersons()) {
            if (p instanceof Student) {
                students.add((Student) p);
            }
        }
        return students.toArray(new Student[0]);
    }

    /**
     * Ignores the selections set until this is called again with false: a view that rebuilds
     * itself sets them while its rows are cleared, and they are not the teacher's.
     */
    public void setIgnoreSelection(boolean ignore) {
        // Not counted: one call with false ends the ignoring, however many calls with true came
        // before.
        this.ignoreSelection = ignore;
    }

    public void addSelectionListener(SelectionListener listener) {
        // Not checked for duplicates, so a listener added twice is told twice.
        listeners.add(listener);
    }
}
