package com.ti.et.classws.gui.actionSupport;

import java.io.File;

/**
 * A file the teacher chose to send to the class: the classroom host's, which the Class
 * workspace's nested files extend.
 */
public class SendableToClass extends com.ti.eps.nav.host.actionSupport.SendableToClass {

    public SendableToClass(File file) {
        // Passes the file straight to the host's constructor.
        super(file);
    }
}
