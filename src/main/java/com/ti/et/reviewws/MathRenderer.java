package com.ti.et.reviewws;

import com.ti.education.nspirejdk.IMathRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Draws the text of the questions and answers of one reviewed document as images, for the
 * question pane and the data views. The document engine's typesetting of math can't be had: the
 * rich text of stand-in documents is plain text, drawn in the workspace's font, wrapped at word
 * boundaries to the width asked for.
 */
public class MathRenderer implements IMathRenderer {

    private static final Logger LOG = Logger.getLogger(MathRenderer.class.getName());

    /** Space around the text, in pixels. */
    private static final int MARGIN = 2;

    /**
     * Used only in the log message when disposed.
     */
    private final long execContextId;
    /**
     * Once set, never cleared.
     */
    private boolean disposed;

    /**
     * @param execContextId the engine's context of the document whose text is drawn
     */
    public MathRenderer(long execContextId) {
        this.execContextId = execContextId;
    }

    public Image renderMathString(String text, boolean richText, int fontSize, int width, int height) {
        return renderMathString(text, richText, fontSize, width, height, Justification.LEFT);
    }

    public Image renderMathString(String text, boolean richText, int fontSize, int width, int height,
            Justification justification) {
        // The colour is 0xRRGGBB; Color(int) ignores any alpha bits, so text is opaque.
        return renderMathString(text, richText, fontSize, width, height, justification, 0x000000);
    }

    /** @return the text drawn; an empty image once the renderer is disposed */
    public Image renderMathString(String text, boolean richText, int fontSize, int width, int height,
            Justification justification, int color) {
        if (disposed) {
            LOG.fine("the renderer of context " + execContextId + " is disposed");
            // A 1×1 transparent image instead of null, so callers can still draw it.
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        Font font = font(fontSize);
        FontMetrics metrics = metrics(font);
        // The richText flag is not read; all text is drawn as plain.
        List<String> lines = wrap(getPlainText(text), metrics, width);
        Dimension size = size(lines, metrics, width);
        // A positive height fixes the image height, and lines below it are clipped; otherwise the
        // text's height is used.
        int imageHeight = height > 0 ? height : size.height;
        // BufferedImage rejects a zero size, so each side is at least 1.
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, imageHeight),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(new Color(color));
            // The first baseline sits at margin plus ascent, e.g. 2 + 12 = 14; each further line
            // goes down one line height.
            int y = MARGIN + metrics.getAscent();
            for (String line : lines) {
                g.drawString(line, MARGIN, y);
                y += metrics.getHeight();
            }
        } finally {
            g.dispose();
        }
        return image;
    }

    public Dimension getRenderSize(String text, boolean richText, int fontSize, int width) {
        FontMetrics metrics = metrics(font(fontSize));
        return size(wrap(getPlainText(text), metrics, width), metrics, width);
    }

    /** @return the text itself: the rich text of stand-in documents has no markup */
    public String getPlainText(String richText) {
        // Null becomes the empty string.
        return richText == null ? "" : richText;
    }

    public void dispose() {
        disposed = true;
    }

    private static Font font(int fontSize) {
        return ReviewWorkspaceProperties.DEFAULT_FONT.deriveFont(Font.PLAIN, (float) fontSize);
    }

    private static FontMetrics metrics(Font font) {
        // Metrics come from a scratch image, so no component is needed.
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scratch.createGraphics();
        try {
            g.setFont(font);
            return g.getFontMetrics();
        } finally {
            g.dispose();
        }
    }

    /**
     * @return the lines of the text: its own lines, each wrapped at spaces to fit the width (a
     *         word wider than that stands alone); not wrapped when the width is not positive
     */
    private static List<String> wrap(String text, FontMetrics metrics, int width) {
        List<String> lines = new ArrayList<String>();
        // The width left after both margins: 100 gives 96.
        int room = width - 2 * MARGIN;
        // Splits on both \n and \r\n. The limit of -1 keeps trailing empty lines: "a\n" gives "a"
        // and "", so a final blank line counts in the height.
        for (String paragraph : text.split("\r?\n", -1)) {
            if (width <= 0 || metrics.stringWidth(paragraph) <= room) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            // Runs of spaces give empty words, which are kept as extra spaces.
            for (String word : paragraph.split(" ")) {
                String longer = line.length() == 0 ? word : line + " " + word;
                // A line is broken only when it already holds a word, so a word wider than the
                // room stands alone on its line.
                if (line.length() > 0 && metrics.stringWidth(longer) > room) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(longer);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static Dimension size(List<String> lines, FontMetrics metrics, int width) {
        int widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, metrics.stringWidth(line));
        }
        int textWidth = widest + 2 * MARGIN;
        // The width never exceeds a positive width asked for. The height is lines × line height +
        // 2 × margin: 3 lines of 15 give 49.
        return new Dimension(width > 0 ? Math.min(width, textWidth) : textWidth,
                lines.size() * metrics.getHeight() + 2 * MARGIN);
    }
}
