package com.ti.et.phoenix.utils;

import java.awt.FileDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's file chooser: an open or save chooser that starts in a folder, filters by file
 * extension, and on the Mac shows the platform's own file dialog.
 */
public class TIFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    /**
     * When true, showDialog uses an AWT FileDialog instead of the Swing chooser.
     */
    private final boolean nativeDialog;

    /**
     * @param directory the folder it opens in
     * @param dialogType {@link JFileChooser#OPEN_DIALOG} or {@link JFileChooser#SAVE_DIALOG}
     * @param nativeDialog whether to show the platform's own file dialog (the Mac's)
     * @param parent the window it belongs to
     */
    public TIFileChooser(File directory, int dialogType, boolean nativeDialog, JFrame parent) {
        super(directory);
        setDialogType(dialogType);
        this.nativeDialog = nativeDialog;
    }

    /**
     * Adds a filter and makes it the chosen one.
     *
     * @param description what the filter shows
     * @param extensions the extensions it lets through, each one or several separated by commas,
     *        with or without a leading "*." or "."
     */
    public void addFilter(String description, String[] extensions) {
        List<String> exts = new ArrayList<String>();
        for (String entry : extensions) {
            for (String ext : entry.split(",")) {
                // Removes only one leading "*." or "." from each piece. For example, " *.tns",
                // ".tns" and "tns" all become "tns". Empty pieces, as in "a,,b", are skipped.
                String clean = ext.trim().replaceFirst("^\\*?\\.", "");
                if (!clean.isEmpty()) {
                    exts.add(clean);
                }
            }
        }
        // FileNameExtensionFilter throws IllegalArgumentException when no extension is left.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(description, exts.toArray(new String[0]));
        addChoosableFileFilter(filter);
        // setFileFilter makes the filter added last the one in effect.
        setFileFilter(filter);
    }

    /**
     * Shows the chooser as an open or save dialog, as its dialog type says.
     *
     * @return {@link JFileChooser#APPROVE_OPTION} when the user chose a file
     */
    public int showDialog(JFrame parent) {
        if (nativeDialog) {
            // The native dialog uses none of the filters added with addFilter.
            return showNativeDialog(parent);
        }
        return getDialogType() == SAVE_DIALOG ? showSaveDialog(parent) : showOpenDialog(parent);
    }

    private int showNativeDialog(JFrame parent) {
        FileDialog dialog = new FileDialog(parent, getDialogTitle(),
                getDialogType() == SAVE_DIALOG ? FileDialog.SAVE : FileDialog.LOAD);
        File current = getSelectedFile();
        // Opens in the selected file's folder, or in the current directory when no file is
        // selected or the selected file has no folder part.
        dialog.setDirectory(current != null && current.getParentFile() != null
                ? current.getParentFile().getPath() : getCurrentDirectory().getPath());
        if (current != null) {
            dialog.setFile(current.getName());
        }
        dialog.setVisible(true);
        // A null file means the user cancelled.
        if (dialog.getFile() == null) {
            return CANCEL_OPTION;
        }
        File chosen = new File(dialog.getDirectory(), dialog.getFile());
        // Stores the choice in the chooser, so getSelectedFile and getSelectedDirectory answer the
        // same after either dialog.
        setCurrentDirectory(chosen.getParentFile());
        setSelectedFile(chosen);
        return APPROVE_OPTION;
    }

    /**
     * @return the folder of the chosen file, or the folder shown when no file is chosen
     */
    public String getSelectedDirectory() {
        File selected = getSelectedFile();
        // getParentFile is null for a bare file name, so the shown folder is used instead.
        File folder = selected != null && selected.getParentFile() != null ? selected.getParentFile()
                : getCurrentDirectory();
        return folder.getAbsolutePath();
    }
}
