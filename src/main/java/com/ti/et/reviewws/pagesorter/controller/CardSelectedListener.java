package com.ti.et.reviewws.pagesorter.controller;

/**
 * Told which kind of card the working area shows: a page of the document ("master_card") or the
 * data of a question ("aggregate_card").
 */
public interface CardSelectedListener {

    /**
     * This is called with the kind of card now shown and the controller of its document.
     */
    void cardSelectedChange(CardSelectedEvent event);
}
