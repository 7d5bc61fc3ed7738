package com.ti.et.phoenix.app.view;

/**
 * The tabbed tool box a perspective shows in its left panel.
 */
public interface ILeftPanelToolBox {

    /** @return the index of the tab shown */
    int getSelectedTab();

    /** Shows the tab at the index. */
    void setSelectedTab(int index);
}
