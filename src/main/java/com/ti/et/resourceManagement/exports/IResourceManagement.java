package com.ti.et.resourceManagement.exports;

import javax.swing.ImageIcon;

/**
 * The strings and icons of one workspace: a resource bundle and a folder of icons on the class
 * path.
 */
public interface IResourceManagement {

    /**
     * @return the text under the key, or the key itself when the bundle lacks it
     */
    String lookupMessage(String key);

    /**
     * @return the text under the key, or null when the bundle lacks it
     */
    String lookupOptionalMessage(String key);

    /**
     * @return the text under the key with each {n} replaced by the n-th argument
     */
    String getFormattedString(String key, Object[] arguments);

    /**
     * @return the key code of the first character of the text under the key, or 0 when there is
     *         none
     */
    int lookupMnemonic(String key);

    /**
     * @return the icon of that file name in the icon folder, or null when there is no such file
     */
    ImageIcon createImageIcon(String fileName);

    /**
     * @return the icon whose file name is the text under the key, or null
     */
    ImageIcon getImageIcon(String key);

    /**
     * @return an empty 16x16 icon
     */
    ImageIcon createNullIcon();
}
