/*
 * Looks up texts, mnemonics and icons for one bundle: lookupMessage, getFormattedString,
 * lookupMnemonic and getImageIcon all build on lookupOptionalMessage, which turns a missing key
 * into null. Icons load from the class path relative to the icon folder and are cached per file
 * name, misses included, under the instance lock.
 */
package com.ti.et.resourceManagement.implementation;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Resource management over a {@link ResourceBundle} and an icon folder on the class path.
 */
public class ResourceManagement implements IResourceManagement {

    private static final Logger LOG = Logger.getLogger(ResourceManagement.class.getName());
    private static final int NULL_ICON_SIZE = 16;

    private final ResourceBundle bundle;
    private final String iconFolder;
    private final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    public ResourceManagement(String bundleName, String iconFolder) {
        this.bundle = ResourceBundle.getBundle(bundleName);
        // Appending the slash makes "/icons" and "/icons/" give the same paths, e.g. "/icons" with
        // "a.png" becomes "/icons/a.png".
        this.iconFolder = iconFolder.endsWith("/") ? iconFolder : iconFolder + "/";
    }

    public String lookupMessage(String key) {
        String text = lookupOptionalMessage(key);
        if (text == null) {
            LOG.fine("missing resource " + key);
            // Returning the key keeps a missing text visible in the interface instead of null.
            return key;
        }
        return text;
    }

    public String lookupOptionalMessage(String key) {
        if (key == null) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public String getFormattedString(String key, Object[] arguments) {
        return MessageFormat.format(lookupMessage(key), arguments);
    }

    public int lookupMnemonic(String key) {
        String text = lookupOptionalMessage(key);
        if (text == null || text.isEmpty()) {
            return 0;
        }
        // Only the first character counts, e.g. a text "Rename" gives the key code of 'R'.
        return KeyEvent.getExtendedKeyCodeForChar(text.charAt(0));
    }

    public synchronized ImageIcon createImageIcon(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        if (icons.containsKey(fileName)) {
            return icons.get(fileName);
        }
        // A name starting with a slash is taken as an absolute class path and skips the folder.
        String path = fileName.startsWith("/") ? fileName : iconFolder + fileName;
        URL url = ResourceManagement.class.getResource(path);
        ImageIcon icon = null;
        if (url == null) {
            LOG.fine("missing icon " + path);
        } else {
            icon = new ImageIcon(url);
        }
        // A null icon is cached too, so a missing file is looked up and logged only once.
        icons.put(fileName, icon);
        return icon;
    }

    public ImageIcon getImageIcon(String key) {
        return createImageIcon(lookupOptionalMessage(key));
    }

    public ImageIcon createNullIcon() {
        // A new ARGB image starts fully transparent, so the icon takes up space without drawing
        // anything; each call makes a new one.
        Image image = new BufferedImage(NULL_ICON_SIZE, NULL_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        return new ImageIcon(image);
    }
}
