/*
 * Stand-in for the document engine's file conversion error.
 */
package com.ti.et.fileConversion.implementation;

/**
 * A file that can't be converted.
 */
public class FileConversionAPIException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorKey;

    /**
     * @param errorKey why the file can't be converted, in words shown to the user
     */
    public FileConversionAPIException(String errorKey, Throwable cause) {
        super(errorKey, cause);
        this.errorKey = errorKey;
    }

    /** @return why the file can't be converted, in words shown to the user */
    public String getErrorKey() {
        return errorKey;
    }
}
