package com.ti.et.reviewws.controller;

/**
 * Told when a class record has been opened for review: its document shows, with its models.
 */
public interface ReviewDocumentListener {

    /**
     * Called once a class record's document shows; the event gives its controller.
     */
    void reviewDocumentOpened(ReviewDocumentOpenedEvent event);
}
