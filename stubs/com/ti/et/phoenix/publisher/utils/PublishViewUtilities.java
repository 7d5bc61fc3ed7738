/*
 * Stand-in for the publisher's document utilities: a stand-in .tnsp is a zip that holds one .tns
 * (see TnsDocument); extracting it is all the workspaces ask of the publisher.
 */
package com.ti.et.phoenix.publisher.utils;

import com.ti.et.phoenix.exceptions.BadDocumentException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Document utilities of the publisher.
 */
public final class PublishViewUtilities {

    private PublishViewUtilities() {
    }

    /**
     * Extracts the .tns a .tnsp holds into a new temporary folder.
     *
     * @return the extracted .tns
     * @throws BadDocumentException when the file is not a zip or holds no .tns
     */
    public static File extractTnsFromTnsp(File tnsp) throws BadDocumentException {
        try (ZipFile zip = new ZipFile(tnsp)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = new File(entry.getName()).getName();
                if (!entry.isDirectory() && name.toLowerCase().endsWith(".tns")) {
                    File tns = new File(Files.createTempDirectory("tnsp").toFile(), name);
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, tns.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    return tns;
                }
            }
        } catch (IOException e) {
            throw new BadDocumentException(tnsp + " can't be read: " + e.getMessage(), e);
        }
        throw new BadDocumentException(tnsp + " holds no .tns");
    }
}
