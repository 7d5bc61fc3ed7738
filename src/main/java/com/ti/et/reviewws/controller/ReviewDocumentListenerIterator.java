package com.ti.et.reviewws.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the class records the Review workspace opens, told in the order they were
 * added.
 */
public class ReviewDocumentListenerIterator {

    /**
     * Listeners may add or remove listeners while an event is being fired; each pass goes over the
     * list as it was when it began.
     */
    private final List<ReviewDocumentListener> listeners = new CopyOnWriteArrayList<ReviewDocumentListener>();

    public void addReviewDocumentListener(ReviewDocumentListener listener) {
        listeners.add(listener);
    }

    public void removeReviewDocumentListener(ReviewDocumentListener listener) {
        listeners.remove(listener);
    }

    public void fireReviewDocumentOpened(ReviewDocumentOpenedEvent event) {
        // Listeners are told in the order they were added, each once for each time it was added.
        for (ReviewDocumentListener listener : listeners) {
            listener.reviewDocumentOpened(event);
        }
    }
}
