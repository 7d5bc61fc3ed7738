package com.ti.et.reviewws.view.utils;

import com.ti.et.assessment.ItemId;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.reviewws.ReviewWorkspaceProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Makes the picture of a question whose answers are placed on an image (labels or points on an
 * image). The document engine draws the question's image; it can't be had, so the picture is the
 * question's page: a white card with a frame and the question's text, and the part asked for.
 */
public class ReviewImageUtils {

    private static final int MARGIN = 8;

    private final ItemId itemId;
    private final long execContextId;

    /**
     * @param itemId the question
     * @param execContextId the engine's context of the document the question is in
     */
    public ReviewImageUtils(ItemId itemId, long execContextId) {
        this.itemId = itemId;
        this.execContextId = execContextId;
    }

    /**
     * @param part the part of the answer the picture is for, from 0
     * @return the question's picture, of that size
     */
    public Image getGraphBackgroundImage(int part, int width, int height) {
        // BufferedImage refuses a zero or negative size, so a 0 by 0 request gives a 1 by 1 image.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.GRAY);
            // The frame is drawn one pixel in from the right and bottom so those edges fall inside
            // the image.
            g.drawRect(0, 0, width - 1, height - 1);
            g.setColor(Color.BLACK);
            g.setFont(ReviewWorkspaceProperties.DEFAULT_FONT.deriveFont(Font.PLAIN, 14f));
            FontMetrics metrics = g.getFontMetrics();
            // The baseline of the first line sits one ascent below the margin, so the tops of its
            // letters touch the margin.
            int y = MARGIN + metrics.getAscent();
            // drawString doesn't break lines, so the text is split and drawn line by line. The
            // part is shown from 1: part 0 reads "(1)". With no text found, the first line is
            // empty and "(1)" stands on the second.
            for (String line : (questionText() + "\n(" + (part + 1) + ")").split("\n")) {
                g.drawString(line, MARGIN, y);
                y += metrics.getHeight();
            }
        } finally {
            // Disposed in finally so the graphics is released even when drawing throws.
            g.dispose();
        }
        return image;
    }

    private String questionText() {
        // When the context or its document is gone, the picture shows only the part.
        DocController controller = ExecutionContext.find(execContextId);
        Document document = controller == null ? null : controller.getDocument();
        if (document != null) {
            // The question's card is found by its GUID; the first card that matches is used.
            String guid = itemId.getQuestionUUID().toString();
            for (int card = 0; card < document.getCardCount(); card++) {
                if (document.getGuid(card).equals(guid)) {
                    return document.getCard(card).getText();
                }
            }
        }
        return "";
    }
}
