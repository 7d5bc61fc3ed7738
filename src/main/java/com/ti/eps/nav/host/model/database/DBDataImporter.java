package com.ti.eps.nav.host.model.database;

/**
 * Imports the classes of a database an earlier version of the program kept. This program's data
 * store is the only one it has ever kept, so there is never such a database to import.
 */
public class DBDataImporter {

    /** @return whether a database of an earlier version is there to import: never */
    public boolean isThereAnyDataToImport() {
        // Nothing is looked at, so every call gives the same answer.
        return false;
    }
}
