package com.ti.et.reviewws.pagesorter.controller;

import com.ti.et.phoenix.document.controller.DocController;

import java.util.EventObject;

/**
 * The working area shows another card of a reviewed document: a page of the document
 * ("master_card") or the data of a question ("aggregate_card").
 */
public class CardSelectedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * This is used only in the text of toString.
     */
    private final int id;
    private final String currentSelectionType;
    /**
     * EventObject is Serializable. These fields are not written, and they come back null after the
     * event is read in again.
     */
    private final transient Object selection;
    private final transient DocController currentDocController;

    /**
     * @param id the kind of event; 0
     * @param currentSelectionType "master_card" or "aggregate_card"
     * @param selection what was selected, or null
     * @param currentDocController the controller of the document shown
     */
    public CardSelectedEvent(Object source, int id, String currentSelectionType, Object selection,
            DocController currentDocController) {
        super(source);
        this.id = id;
        this.currentSelectionType = currentSelectionType;
        this.selection = selection;
        this.currentDocController = currentDocController;
    }

    /** @return "master_card" or "aggregate_card" */
    public String getCurrentSelectionType() {
        return currentSelectionType;
    }

    /** @return the controller of the document shown, or null */
    public DocController getCurrentDocController() {
        return currentDocController;
    }

    @Override
    public String toString() {
        // The selection part is left out when nothing was selected.
        return currentSelectionType + " (" + id + ") selected" + (selection == null ? "" : ": " + selection);
    }
}
