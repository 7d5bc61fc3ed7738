/*
 * Stand-in for the activity plug-in kit's math and rich-text editor (an editor of the document
 * engine, which can't be had here). Only the type is used, in activity models' signatures.
 */
package com.ti.education.nspirejdk;

/**
 * An editor of math or rich text that a data view can embed.
 */
public interface INspireEditor {
}
