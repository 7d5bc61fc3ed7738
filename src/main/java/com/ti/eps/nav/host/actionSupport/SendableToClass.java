package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * A file the teacher chose to send to the class.
 */
public class SendableToClass {

    /**
     * Fixed at construction; the subclass tells how the file is placed on the handhelds.
     */
    private final File file;

    public SendableToClass(File file) {
        this.file = file;
    }

    /** @return the file chosen */
    public File getWrappedFile() {
        return file;
    }
}
