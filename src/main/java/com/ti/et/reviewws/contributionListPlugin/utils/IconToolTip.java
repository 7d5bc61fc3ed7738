/*
 * Shows a tooltip with an optional image to the left of its text, using a private UI delegate that
 * the constructors install. The delegate's paint and getPreferredSize share one layout: the image
 * at (3,3), the text 6 px past the image's width, and the baseline fixed at y=15. A null tip text
 * is drawn and measured as empty.
 */
package com.ti.et.reviewws.contributionListPlugin.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * A tool tip to have custom icons
 */
public final class IconToolTip extends JToolTip {
    
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public IconToolTip() {
        // Passing null gives a text-only tooltip whose text starts at x=6.
        this(null);
    }
    
    /**
     * Parameterized constructor.
     * @param icon custom icon to have
     */
    public IconToolTip(ImageIcon icon) {
        setUI(new IconToolTipUI(icon));
        setBorder(new LineBorder(Color.BLACK));
        setBackground(new Color(0xffffe0));
    }
    
    private final class IconToolTipUI extends BasicToolTipUI {
        /**
         * Stays null when no icon is given; paint and getPreferredSize both check it before using
         * the image.
         */
        private Image tooltipImage = null;
        
        public IconToolTipUI(ImageIcon icon) {
            super();
            if (icon != null) {
                tooltipImage = icon.getImage();
            }
        }
        
        public void paint(Graphics g, JComponent c) {
            String tipText = ((JToolTip) c).getTipText();
            if (tipText == null) {
                tipText = "";
               }
            g.setColor(c.getForeground());
            g.setFont(c.getFont());
            if (tooltipImage != null) {
                g.drawImage(tooltipImage , 3, 3, c);
                // With a 16-px-wide image, the text starts at x=22.
                g.drawString(tipText, tooltipImage.getWidth(c) + 6, 15);
            } else {
                g.drawString(tipText, 6, 15);
            }
        }
        
        public Dimension getPreferredSize(JComponent c) {
            FontMetrics fm = c.getFontMetrics(c.getFont());
            String tipText = ((JToolTip) c).getTipText();
            if (tipText == null) {
                tipText = "";
            }
            // Example: 50-px text, a 16x16 image and a 14-px font height give width 10+50+16=76
            // and height 6+max(14,16)=22.
            int width = 10 + SwingUtilities.computeStringWidth(fm,tipText) + (tooltipImage == null ? 0 : tooltipImage.getWidth(c));
            int height = 6 + Math.max(fm.getHeight(), (tooltipImage == null ? 0 : tooltipImage.getHeight(c)));
            return new Dimension(width, height);
        }
    }
}
