package com.ti.et.portfoliows.model;

import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * A cell of one assignment column of the class summary table.
 */
public abstract class AbstractPortfolioItem implements PortfolioItem {

    protected final PortfolioItemGroup group;
    private final IResourceManagement resourceManagement;

    protected AbstractPortfolioItem(PortfolioItemGroup group, IResourceManagement resourceManagement) {
        this.group = group;
        this.resourceManagement = resourceManagement;
    }

    /** @return the kind of class event of the cell's assignment, such as "Collected files" */
    public String getEventTypeString() {
        // The same key the renderer uses for the type row, so a cell and its column's type row
        // name the type alike.
        return resourceManagement.lookupMessage("studentPortfolioView.eventType." + group.getEventType());
    }
}
