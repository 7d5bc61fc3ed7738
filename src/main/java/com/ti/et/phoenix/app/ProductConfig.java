package com.ti.et.phoenix.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The product's configuration, read once from product.properties on the class path: its title,
 * its editions and whether the laptop configuration is on. The app prefs folder is a folder under
 * the user's home that holds the preferences, the data store and the handhelds.
 */
public final class ProductConfig {

    private static final Logger LOG = Logger.getLogger(ProductConfig.class.getName());
    private static final Properties PROPS = new Properties();

    static {
        // When the file is missing, PROPS stays empty: the title is "Teacher Workspaces" and every
        // flag is false.
        try (InputStream in = ProductConfig.class.getResourceAsStream("/product.properties")) {
            if (in != null) {
                PROPS.load(in);
            }
        } catch (IOException e) {
            // A read that fails part way is logged, and the keys already read stay.
            LOG.log(Level.SEVERE, "can't read product.properties", e);
        }
    }

    private ProductConfig() {
    }

    public static boolean isClassroomEdition() {
        return flag("classroom");
    }

    public static boolean isTeacherEdition() {
        return flag("teacher");
    }

    public static boolean isLaptopEnabled() {
        return flag("laptop");
    }

    public static String getAppTitle() {
        return PROPS.getProperty("app.title", "Teacher Workspaces");
    }

    /**
     * @return the user's home folder, read anew each time
     */
    public static File getUserHome() {
        // user.home is read at each call, so a change to it takes effect at the next call.
        return new File(System.getProperty("user.home"));
    }

    /**
     * @return the path of the app prefs folder, which is made when it is missing
     */
    public static String getAppPrefsFolder() {
        File folder = new File(getUserHome(), PROPS.getProperty("app.prefsFolder", ".teacherworkspaces"));
        // The mkdirs result is not checked, so the path is returned whether or not the folder
        // could be made.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * @return the setting of product.properties, unless the system property "product." + key
     *         gives another (a test or a try switches the laptop configuration this way)
     */
    private static boolean flag(String key) {
        // The system property wins over the file, so -Dproduct.laptop=true turns the laptop
        // configuration on. Only "true" in any case, after trimming, counts as on; any other text
        // counts as off.
        return Boolean.parseBoolean(System.getProperty("product." + key, PROPS.getProperty(key, "false")).trim());
    }
}
