package com.ti.eps.nav.host.model;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.Roster;

import javax.swing.DefaultListSelectionModel;

/**
 * The classroom's models: the roster and the class record.
 */
public class HostModelManager {

    /**
     * Fixed for the manager's life, while the class record model may be replaced.
     */
    private final Roster roster;
    private ClassQueueHistoryModel classQueueHistoryModel;

    public HostModelManager(INavDataStoreService store) {
        roster = new Roster(store);
        // This model has its own selection until a table's model replaces it. Both models read the
        // same store.
        classQueueHistoryModel = new ClassQueueHistoryModel(new DefaultListSelectionModel(), store);
    }

    public Roster getRoster() {
        return roster;
    }

    /** @return the class record's model: the class record table's, once it has one */
    public ClassQueueHistoryModel getClassQueueHistoryModel() {
        return classQueueHistoryModel;
    }

    public void setClassQueueHistoryModel(ClassQueueHistoryModel model) {
        // Holders that fetched the earlier model keep it. Only later calls see this one.
        this.classQueueHistoryModel = model;
    }
}
