package com.ti.et.reviewws.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The question pane above the data view: it shows the question's text, drawn as an image by the
 * math renderer, or the question's picture.
 */
public class QuestionTextPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private Image image;

    public QuestionTextPane() {
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    /**
     * Shows the image in place of the one shown.
     */
    public void setImage(Image image) {
        this.image = image;
        // The preferred size follows the image, so the layout is redone before the repaint.
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (image == null) {
            return super.getPreferredSize();
        }
        // Until the image's size is known, its width and height are -1; the pane, as observer, is
        // told once they are known.
        return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The pane is opaque, so this paints the white background first.
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
