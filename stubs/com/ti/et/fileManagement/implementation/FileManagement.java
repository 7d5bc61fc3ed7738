/*
 * Stand-in for the host's file management service over the handhelds. A handheld is a folder
 * under handhelds/ in the app prefs folder (see CommProxyMux); its documents are the folder's
 * files and sub-folders, addressed as /Folder/file.tns. .handheld.properties and
 * poll-answer.txt are not documents.
 */
package com.ti.et.fileManagement.implementation;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.fileManagement.exports.IDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The file systems of the connected handhelds.
 */
public class FileManagement {

    /** @return the handheld, or null when it is not connected */
    public IDevice getIDevice(INodeID nodeId) {
        File folder = CommProxyMux.getHandheldFolder(nodeId);
        return folder.isDirectory() ? new Device(folder, CommProxyMux.getHandheldProperties(nodeId)) : null;
    }

    /** A handheld folder seen as a device. */
    private static final class Device implements IDevice {

        private final File folder;
        private final Properties properties;

        Device(File folder, Properties properties) {
            this.folder = folder;
            this.properties = properties;
        }

        public String getOSVersion() {
            return properties.getProperty("os.version", "4.5.0").trim();
        }

        public String getDeviceType() {
            return properties.getProperty("device.type", "handheld").trim();
        }

        /** @return the file of the document, or null when the path names no possible document */
        private File resolve(String path) {
            File file = folder;
            for (String part : path.replace('\\', '/').split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                if (part.equals(".") || part.equals("..")) {
                    return null;
                }
                file = new File(file, part);
            }
            String name = file.getName();
            if (file.equals(folder) || name.equals(CommProxyMux.PROPERTIES_FILE)
                    || name.equals(CommProxyMux.POLL_ANSWER_FILE)) {
                return null;
            }
            return file;
        }

        private File existing(String path) throws FileNotFoundException {
            File file = resolve(path);
            if (file == null || !file.isFile()) {
                throw new FileNotFoundException(folder.getName() + " has no " + path);
            }
            return file;
        }

        public List<String> listFiles() {
            List<String> paths = new ArrayList<String>();
            addFiles(folder, "/", paths);
            return paths;
        }

        private void addFiles(File dir, String path, List<String> paths) {
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                String childPath = path + child.getName();
                if (child.isDirectory()) {
                    addFiles(child, childPath + "/", paths);
                } else if (resolve(childPath) != null) {
                    paths.add(childPath);
                }
            }
        }

        public boolean hasFile(String path) {
            File file = resolve(path);
            return file != null && file.isFile();
        }

        public void putFile(File source, String path) throws IOException {
            File file = resolve(path);
            if (file == null) {
                throw new IOException("not a document path: " + path);
            }
            file.getParentFile().mkdirs();
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        public void getFile(String path, File target) throws IOException {
            Files.copy(existing(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        public void deleteFile(String path) throws IOException {
            Files.delete(existing(path).toPath());
        }
    }
}
