package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * A file chosen inside a folder sent to the class, which keeps the names of the folders above it
 * so the handhelds get the same folders: the Class workspace's nested file.
 */
public class NestedFile extends com.ti.et.classws.gui.actionSupport.NestedFile {

    /**
     * @param file       the file
     * @param numParents how many of the folders above it to keep
     */
    public NestedFile(File file, int numParents) {
        // SendableToClassList passes 1 for a file right inside the chosen folder, keeping that
        // folder's name, and one more for each folder deeper.
        super(file, numParents);
    }
}
