package com.ti.et.reviewws;

/**
 * Marks a data view that is part of the Review workspace itself: its actions are the workspace's
 * own (in its menus and panels), so the review tools panel does not list them again.
 */
public interface IReviewWSInternalPlugin {
}
