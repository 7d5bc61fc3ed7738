/*
 * Stand-in for the activity plug-in kit's math renderer: the document engine draws math text as
 * images, which can't be had here. The Review workspace supplies the implementation.
 */
package com.ti.education.nspirejdk;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Draws the rich text of questions and answers as images.
 */
public interface IMathRenderer {

    /** Where the lines of the text sit in the image. */
    enum Justification {
        LEFT
    }

    /**
     * @param text the text to draw
     * @param richText whether the text is rich text (otherwise plain)
     * @param fontSize the size of the font in points
     * @param width the width to wrap the text at, or -1 to let the renderer choose
     * @param height the height of the image, or -1 for as high as the text needs
     * @return the text drawn left-justified in black
     */
    Image renderMathString(String text, boolean richText, int fontSize, int width, int height);

    /**
     * As {@link #renderMathString(String, boolean, int, int, int)}, with the lines justified as
     * given.
     */
    Image renderMathString(String text, boolean richText, int fontSize, int width, int height,
            Justification justification);

    /**
     * As {@link #renderMathString(String, boolean, int, int, int, Justification)}, drawn in the
     * color given as 0xRRGGBB.
     */
    Image renderMathString(String text, boolean richText, int fontSize, int width, int height,
            Justification justification, int color);

    /**
     * @return the size of the image {@link #renderMathString(String, boolean, int, int, int)}
     *         would draw for the text at this width (-1: the renderer chooses)
     */
    Dimension getRenderSize(String text, boolean richText, int fontSize, int width);

    /**
     * @return the text of the rich text without its markup
     */
    String getPlainText(String richText);

    /** Frees what the renderer holds; it draws nothing afterwards. */
    void dispose();
}
