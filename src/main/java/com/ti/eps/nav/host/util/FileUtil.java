package com.ti.eps.nav.host.util;

import com.ti.eps.nav.host.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File copy helpers of the classroom.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Copies the file over the target. */
    public static void copy(File source, File target) throws IOException {
        // A bare file name has no parent, so no folder is made for it.
        if (target.getParentFile() != null) {
            // If the folder can't be made, Files.copy below throws IOException.
            target.getParentFile().mkdirs();
        }
        // An existing target is overwritten rather than making the copy fail.
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** @return the file's extension with its dot, or "" */
    public static String getExtension(File file) {
        return FileUtils.getExtension(file.getName());
    }
}
