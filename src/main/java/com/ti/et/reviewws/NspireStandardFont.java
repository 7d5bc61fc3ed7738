package com.ti.et.reviewws;

import java.awt.Font;

/**
 * The font the data view plug-ins draw their text in: the workspace's default font.
 */
public class NspireStandardFont extends Font {

    private static final long serialVersionUID = 1L;

    public NspireStandardFont() {
        // Takes the default font's family, style and size.
        super(ReviewWorkspaceProperties.DEFAULT_FONT);
    }
}
