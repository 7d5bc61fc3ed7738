package com.ti.et.classws.gui.wizards;

/**
 * A folder on the handhelds documents were sent to or collected from lately: its path, such as
 * "/Unit 1/", and what the folder combo box shows for it.
 */
public class RecentlyUsedDestinationFolder {

    /**
     * Compared ignoring case when the combo box matches rows to recent paths.
     */
    private final String path;
    private final String description;

    /**
     * @param path        the folder's path on the handhelds
     * @param description what is shown for it
     */
    public RecentlyUsedDestinationFolder(String path, String description) {
        this.path = path;
        this.description = description;
    }

    /** @return the folder's path on the handhelds */
    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    /** @return what the combo box's editor shows for the folder */
    @Override
    public String toString() {
        // The editor shows the description, not the path. getDestinationFolder therefore asks a
        // chosen item for its path rather than parsing this text.
        return ComboBoxRenderer.toDisplayValue(description);
    }
}
