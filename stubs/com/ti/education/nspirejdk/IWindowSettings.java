/*
 * Stand-in for the activity plug-in kit's window settings of a graph (the document engine's
 * renderer draws graphs, which can't be had here). Only the type is used: models hand it back to
 * ask for a graph's background image.
 */
package com.ti.education.nspirejdk;

/**
 * The window (range of the axes) a graph of an activity is drawn in.
 */
public interface IWindowSettings {
}
