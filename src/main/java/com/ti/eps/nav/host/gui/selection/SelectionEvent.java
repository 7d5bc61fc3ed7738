/*
 * Event that carries a selection change. Its source is always the SelectionManager passed to the
 * constructor, so getSelectionManager can cast it back, and it keeps the selection it was built
 * with.
 */
package com.ti.eps.nav.host.gui.selection;

import java.util.EventObject;

/**
 * A change of the selection.
 */
public class SelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Selection selection;

    public SelectionEvent(SelectionManager source, Selection selection) {
        super(source);
        this.selection = selection;
    }

    public SelectionManager getSelectionManager() {
        return (SelectionManager) getSource();
    }

    /** @return the selection now */
    public Selection getSelection() {
        return selection;
    }
}
