// Stand-in for the handheld connection's list of supported file types: the documents a handheld
// opens are the stand-in documents, .tns and .tnsp.
package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.util.Locale;

/**
 * The kinds of files a handheld takes.
 */
public final class SupportedFileTypes {

    private SupportedFileTypes() {
    }

    /**
     * @param fileName a file name or path
     * @return whether it names a document: a .tns or a .tnsp file
     */
    public static boolean isDocumentFileTypeSupported(String fileName) {
        if (fileName == null) {
            return false;
        }
        String name = fileName.toLowerCase(Locale.ROOT);
        return name.endsWith(".tns") || name.endsWith(".tnsp");
    }
}
