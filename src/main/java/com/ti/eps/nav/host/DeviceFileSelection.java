package com.ti.eps.nav.host;

/**
 * A document chosen on the handhelds: its name and the handheld folder that holds it, such as
 * "/" for the top folder or "/Unit 1/" for a folder in it.
 */
public class DeviceFileSelection {

    private final String destinationFolder;
    /**
     * Only the name can change; renaming keeps the document in the same folder.
     */
    private String name;

    public DeviceFileSelection(String destinationFolder, String name) {
        this.destinationFolder = destinationFolder;
        this.name = name;
    }

    /** @return the handheld folder that holds the document */
    public String getDestinationFolder() {
        return destinationFolder;
    }

    /** @return the document's file name */
    public String getName() {
        return name;
    }

    /**
     * Renames the document; its folder stays.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name is what lists of selections show.
        return name;
    }
}
