package com.ti.education.utils.files;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files and folders; the files, and the folders left empty, go when the program ends.
 */
public final class FileUtilsGen {

    private FileUtilsGen() {
    }

    /**
     * Makes a new empty file in the system's temporary folder.
     *
     * @param prefix the start of its name (at least three characters)
     * @param suffix the end of its name, such as ".tns"
     * @throws IOException when the file can't be made
     */
    public static File createTmpFile(String prefix, String suffix) throws IOException {
        // A prefix shorter than three characters makes createTempFile throw
        // IllegalArgumentException, not IOException.
        File file = File.createTempFile(prefix, suffix);
        file.deleteOnExit();
        return file;
    }

    /**
     * Makes a new empty folder.
     *
     * @param prefix the start of its name (at least three characters)
     * @param suffix the end of its name
     * @param parent the folder it is made in, or null for the system's temporary folder
     * @throws IOException when the folder can't be made
     */
    public static File createTmpFolder(String prefix, String suffix, File parent) throws IOException {
        // createTempFile makes a plain file under a new unique name; deleting it and making a
        // folder of that name turns the name into a folder.
        File folder = File.createTempFile(prefix, suffix, parent);
        // Either step failing throws, so a plain file is never returned.
        if (!folder.delete() || !folder.mkdir()) {
            throw new IOException("can't make the folder " + folder);
        }
        // The folder is removed at exit only if it is empty by then.
        folder.deleteOnExit();
        return folder;
    }
}
