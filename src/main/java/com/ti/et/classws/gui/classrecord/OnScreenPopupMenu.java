package com.ti.et.classws.gui.classrecord;

/**
 * The class record's popup menu, which stays on the screen like the roster's.
 */
public class OnScreenPopupMenu extends com.ti.et.classws.gui.utilities.OnScreenPopupMenu {

    /**
     * Adds nothing to the utilities popup menu.
     */
    private static final long serialVersionUID = 1L;
}
