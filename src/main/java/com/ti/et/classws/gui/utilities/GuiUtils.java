package com.ti.et.classws.gui.utilities;

import com.ti.eps.nav.host.model.queue.ParticipantStatus;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours the Class workspace's views share.
 */
public final class GuiUtils {

    /** The size of the roster's text. */
    private static final float ROSTER_FONT_SIZE = 12f;

    /** Background of a participant the selected record's transfer reached. */
    private static final Color OK_COLOR = new Color(46, 139, 87);
    /** Background of a participant whose handheld lacked the file asked for. */
    private static final Color WARNING_COLOR = new Color(204, 122, 0);
    /** Background of a participant the selected record's transfer failed for. */
    private static final Color ERROR_COLOR = new Color(192, 0, 0);

    private GuiUtils() {
    }

    /** @return the font plain, at the size of the roster's text */
    public static Font deriveFont(Font font) {
        // Only the style and size change; the family stays the given font's, and the given font is
        // left as it is.
        return font.deriveFont(Font.PLAIN, ROSTER_FONT_SIZE);
    }

    /**
     * @return the background that shows how the selected record's transfer went for a
     *         participant, or null when there is nothing to show (no status, or not done yet)
     */
    public static Color colorForStatus(ParticipantStatus status) {
        // No status means nothing to show, the same as a status with no colour.
        if (status == null) {
            return null;
        }
        switch (status) {
            case OK:
                return OK_COLOR;
            case WARNING:
                return WARNING_COLOR;
            case ERROR:
            // A page layout the handheld cannot take counts as a failure and shows the same red.
            case FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR:
                return ERROR_COLOR;
            // Any other status has no colour of its own.
            default:
                return null;
        }
    }
}
