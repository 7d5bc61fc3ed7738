package com.ti.et.phoenix.app.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told whether the page shown holds a question (a quick poll can be sent from it).
 */
public class QuestionInPageIterator {

    /**
     * Told whether the page shown holds a question.
     */
    public interface QuestionInPageListener {

        /** @param questionInPage whether the page shown holds a question */
        void questionInPageChanged(boolean questionInPage);
    }

    /**
     * A copy-on-write list lets a listener be added or removed while an event is being fired; the
     * loop goes on over the list as it stood when firing began.
     */
    private final List<QuestionInPageListener> listeners = new CopyOnWriteArrayList<QuestionInPageListener>();

    /** Tells the listeners, in the order they were added. */
    public void fireQuestionInPageEvent(boolean questionInPage) {
        for (QuestionInPageListener listener : listeners) {
            listener.questionInPageChanged(questionInPage);
        }
    }
}
