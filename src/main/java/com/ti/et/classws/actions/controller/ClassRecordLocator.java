package com.ti.et.classws.actions.controller;

import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;

/**
 * Finds the class record's panel of the Class workspace, for the actions that work on the
 * records it shows.
 */
public final class ClassRecordLocator {

    /** The name the Class perspective keeps the class record's panel under. */
    private static final String PANEL = "classhistorypanel";

    private ClassRecordLocator() {
    }

    /** @return the class record's panel, or null while the Class workspace shows none */
    public static ClassHistoryPanel getClassHistoryPanel() {
        // Both the application and its "classroom" delegate can be absent, and either one gives
        // null here rather than an exception.
        IApplication app = Application.getINSTANCE() == null ? null
                : Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom");
        if (app == null || app.getPerspective() == null) {
            return null;
        }
        Object panel = app.getPerspective().getPanel(PANEL);
        // A missing panel gives null, and so does a panel of another type under that name.
        return panel instanceof ClassHistoryPanel ? (ClassHistoryPanel) panel : null;
    }
}
