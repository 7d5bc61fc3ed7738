package com.ti.et.framework;

/**
 * Told when the host window switches from one perspective to another.
 */
public interface PerspectiveChangeListener {

    /**
     * @param fromKey the key of the perspective shown before, or null at the first switch
     * @param toKey   the key of the perspective shown now
     */
    void perspectiveChanged(String fromKey, String toKey);
}
