package com.ti.et.classws.actions.controller.edit;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The students cut or copied from a class, waiting to be pasted into another one. A cut's
 * students leave their class when they are pasted; a copy's stay in it.
 */
final class StudentClipboard {

    /**
     * The copy-on-write list lets listeners be added while others are running.
     */
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<Runnable>();
    private static Student[] students = new Student[0];
    private static ClassPeriod source;
    private static boolean cut;

    private StudentClipboard() {
    }

    /** Keeps the students of the class, to move them when cut or to copy them. */
    static void put(Student[] newStudents, ClassPeriod fromClass, boolean isCut) {
        synchronized (StudentClipboard.class) {
            // Copying the array keeps the caller's later changes out of the clipboard. getStudents
            // copies for the same reason.
            students = newStudents.clone();
            source = fromClass;
            cut = isCut;
        }
        // Listeners run outside the lock, on the caller's thread, so they can read the clipboard.
        fireChanged();
    }

    /** Empties the clipboard. */
    static void clear() {
        // Emptying the clipboard notifies the listeners too.
        put(new Student[0], null, false);
    }

    static synchronized Student[] getStudents() {
        return students.clone();
    }

    static synchronized ClassPeriod getSource() {
        return source;
    }

    static synchronized boolean isCut() {
        return cut;
    }

    /** The task runs each time the clipboard's content changes. */
    static void addListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    private static void fireChanged() {
        for (Runnable listener : LISTENERS) {
            listener.run();
        }
    }
}
