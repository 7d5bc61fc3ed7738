package com.ti.eps.nav.host.actionSupport;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.classws.gui.dialogs.DeviceFileFilterAll;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files to send to a class, made from the files and folders the teacher chose: a file chosen
 * is a {@link SingleFile}; a folder chosen gives each file inside it as a {@link NestedFile} that
 * keeps the names of the folders from the one chosen down, so the handhelds get the same folders.
 * Only the files a handheld takes are kept.
 */
public class SendableToClassList extends ArrayList<SendableToClass> {

    private static final long serialVersionUID = 1L;

    /**
     * Holds only the folders chosen, not the folders found inside them.
     */
    private final List<File> roots = new ArrayList<File>();

    /**
     * @param files       the files and folders chosen
     * @param classPeriod the class they go to
     */
    public SendableToClassList(List<File> files, ClassPeriod classPeriod) {
        DeviceFileFilterAll filter = new DeviceFileFilterAll(classPeriod);
        for (File file : files) {
            // A chosen folder is walked whatever the filter says; only chosen plain files are
            // filtered.
            if (file.isDirectory()) {
                roots.add(file);
                // Level 1 keeps the chosen folder's name on the files right inside it.
                addFolder(file, 1, filter);
            } else if (filter.accept(file)) {
                add(new SingleFile(file));
            }
        }
    }

    private void addFolder(File folder, int level, DeviceFileFilterAll filter) {
        File[] children = folder.listFiles();
        // A folder that can't be read gives null and adds nothing.
        if (children == null) {
            return;
        }
        // Sorting adds the files in path order rather than the order listFiles returns.
        Arrays.sort(children);
        for (File child : children) {
            // Folders found inside are filtered too, so a folder the filter rejects is not walked.
            if (!filter.accept(child)) {
                continue;
            }
            if (child.isDirectory()) {
                // Each deeper folder keeps one more folder name.
                addFolder(child, level + 1, filter);
            } else {
                add(new NestedFile(child, level));
            }
        }
    }

    /** @return the folders chosen, in the order chosen */
    public List<File> getRoots() {
        return roots;
    }
}
