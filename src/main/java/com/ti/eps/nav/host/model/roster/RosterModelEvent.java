package com.ti.eps.nav.host.model.roster;

import java.util.EventObject;

/**
 * A change of the roster: the elements added, changed or removed, and the class they belong to
 * (null for classes themselves).
 */
public class RosterModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ClassPeriod parent;
    private final RosterElement[] children;

    public RosterModelEvent(Object source, ClassPeriod parent, RosterElement[] children) {
        super(source);
        this.parent = parent;
        // The array is kept as given, so a listener that changes it changes it for the listeners
        // after it.
        this.children = children;
    }

    public ClassPeriod getParent() {
        return parent;
    }

    public RosterElement[] getChildren() {
        return children;
    }
}
