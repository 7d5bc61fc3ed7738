package com.ti.et.framework;

import com.jidesoft.docking.DockableHolderPanel;

/**
 * A perspective laid out by a docking manager: frames on the left of a working area. Subclasses
 * create {@link #_panel} before calling {@link #init()}.
 */
public abstract class DockingPerspective implements IPerspective, PerspectiveChangeListener {

    /** The panel that holds the frames and the working area. */
    protected DockableHolderPanel _panel;

    private final String key;
    private final String userDataPath;
    private String displayName;
    private String description;
    private boolean loaded;

    /**
     * @param key          the perspective's key
     * @param userDataPath the folder of the workspace's preferences
     */
    public DockingPerspective(String key, String userDataPath) {
        this.key = key;
        this.userDataPath = userDataPath;
        // Shows the key until setDisplayName is called.
        this.displayName = key;
    }

    /** Makes the holder panel when the subclass has not. */
    public void init() {
        // Keeps a panel the subclass has already made.
        if (_panel == null) {
            _panel = new DockableHolderPanel();
        }
    }

    /** Shows every frame again at its first size. */
    public void resetLayout() {
        // Does nothing before init has made the panel.
        if (_panel != null) {
            _panel.getDockingManager().resetToDefault();
        }
    }

    /**
     * Does nothing; subclasses override it to react to a switch.
     */
    public void perspectiveChanged(String fromKey, String toKey) {
    }

    public String getKey() {
        return key;
    }

    public String getUserDataPath() {
        return userDataPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        // Lists of perspectives show the display name.
        return displayName;
    }
}
