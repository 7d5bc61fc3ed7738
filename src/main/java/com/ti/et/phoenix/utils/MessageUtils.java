package com.ti.et.phoenix.utils;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.text.MessageFormat;

/**
 * The host's strings, shared by every workspace.
 */
public final class MessageUtils {

    /** The longest line wordWrap makes, in characters. */
    private static final int WRAP_WIDTH = 60;

    private MessageUtils() {
    }

    /**
     * Looked up again on every call; nothing is kept here.
     */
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
        // MessageFormat reads single quotes as quoting, so the text under the key must write an
        // apostrophe as two ('') to show one.
        return MessageFormat.format(lookupMessage(key), argument);
    }

    /**
     * @return the text broken into lines of at most WRAP_WIDTH characters at its spaces, keeping
     *         its own line breaks; a word longer than a line stays whole
     */
    public static String wordWrap(String text) {
        StringBuilder wrapped = new StringBuilder();
        // The limit of -1 keeps trailing empty strings, so empty lines and a final line break
        // survive. For example, "a\n\nb\n" stays four lines.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                wrapped.append('\n');
            }
            int lineLength = 0;
            // Split drops trailing empty strings, so spaces at the end of a line are lost; a run
            // of spaces inside a line is kept.
            for (String word : lines[i].split(" ")) {
                // Example: with 58 characters on the line, a 2-letter word needs 58 + 1 + 2 = 61 >
                // 60, so it starts a new line. The lineLength > 0 test keeps a word longer than 60
                // from getting an empty line before it.
                if (lineLength > 0 && lineLength + 1 + word.length() > WRAP_WIDTH) {
                    wrapped.append('\n');
                    lineLength = 0;
                } else if (lineLength > 0) {
                    wrapped.append(' ');
                    lineLength++;
                }
                wrapped.append(word);
                lineLength += word.length();
            }
        }
        return wrapped.toString();
    }
}
