package com.ti.et.reviewws;

import com.ti.et.phoenix.app.PlugInManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URLClassLoader;

/**
 * Reads the review settings saved with a class record. They hold the settings of data views,
 * whose classes may come from plug-ins: a class the program's own loader does not know is looked
 * for in each plug-in's loader.
 */
public class MyObjectInputStream extends ObjectInputStream {

    public MyObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        try {
            // Tries the program's own loader first; only on a miss are the plug-ins searched.
            return super.resolveClass(desc);
        } catch (ClassNotFoundException e) {
            for (URLClassLoader loader : PlugInManager.urlClassLoaders) {
                try {
                    // Plug-in loaders are tried in list order and the first that knows the name
                    // wins. The class is not initialized here.
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException notThere) {
                    // try the next plug-in
                }
            }
            // If no plug-in knows the class, the original exception is thrown.
            throw e;
        }
    }
}
