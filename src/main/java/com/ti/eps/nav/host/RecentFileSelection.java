package com.ti.eps.nav.host;

/**
 * A document on the handhelds chosen from the class's recent transfers; it is shown under the
 * name the list gives it.
 */
public class RecentFileSelection extends DeviceFileSelection {

    private final String displayName;

    public RecentFileSelection(String destinationFolder, String name, String displayName) {
        super(destinationFolder, name);
        this.displayName = displayName;
    }

    /** @return whether the document is a data-collection file (.edc) */
    public boolean isEdcFile() {
        // Case is ignored, so "DATA.EDC" counts; the current name is checked, including one set by
        // setName.
        return ".edc".equalsIgnoreCase(FileUtils.getExtension(getName()));
    }

    @Override
    public String toString() {
        // Lists show the recent-list name, not the file name.
        return displayName;
    }
}
