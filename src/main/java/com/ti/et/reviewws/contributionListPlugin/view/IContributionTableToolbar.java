package com.ti.et.reviewws.contributionListPlugin.view;

import java.awt.Component;
import java.util.Vector;

/**
 * The tool bar above the contributions table: the show responses check box and the options
 * button.
 */
public interface IContributionTableToolbar {

    /** @return the tool bar's components, in the order the focus moves through them */
    Vector<Component> getFocusTraversalOrder();

    /** Shows or hides the option that shows the time column (quick polls only). */
    void setTimeColumnButtonVisible(boolean visible);

    /** Enables or disables the options button. */
    void setOptionMenuEnabled(boolean isEnabled);
}
