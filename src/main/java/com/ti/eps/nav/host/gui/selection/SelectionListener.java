package com.ti.eps.nav.host.gui.selection;

/**
 * Told when the selection changes.
 */
public interface SelectionListener {

    /**
     * Called on the thread that set the selection, in the order listeners were added, each with
     * the same event.
     */
    void selectionChanged(SelectionEvent event);
}
