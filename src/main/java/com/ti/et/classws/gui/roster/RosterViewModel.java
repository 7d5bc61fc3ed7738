package com.ti.et.classws.gui.roster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The views of the roster (the seating chart and the student list) and which of them is shown.
 * Its listeners are told when a view is added and when another view becomes the active one.
 */
public class RosterViewModel {

    /** A view of the roster: its component, title, icon, mnemonic and id. */
    public static class View {
        private final JComponent component;
        private final String title;
        private final Icon icon;
        private final String mnemonic;
        private final int id;

        View(JComponent component, String title, Icon icon, String mnemonic, int id) {
            this.component = component;
            this.title = title;
            this.icon = icon;
            this.mnemonic = mnemonic;
            this.id = id;
        }

        public JComponent getComponent() {
            return component;
        }

        public String getTitle() {
            return title;
        }

        public Icon getIcon() {
            return icon;
        }

        /** @return the mnemonic's text; its first character is the key */
        public String getMnemonic() {
            return mnemonic;
        }

        /** @return the view's id: 0 for the seating chart, 1 for the student list */
        public int getID() {
            return id;
        }
    }

    /** Told when a view is added and when the active view changes. */
    public interface Listener {
        void viewAdded(View view, RosterViewModel model);

        /**
         * @param oldActiveViewIndex the index of the view shown before, or -1
         * @param newActiveViewIndex the index of the view shown now
         */
        void activeViewChanged(int oldActiveViewIndex, int newActiveViewIndex, RosterViewModel model);
    }

    /**
     * Copy-on-write lists: a listener may add a view or a listener while being told, without a
     * ConcurrentModificationException. Additions made during a loop are not seen by that loop.
     */
    private final List<View> views = new CopyOnWriteArrayList<View>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * -1 until setActiveView is first called; getActiveView returns null until then.
     */
    private int activeView = -1;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Adds a view at the end of the views and tells the listeners. */
    public void addView(JComponent component, String title, Icon icon, String mnemonic, int id) {
        View view = new View(component, title, icon, mnemonic, id);
        views.add(view);
        for (Listener listener : listeners) {
            listener.viewAdded(view, this);
        }
    }

    /** @return the views in the order they were added */
    public List<View> getViews() {
        // A snapshot: views added later do not appear in the list returned.
        return Collections.unmodifiableList(new ArrayList<View>(views));
    }

    /**
     * Shows the view of that index and tells the listeners.
     *
     * @throws IndexOutOfBoundsException when there is no view of that index
     */
    public void setActiveView(int index) {
        // An invalid index leaves the active view as it was and tells no listener.
        if (index < 0 || index >= views.size()) {
            throw new IndexOutOfBoundsException("no roster view " + index);
        }
        // Listeners are told even when the index equals the old one.
        int old = activeView;
        activeView = index;
        for (Listener listener : listeners) {
            listener.activeViewChanged(old, index, this);
        }
    }

    /** @return the component of the view shown, or null before one is shown */
    public JComponent getActiveView() {
        return activeView < 0 ? null : views.get(activeView).getComponent();
    }
}
