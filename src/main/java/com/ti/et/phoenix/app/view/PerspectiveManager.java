package com.ti.et.phoenix.app.view;

import com.ti.et.framework.IPerspective;
import com.ti.et.framework.PerspectiveChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The perspectives of the host window and the one it shows.
 */
public class PerspectiveManager {

    private static final Logger LOG = Logger.getLogger(PerspectiveManager.class.getName());

    private final MainFrame frame;
    private final Map<String, IPerspective> perspectives = new LinkedHashMap<String, IPerspective>();
    /**
     * A copy-on-write list lets a listener be added while a switch is telling the listeners.
     */
    private final List<PerspectiveChangeListener> listeners = new CopyOnWriteArrayList<PerspectiveChangeListener>();
    private String currentKey;

    public PerspectiveManager(MainFrame frame) {
        this.frame = frame;
    }

    public void addPerspective(IPerspective perspective) {
        // A perspective with a key already used replaces the earlier one, which keeps its place in
        // the order.
        perspectives.put(perspective.getKey(), perspective);
    }

    /** @return the perspective of that key, or null */
    public IPerspective getPerspective(String key) {
        return perspectives.get(key);
    }

    public List<IPerspective> getPerspectives() {
        // The list is a copy, so changing it leaves the perspectives here unchanged.
        return new ArrayList<IPerspective>(perspectives.values());
    }

    /** @return the key of the perspective shown, or null before the first switch */
    public String getCurrentPerspectiveKey() {
        return currentKey;
    }

    public IPerspective getCurrentPerspective() {
        return currentKey == null ? null : perspectives.get(currentKey);
    }

    /** Builds every perspective that is not built yet. */
    public void initPerspectives() {
        for (IPerspective perspective : perspectives.values()) {
            if (!perspective.isLoaded()) {
                perspective.init();
            }
        }
    }

    /**
     * Shows the perspective of that key, building it first if it is not yet, and tells the
     * listeners. Nothing changes when there is no such perspective or the one shown refuses to
     * be left.
     *
     * @return whether the perspective is shown now
     */
    public boolean switchPerspective(String key) {
        IPerspective next = perspectives.get(key);
        if (next == null) {
            LOG.warning("no perspective " + key);
            return false;
        }
        IPerspective current = getCurrentPerspective();
        // Asking for the perspective shown returns true without asking it or telling the
        // listeners.
        if (current == next) {
            return true;
        }
        // The perspective shown is asked only when it is about to be left; a refusal changes
        // nothing.
        if (current != null && !current.canSwitchPerspective()) {
            return false;
        }
        if (!next.isLoaded()) {
            next.init();
        }
        String previous = currentKey;
        // The key changes before the frame shows the perspective, so getCurrentPerspective already
        // returns the new one while it is shown.
        currentKey = key;
        frame.showPerspective(next);
        // Listeners are told only after the frame shows the new perspective; on the first switch
        // the previous key is null.
        for (PerspectiveChangeListener listener : listeners) {
            listener.perspectiveChanged(previous, key);
        }
        return true;
    }

    public void addPerspectiveChangeListener(PerspectiveChangeListener listener) {
        // A listener added twice is kept once and so is told once per switch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
