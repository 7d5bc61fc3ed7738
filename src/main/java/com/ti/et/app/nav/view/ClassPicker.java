package com.ti.et.app.nav.view;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.integration.NavCompLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The class picker of the global tool bar: a drop-down list of the roster's visible classes,
 * showing the class selected. Choosing a class selects it in every workspace. The list is made
 * again by {@link #updateList(boolean)} whenever the roster's classes are made, changed (hidden,
 * restored, renamed) or deleted, which tells the {@link Listener}s that the classes changed.
 */
public class ClassPicker extends JComboBox<ClassPeriod> {

    private static final long serialVersionUID = 1L;

    /** Told when the class picker's list of classes is made again. */
    public interface Listener {
        /** The roster's classes may have changed. */
        void updated();
    }

    /**
     * Shared by every picker and never emptied. Copy-on-write lets a listener add listeners while
     * being told.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<Listener>();

    /**
     * True while this code replaces the model or sets the shown item. The action events Swing
     * fires for those changes are then not taken as the teacher's choice.
     */
    private boolean updating;

    public ClassPicker() {
        fill();
        showSelectedClass();
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClassPeriod chosen = (ClassPeriod) getSelectedItem();
                // Nothing is set when the chosen class is already selected. This stops a loop
                // between setSelection and the selection listener below.
                if (!updating && chosen != null
                        && !chosen.equals(NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod())) {
                    NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(chosen));
                }
            }
        });
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent event) {
                // Keeps the picker in step with selections made anywhere else, such as the Select
                // Class menu or action.
                showSelectedClass();
            }
        });
        NavCompLocator.getInstance().getHostModelManager().getRoster().addRosterListener(new RosterListener() {
            public void rosterNodesChanged(RosterModelEvent event) {
                classesChanged(event);
            }

            public void rosterNodesInserted(RosterModelEvent event) {
                classesChanged(event);
            }

            public void rosterNodesRemoved(RosterModelEvent event) {
                classesChanged(event);
            }
        });
    }

    /** Lists the classes again when a class was made, changed or deleted, however that was done. */
    private void classesChanged(RosterModelEvent event) {
        // Only events with no parent whose first child is a class trigger a relist; empty events
        // and all others are ignored. Only the first child is looked at.
        if (event.getParent() == null && event.getChildren().length > 0
                && event.getChildren()[0] instanceof ClassPeriod) {
            updateList(true);
        }
    }

    /** Adds a listener of every class picker. */
    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Lists the roster's visible classes again, showing the class selected.
     *
     * @param notify whether to tell the listeners that the classes may have changed
     */
    public void updateList(boolean notify) {
        fill();
        showSelectedClass();
        if (notify) {
            for (Listener listener : LISTENERS) {
                listener.updated();
            }
        }
    }

    private void fill() {
        updating = true;
        try {
            // A new model is made each time. A DefaultComboBoxModel built from a non-empty array
            // selects its first class, so callers follow this with showSelectedClass().
            setModel(new DefaultComboBoxModel<ClassPeriod>(NavCompLocator.getInstance().getHostModelManager()
                    .getRoster().getVisibleClassPeriods().toArray(new ClassPeriod[0])));
        } finally {
            updating = false;
        }
    }

    /** Shows the class selected, listing the classes again when it is one made since. */
    private void showSelectedClass() {
        ClassPeriod selected = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        // A selected class missing from the list, one made since the last fill, makes the list be
        // rebuilt. A class still absent after that, such as a hidden one, leaves the item shown
        // unchanged, since an uneditable combo box ignores items not in its list.
        if (selected != null && ((DefaultComboBoxModel<ClassPeriod>) getModel()).getIndexOf(selected) < 0) {
            fill();
        }
        updating = true;
        try {
            setSelectedItem(selected);
        } finally {
            updating = false;
        }
    }
}
