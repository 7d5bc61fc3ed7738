/*
 * Stand-in for a connected handheld's file system. The handheld is a folder under handhelds/ in
 * the app prefs folder; its documents are addressed as /Folder/file.tns.
 */
package com.ti.et.fileManagement.exports;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A connected handheld: what it runs, and its documents.
 */
public interface IDevice {

    /** @return the version of the handheld's operating system, such as "4.5.0" */
    String getOSVersion();

    /** @return the kind of device, "handheld" for a handheld */
    String getDeviceType();

    /** @return the paths of the handheld's documents, such as /Unit 1/quiz.tns, in name order */
    List<String> listFiles();

    /** @return whether the handheld has the document at that path */
    boolean hasFile(String path);

    /** Copies the file onto the handheld at that path, making its folder when needed. */
    void putFile(File source, String path) throws IOException;

    /** Copies the handheld's document at that path to the target file. */
    void getFile(String path, File target) throws IOException;

    /** Removes the handheld's document at that path. */
    void deleteFile(String path) throws IOException;
}
