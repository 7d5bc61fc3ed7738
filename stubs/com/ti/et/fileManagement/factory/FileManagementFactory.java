/*
 * Stand-in for the host's factory of its file management service over the handhelds.
 */
package com.ti.et.fileManagement.factory;

import com.ti.et.fileManagement.implementation.FileManagement;

/**
 * Gives the file management service of the connected handhelds.
 */
public final class FileManagementFactory {

    private static final FileManagement INSTANCE = new FileManagement();

    private FileManagementFactory() {
    }

    public static FileManagement getFileManagement() {
        return INSTANCE;
    }
}
