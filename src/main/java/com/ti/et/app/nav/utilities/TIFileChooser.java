package com.ti.et.app.nav.utilities;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The program's file chooser as the classroom's dialogs make it: an open chooser in the user's
 * home folder, in Swing's own dialog.
 */
public class TIFileChooser extends com.ti.et.phoenix.utils.TIFileChooser {

    private static final long serialVersionUID = 1L;

    public TIFileChooser() {
        // The chooser is an open dialog starting in the folder named by the user.home system
        // property.
        super(new File(System.getProperty("user.home")), JFileChooser.OPEN_DIALOG, false, null);
    }
}
