package com.ti.et.classws.gui.dialogs;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * The lists of recent documents of the class, one above the other, each titled with what it
 * lists; the documents chosen are those selected in any of them.
 */
public class RecentFilesPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<RecentFilesList> lists;

    /**
     * @param lists the lists to show, in that order
     */
    public RecentFilesPanel(List<RecentFilesList> lists) {
        // Zero rows with one column gives one row per list, however many lists there are, with 5
        // pixels between them.
        super(new GridLayout(0, 1, 0, 5));
        // A copy, so later changes to the caller's list do not change which lists are shown and
        // counted.
        this.lists = new ArrayList<RecentFilesList>(lists);
        for (RecentFilesList list : this.lists) {
            JScrollPane scroll = new JScrollPane(list);
            // Only a RecentlyFilesModel supplies a title; lists with other models are shown
            // without one.
            if (list.getModel() instanceof RecentlyFilesModel) {
                scroll.setBorder(BorderFactory.createTitledBorder(((RecentlyFilesModel) list.getModel()).getListName()));
            }
            add(scroll);
        }
    }

    /** Tells the listener of every change of selection in any of the lists. */
    public void addListSelectionListener(ListSelectionListener listener) {
        for (RecentFilesList list : lists) {
            list.addListSelectionListener(listener);
        }
    }

    /** @return how many documents are selected in all the lists */
    public int getSelectionCount() {
        int count = 0;
        for (RecentFilesList list : lists) {
            // A document that is in two lists and selected in both counts twice.
            count += list.getSelectedIndices().length;
        }
        return count;
    }

    /** @return the documents selected (DeviceFileSelections), list by list */
    public List<Object> getSelection() {
        List<Object> selection = new ArrayList<Object>();
        for (RecentFilesList list : lists) {
            // Results come list by list in the panel's order, and within a list in index order.
            selection.addAll(list.getSelectedValuesList());
        }
        return selection;
    }
}
