/*
 * Stand-in for the activity plug-in kit's user-interface helpers: how components are named so
 * that they can be found by name.
 */
package com.ti.education.nspirejdk.utils;

import java.awt.Component;

/**
 * Names user-interface objects.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Gives the component the name.
     */
    public static void setComponentName(Component component, String name) {
        component.setName(name);
    }

    /**
     * @param type the kind of object, such as {@code cpane} for a pane
     * @param name the object's own name
     * @return the object's name: the kind followed by its own name
     */
    public static String getUIObjectName(String type, String name) {
        return type + name;
    }
}
