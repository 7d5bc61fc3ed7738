package com.ti.et.portfoliows.model;

/**
 * A cell of the class summary table.
 */
public interface PortfolioItem {

    /** @return the value the cell shows: a score as a BigDecimal percentage, or a text */
    Object getDisplay();
}
