package com.ti.eps.nav.host.model.database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A file kept in the data store: a document sent, collected or analysed.
 */
public class Resource {

    private final int resourceID;
    private final String name;
    private final File file;

    public Resource(int resourceID, String name, File file) {
        this.resourceID = resourceID;
        this.name = name;
        this.file = file;
    }

    public int getResourceID() {
        return resourceID;
    }

    /** @return the file's name as it was stored */
    public String getName() {
        return name;
    }

    /** @return the stored copy */
    public File getFile() {
        return file;
    }

    /**
     * Copies the file out of the store.
     *
     * @param target the file to write, or a folder to write it into under its own name
     * @return the file written
     */
    public File extractFile(File target) throws IOException {
        // Only an existing folder counts as a folder; a path that doesn't exist yet is taken as
        // the file to write.
        File out = target.isDirectory() ? new File(target, name) : target;
        // A bare relative name has no parent. A failed mkdirs is not checked here; it surfaces
        // from the copy.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        // A file already at the target is overwritten.
        Files.copy(file.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out;
    }
}
