/*
 * Stand-in for the document engine's file conversion. Stand-in documents come in two forms, a
 * .tns and a .tnsp (a zip that holds one .tns); a .tnsp is converted to the .tns it holds.
 */
package com.ti.et.fileConversion.implementation;

import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;

import java.io.File;
import java.util.Locale;

/**
 * Converts documents to the default form, .tns.
 */
public final class FileConversionAPI {

    private static final FileConversionAPI INSTANCE = new FileConversionAPI();

    private FileConversionAPI() {
    }

    public static FileConversionAPI getInstance() {
        return INSTANCE;
    }

    /** @return the extension of the default form of documents, without the dot: tns */
    public String getDefaultExtension() {
        return "tns";
    }

    /** @return whether the file is a .tnsp, which is converted to a .tns */
    public boolean isConversionAllowed(File file) {
        return file.getName().toLowerCase(Locale.ROOT).endsWith(".tnsp");
    }

    /**
     * @param file a .tnsp
     * @return the .tns it holds, in a new temporary folder
     * @throws FileConversionAPIException when the file is no .tnsp that holds a .tns
     */
    public File convertFile(File file) throws FileConversionAPIException {
        if (!isConversionAllowed(file)) {
            throw new FileConversionAPIException("it is not a .tnsp document", null);
        }
        try {
            return PublishViewUtilities.extractTnsFromTnsp(file);
        } catch (BadDocumentException e) {
            throw new FileConversionAPIException("it is not a .tnsp that holds a .tns document", e);
        }
    }
}
