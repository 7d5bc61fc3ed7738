package com.ti.eps.nav.exports;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.database.DatabaseState;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.roster.ClassPeriod;

import java.io.File;
import java.util.List;

/**
 * The data store: users, classes, class sessions, class events with their event users, and the
 * files they keep.
 */
public interface INavDataStoreService {

    /** @return whether the data store folder can be reached */
    DatabaseState getDatabaseState();

    /** @return the data store folder */
    File getDataStoreDirectory();

    User getUserByUserID(int userID) throws NavDatastoreException;

    List<User> getUsersByUserID(List<Integer> userIDs) throws NavDatastoreException;

    /** @return the user of that id in a list, or an empty list when there is none */
    List<User> getUsersByUserID(int userID) throws NavDatastoreException;

    List<User> getUsers() throws NavDatastoreException;

    /** Saves the user, giving a new one its id. */
    void saveUser(User user) throws NavDatastoreException;

    List<ClassRecord> getClassRecords() throws NavDatastoreException;

    /** Saves the class, giving a new one its id. */
    void saveClassRecord(ClassRecord record) throws NavDatastoreException;

    /**
     * Deletes the class of that id.
     */
    void deleteClassRecord(int classPeriodID) throws NavDatastoreException;

    /** @return a new class session of the class */
    int createClassSession(int classPeriodID) throws NavDatastoreException;

    ClassPeriod getClassPeriodForClassSessionID(int classSessionID) throws NavDatastoreException;

    /** @return the event, or null when there is none of that id */
    ClassEvent getClassEvent(int classEventID) throws NavDatastoreException;

    /** @return the class's events that are not deleted, oldest first */
    List<ClassEvent> getClassEventsByClassPeriod(ClassPeriod classPeriod) throws NavDatastoreException;

    /** @return the class's events that are in the portfolio, oldest first */
    List<ClassEvent> getPortfolioClassEventsByClassPeriod(ClassPeriod classPeriod) throws NavDatastoreException;

    /** @return the class's collect events that are in the portfolio, oldest first */
    List<ClassEvent> getCollectPortfolioClassEventsByClassPeriod(ClassPeriod classPeriod)
            throws NavDatastoreException;

    /** Saves the event, giving a new one its id. */
    void saveClassEvent(ClassEvent classEvent) throws NavDatastoreException;

    List<EventUser> getEventUsersByClassEventID(int classEventID) throws NavDatastoreException;

    /** @return the event's event users of those users */
    List<EventUser> getEventUsersByClassEventIDAndUsers(int classEventID, List<Integer> userIDs)
            throws NavDatastoreException;

    /** Saves the event user, giving a new one its id. */
    void saveEventUser(EventUser eventUser) throws NavDatastoreException;

    /** @return the resource of that id in a list, or an empty list when there is none */
    List<Resource> getResourceByResourceID(int resourceID) throws NavDatastoreException;

    /** Copies the file into the store under the name given. */
    Resource addResource(File file, String name) throws NavDatastoreException;
}
