package com.ti.eps.nav.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

/**
 * File name and temporary file helpers of the classroom.
 */
public final class FileUtils {

    private static final Logger LOG = Logger.getLogger(FileUtils.class.getName());

    private FileUtils() {
    }

    /** @return the name's extension with its dot, such as ".tns", or "" when it has none */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // A dot before the last slash belongs to a folder, so "/a.b/c" has no extension.
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        // "quiz.tns" gives ".tns", "file." gives "." and ".profile" gives ".profile".
        return dot > slash ? name.substring(dot) : "";
    }

    /** @return the path without its extension */
    public static String filePathWithoutExtension(String path) {
        // Unlike getExtension, a null path throws NullPointerException here.
        return path.substring(0, path.length() - getExtension(path).length());
    }

    /** @return a new empty folder in the temporary folder */
    public static File generateUniqueTmpFolder() throws IOException {
        // The folder is removed at exit only if it is empty by then.
        File folder = Files.createTempDirectory("nav").toFile();
        folder.deleteOnExit();
        return folder;
    }

    /** @return a new empty temporary file with that prefix and suffix */
    public static File createTmpFile(String prefix, String suffix) throws IOException {
        // createTempFile needs a prefix of at least three characters, so "ab" becomes "ab___".
        File file = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix);
        file.deleteOnExit();
        return file;
    }

    /**
     * @return a file in the folder, named after the person and the file, such as
     *         "Smith_Ann_quiz.tns", that does not exist yet: "Smith_Ann_quiz_2.tns" when that
     *         name is taken
     */
    public static File generateFilename(String firstName, String lastName, String name, String extension,
            String folder) {
        // Cleaning the joined name covers all three parts; a null part shows as "null".
        String base = cleanFileName(lastName + "_" + firstName + "_" + name);
        // The extension is given without its dot, such as "tns".
        String suffix = extension == null || extension.isEmpty() ? "" : "." + extension;
        File file = new File(folder, base + suffix);
        // Numbering starts at 2, so the first name taken gives "_2", then "_3" and so on.
        for (int i = 2; file.exists(); i++) {
            file = new File(folder, base + "_" + i + suffix);
        }
        return file;
    }

    /** @return the name with the characters that files can't be named with replaced by "_" */
    public static String cleanFileName(String name) {
        // Replaces < > : " / \ | ? *, so "a/b:c" gives "a_b_c".
        return name.replaceAll("[<>:\"/\\\\|?*]", "_");
    }

    /** Deletes the file, or the folder with all it holds; what can't be deleted is only logged. */
    public static void deleteTree(File file) {
        if (file == null) {
            return;
        }
        // listFiles is null for a plain file or a folder that can't be read; children go first
        // because a folder must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        if (!file.delete()) {
            LOG.fine("can't delete " + file);
        }
    }
}
