package com.ti.eps.nav.host;

import com.ti.eps.nav.integration.ResUtilsConfigurator;

import java.text.MessageFormat;

/**
 * The classroom host's strings, from the bundle {@link ResUtilsConfigurator} names.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static String lookupMessage(String key) {
        // Each call asks the configurator, so the strings come from the bundle it names at that
        // moment.
        return ResUtilsConfigurator.getResourceManagement().lookupMessage(key);
    }

    public static int lookupMnemonic(String key) {
        return ResUtilsConfigurator.getResourceManagement().lookupMnemonic(key);
    }

    /** @return the text under the key with {0} replaced by the argument */
    public static String formatMessage(String key, String argument) {
        // A single quote in the text must be written '' or MessageFormat treats it as quoting.
        return MessageFormat.format(lookupMessage(key), argument);
    }
}
