package com.ti.et.portfoliows.controller;

/**
 * The kinds of nodes of the assignments tree, each with its own icon: the two-letter event types
 * of the class record (sent, collected and deleted files, quick polls, other activities), PV, and
 * the class summary at the root.
 */
public enum PortfolioAssignmentsTypes {
    /**
     * Summary is the tree's root; the others are assignment node kinds.
     */
    SF, CF, DF, QP, OT, PV, Summary
}
