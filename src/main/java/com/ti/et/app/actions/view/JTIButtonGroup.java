package com.ti.et.app.actions.view;

import javax.swing.ButtonGroup;

/**
 * A group of radio menu items of which one at most is selected.
 */
public class JTIButtonGroup extends ButtonGroup {

    /**
     * ButtonGroup is Serializable, so a version id is declared.
     */
    private static final long serialVersionUID = 1L;
}
