package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * A file the teacher chose by itself to send to the class: it goes into the handheld folder
 * chosen, without folders of its own.
 */
public class SingleFile extends SendableToClass {

    /**
     * No folder names are kept, unlike NestedFile.
     */
    public SingleFile(File file) {
        super(file);
    }
}
