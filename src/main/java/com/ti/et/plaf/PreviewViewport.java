package com.ti.et.plaf;

import java.awt.Component;

import javax.swing.JViewport;

/**
 * The viewport of the workspaces' scrolled views: the area it shows beside a small view has the
 * view's own background, so the view seems to fill it.
 */
public class PreviewViewport extends JViewport {

    private static final long serialVersionUID = 1L;

    @Override
    public void setView(Component view) {
        super.setView(view);
        if (view != null) {
            // Copies the background once, when the view is set; later changes to the view's
            // background are not followed.
            setBackground(view.getBackground());
        }
    }
}
