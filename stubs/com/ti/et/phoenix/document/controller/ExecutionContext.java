/*
 * Stand-in for the document engine's execution context: the engine keeps each open document's
 * state under a numeric id, and one context is the current one, whose page the engine's commands
 * act on. Here the open documents are kept in memory by id.
 */
package com.ti.et.phoenix.document.controller;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The engine's context of one open document, known by an id no other open document has.
 */
public final class ExecutionContext {

    private static final AtomicLong LAST_ID = new AtomicLong();
    /** The controllers of the open documents by context id, in the order they were opened. */
    private static final Map<Long, DocController> OPEN = new ConcurrentSkipListMap<Long, DocController>();
    private static final List<ChangeListener> CURRENT_LISTENERS = new CopyOnWriteArrayList<ChangeListener>();
    private static volatile long currentId;

    private final long id;

    /**
     * Opens a context for the document of the controller.
     */
    ExecutionContext(DocController controller) {
        id = LAST_ID.incrementAndGet();
        OPEN.put(id, controller);
    }

    /** @return the context's id; 0 means no context */
    public long getId() {
        return id;
    }

    /** Closes the context: its document is no longer open, nor current. */
    void close() {
        OPEN.remove(id);
        if (currentId == id) {
            setCurrent(0);
        }
    }

    /** @return the controller of the open document of that context id, or null */
    public static DocController find(long id) {
        return OPEN.get(id);
    }

    /** @return the controllers of the open documents, in the order they were opened */
    public static Collection<DocController> getOpenDocControllers() {
        return Collections.unmodifiableCollection(OPEN.values());
    }

    /**
     * Makes the context of that id the current one (0: none) and tells the listeners, on the
     * event dispatch thread, when that changes the current context.
     */
    public static void setCurrent(long id) {
        if (currentId == id) {
            return;
        }
        currentId = id;
        final ChangeEvent event = new ChangeEvent(ExecutionContext.class);
        Runnable fire = new Runnable() {
            public void run() {
                for (ChangeListener listener : CURRENT_LISTENERS) {
                    listener.stateChanged(event);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            fire.run();
        } else {
            SwingUtilities.invokeLater(fire);
        }
    }

    /** @return the controller of the current context's document, or null */
    public static DocController getCurrent() {
        return find(currentId);
    }

    /**
     * @param listener told on the event dispatch thread when another context becomes current
     */
    public static void addCurrentChangeListener(ChangeListener listener) {
        CURRENT_LISTENERS.add(listener);
    }
}
