package com.ti.et.app.nav;

import com.ti.et.reviewws.controller.ActiveQPInPageIterator;

/**
 * The classroom's quick polls: it keeps the listeners told which poll question is active in the
 * page shown.
 */
public class QuickPollController {

    private final ActiveQPInPageIterator activeQPInPageIterator = new ActiveQPInPageIterator();

    public ActiveQPInPageIterator getActiveQPInPageIterator() {
        return activeQPInPageIterator;
    }
}
