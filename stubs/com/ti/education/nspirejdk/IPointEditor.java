/*
 * Stand-in for the activity plug-in kit's editor of coordinate points (an editor of the document
 * engine, which can't be had here). Only the type is used, in activity models' signatures.
 */
package com.ti.education.nspirejdk;

/**
 * An editor of a coordinate point that a data view can embed.
 */
public interface IPointEditor {
}
