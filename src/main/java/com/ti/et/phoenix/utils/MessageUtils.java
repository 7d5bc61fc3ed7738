package com.ti.et.phoenix.utils;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.text.MessageFormat;

/**
 * The host's strings, shared by every workspace.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    private static IResourceManagement resources() {
        return ResourceManagementFactory.getResourceManagement(Application.BUNDLE, Application.ICONS);
    }

    public static String lookupMessage(String key) {
        return resources().lookupMessage(key);
    }

    public static int lookupMnemonic(String key) {
        return resources().lookupMnemonic(key);
    }

    /** @return the text under the key with {0} replaced by the argument */
    public static String formatMessage(String key, String argument) {
        return MessageFormat.format(lookupMessage(key), argument);
    }
}
