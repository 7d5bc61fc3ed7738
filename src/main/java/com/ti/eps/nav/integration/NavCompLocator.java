package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.AppUtils;
import com.ti.eps.nav.host.SupportedFilesService;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Finds the classroom's components: its models, the selection, the settings and the data store.
 * The models are read from the data store the first time they are asked for.
 */
public final class NavCompLocator {

    /**
     * Made on the first getInstance call.
     */
    private static NavCompLocator instance;
    /**
     * Made once when the class loads and shared by the whole program.
     */
    private static final ParticipantStatusManager PARTICIPANT_STATUS_MANAGER = new ParticipantStatusManager();
    private static final AppUtils APP_UTILS = new AppUtils();
    private static final SupportedFilesService SUPPORTED_FILES_SERVICE = new SupportedFilesService();

    private final INavDataStoreService dataStore;
    private final HostModelManager hostModelManager;

    /**
     * The store is taken once: the model manager keeps it even if the factory later makes a store
     * for another folder.
     */
    private NavCompLocator() {
        dataStore = NavOneHomeFactory.getInstance().getNavDataStoreService();
        hostModelManager = new HostModelManager(dataStore);
    }

    /**
     * Synchronized, so two threads calling first still get one locator.
     */
    public static synchronized NavCompLocator getInstance() {
        if (instance == null) {
            instance = new NavCompLocator();
        }
        return instance;
    }

    /** @return false: this program is the teacher's, not the class link's */
    public static boolean isClassLinkApp() {
        return false;
    }

    public HostModelManager getHostModelManager() {
        return hostModelManager;
    }

    public SelectionManager getAppSelectionManager() {
        return SelectionManager.getAppSelectionManager();
    }

    public PropertyManager getPropertyManager() {
        return PropertyManager.getInstance();
    }

    public INavDataStoreService getNavDataStoreService() {
        return dataStore;
    }

    /** @return the statuses the roster shows for the participants of the class record element selected */
    public ParticipantStatusManager getParticipantStatusManager() {
        return PARTICIPANT_STATUS_MANAGER;
    }

    public AppUtils getAppUtils() {
        return APP_UTILS;
    }

    /** @return the classroom's strings and icons */
    public IResourceManagement getGui() {
        return ResUtilsConfigurator.getResourceManagement();
    }

    /** @return how documents on the handhelds are addressed */
    public SupportedFilesService getSuportedFilesService() {
        return SUPPORTED_FILES_SERVICE;
    }
}
