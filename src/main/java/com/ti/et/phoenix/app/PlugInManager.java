package com.ti.et.phoenix.app;

import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class loaders of the plug-ins the host has loaded, searched for plug-in classes by name.
 */
public final class PlugInManager {

    /** One loader a plug-in; empty while no plug-in is installed. */
    public static final List<URLClassLoader> urlClassLoaders = new CopyOnWriteArrayList<URLClassLoader>();

    /**
     * No instances exist; only the static list is used.
     */
    private PlugInManager() {
    }
}
