/*
 * Gives AWT a focus order from a fixed list copied at construction, wrapping past either end. Each
 * query walks the list and returns the first component that passes canFocus, or null when none
 * does. The container argument is never read, so every container that asks gets the same order.
 */
package com.ti.et.reviewws.view.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Moves the focus through the components given, in their order, around and around; components
 * that can't take the focus now (hidden or disabled) are skipped.
 */
public class GenericFocusTraversalPolicy extends FocusTraversalPolicy {

    private final List<Component> order;

    /**
     * @param order the components, in the order the focus moves through them
     */
    public GenericFocusTraversalPolicy(Vector<Component> order) {
        // The order is copied, so later changes to the caller's Vector leave it unchanged.
        this.order = new ArrayList<Component>(order);
    }

    private static boolean canFocus(Component c) {
        return c.isVisible() && c.isEnabled() && c.isFocusable() && c.isDisplayable();
    }

    private Component step(Component from, int direction) {
        int count = order.size();
        int start = order.indexOf(from);
        if (start < 0) {
            // For a component outside the list, this start makes the first step land on index 0
            // going forward, or on the last index going back. With an empty list the loop below
            // never runs, so the result is null.
            start = direction > 0 ? count - 1 : 0;
        }
        for (int i = 1; i <= count; i++) {
            // floorMod keeps the index non-negative going back: with three components, start 0 and
            // direction -1 give index 2. The last step, i == count, comes back to the start, so a
            // lone focusable component is returned for itself.
            Component next = order.get(Math.floorMod(start + direction * i, count));
            if (canFocus(next)) {
                return next;
            }
        }
        return null;
    }

    @Override
    public Component getComponentAfter(Container container, Component component) {
        return step(component, 1);
    }

    @Override
    public Component getComponentBefore(Container container, Component component) {
        return step(component, -1);
    }

    @Override
    public Component getFirstComponent(Container container) {
        for (Component c : order) {
            if (canFocus(c)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public Component getLastComponent(Container container) {
        for (int i = order.size() - 1; i >= 0; i--) {
            if (canFocus(order.get(i))) {
                return order.get(i);
            }
        }
        return null;
    }

    @Override
    public Component getDefaultComponent(Container container) {
        return getFirstComponent(container);
    }
}
