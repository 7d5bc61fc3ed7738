package com.ti.et.classws.gui.dialogs;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * A list of recent documents of the class to choose from, several at a time.
 */
public class RecentFilesList extends JList {

    private static final long serialVersionUID = 1L;

    /**
     * @param model the recent documents, one of the recent files models
     */
    public RecentFilesList(ListModel model) {
        super(model);
        // Several documents can be picked at once; RecentFilesPanel counts and returns every pick.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
}
