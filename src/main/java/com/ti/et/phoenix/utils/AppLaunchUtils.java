package com.ti.et.phoenix.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Where the program was launched from.
 */
public final class AppLaunchUtils {

    private static final Logger LOG = Logger.getLogger(AppLaunchUtils.class.getName());

    private AppLaunchUtils() {
    }

    /**
     * @return the folder that holds the program's Java libraries: the folder of the jar (or of the
     *         classes folder) the program runs from
     */
    public static String getAppJavaLibrariesLocation() {
        try {
            // toURI decodes escapes such as %20 in the code location, so a path with spaces names
            // a real folder.
            File code = new File(AppLaunchUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // For a jar this is the jar's folder; for a classes folder it is the folder above it.
            return code.getAbsoluteFile().getParent();
        } catch (URISyntaxException e) {
            LOG.log(Level.WARNING, "can't tell where the program runs from", e);
            // Falls back to the working directory.
            return new File(System.getProperty("user.dir")).getAbsolutePath();
        }
    }
}
