package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.DBDataImporter;
import com.ti.eps.nav.host.model.database.NavDataStoreService;
import com.ti.et.phoenix.app.ProductConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Makes the classroom's services: the data store, whose folder is named in datastore.properties
 * in the app prefs folder (by default the folder datastore there).
 */
public final class NavOneHomeFactory {

    private static final String SETTINGS = "datastore.properties";
    private static final String LOCATION = "location";
    private static NavOneHomeFactory instance;

    private INavDataStoreService dataStore;
    /**
     * The default data store folder made in this run: made once, so that a data store folder
     * taken away while the program runs stays away and the store shows offline.
     */
    private File defaultFolderMade;
    /**
     * One facade for the program's life.
     */
    private final NavActionsFacade navActionsFacade = new NavActionsFacade();

    private NavOneHomeFactory() {
    }

    public static synchronized NavOneHomeFactory getInstance() {
        if (instance == null) {
            instance = new NavOneHomeFactory();
        }
        return instance;
    }

    private static File settingsFile() {
        return new File(ProductConfig.getAppPrefsFolder(), SETTINGS);
    }

    /**
     * @return the data store folder the settings file names, or the default one, made when missing
     *         at its first use
     */
    public File getDataStoreDirectorySetInFile() {
        Properties p = new Properties();
        File file = settingsFile();
        // A missing settings file means the default folder.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                // an unreadable settings file means the default folder
            }
        }
        String location = p.getProperty(LOCATION);
        if (location == null) {
            File folder = new File(ProductConfig.getAppPrefsFolder(), "datastore");
            // Same lock as the synchronized methods; the folder is made only when it differs from
            // the last one made.
            synchronized (this) {
                if (!folder.equals(defaultFolderMade)) {
                    folder.mkdirs();
                    defaultFolderMade = folder;
                }
            }
            return folder;
        }
        return new File(location);
    }

    /**
     * Names another data store folder in the settings file; the store uses it from now on, so
     * that everything holding the store follows it.
     */
    public synchronized void setDataStoreDirectory(File folder) throws IOException {
        Properties p = new Properties();
        p.setProperty(LOCATION, folder.getAbsolutePath());
        // Rewrites the whole file with only the location.
        try (OutputStream out = new FileOutputStream(settingsFile())) {
            p.store(out, null);
        }
        // Reached only after the file is written, so a failed write throws and leaves the store as
        // it was.
        if (dataStore != null) {
            ((NavDataStoreService) dataStore).setDataStoreDirectory(new File(folder.getAbsolutePath()));
        }
    }

    /** @return the data store of the folder the settings file names */
    public synchronized INavDataStoreService getNavDataStoreService() {
        File folder = getDataStoreDirectorySetInFile();
        // File.equals compares paths, so another spelling of the same folder makes a new store;
        // both the file and the store get the absolute path, so after setDataStoreDirectory they
        // match.
        if (dataStore == null || !dataStore.getDataStoreDirectory().equals(folder)) {
            dataStore = new NavDataStoreService(folder);
        }
        return dataStore;
    }

    /** @return the roster's changes the Class workspace asks for */
    public NavActionsFacade getNavActionsFacade() {
        return navActionsFacade;
    }

    /** @return the service that tells the data store's state: the data store itself */
    public INavDataStoreService getNavDataStoreHelper() {
        return getNavDataStoreService();
    }

    /** @return the importer of an earlier version's database */
    public DBDataImporter getDBDataImporter() {
        // A new importer on every call.
        return new DBDataImporter();
    }
}
