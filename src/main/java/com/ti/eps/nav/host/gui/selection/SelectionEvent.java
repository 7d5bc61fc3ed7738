package com.ti.eps.nav.host.gui.selection;

import java.util.EventObject;

/**
 * A change of the selection.
 */
public class SelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Selection selection;
    private final Selection oldSelection;

    public SelectionEvent(SelectionManager source, Selection oldSelection, Selection selection) {
        super(source);
        this.oldSelection = oldSelection;
        this.selection = selection;
    }

    public SelectionManager getSelectionManager() {
        return (SelectionManager) getSource();
    }

    /** @return the selection now */
    public Selection getSelection() {
        return selection;
    }

    public Selection getOldSelection() {
        return oldSelection;
    }
}
