package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.host.model.queue.ClassRecordEventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class event as the data store keeps it: one transfer or poll of a class, with its files,
 * its recipients and each one's status. Saved to the portfolio, it has a portfolio name and a
 * folder of its own.
 */
public class ClassEvent {

    /**
     * 0 until the store saves it. Saving gives any id of 0 or less the next event id.
     */
    private int classEventID;
    private int classSessionID;
    private int classPeriodID;
    private int action;
    private String name;
    private String portfolioName;
    private String portfolioFolder;
    private int primaryResourceID;
    private int analysisResourceID;
    private int reviewSettingsResourceID;
    /**
     * Defaults to when the object was made. A stored event read back with no time gets null.
     */
    private Date startTime = new Date();
    private int state;
    private boolean forced;
    private boolean deleted;
    /**
     * Final and handed out as is: the store saves what callers put in, and reading fills it.
     */
    private final List<Integer> recipients = new ArrayList<Integer>();
    /**
     * Keyed by user id and not tied to the recipients, so a status may exist for a user not in
     * that list. Each entry is stored as its own "status.<id>" key.
     */
    private final Map<Integer, Integer> userStatus = new HashMap<Integer, Integer>();

    public int getClassEventID() {
        return classEventID;
    }

    public void setClassEventID(int classEventID) {
        this.classEventID = classEventID;
    }

    public int getClassSessionID() {
        return classSessionID;
    }

    public void setClassSessionID(int classSessionID) {
        this.classSessionID = classSessionID;
    }

    public int getClassPeriodID() {
        return classPeriodID;
    }

    public void setClassPeriodID(int classPeriodID) {
        this.classPeriodID = classPeriodID;
    }

    /** @return the action code of the event's {@link ClassRecordEventType} */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /** @return the two-letter type of the event, such as "CF" or "UN" */
    public String getEventType() {
        // Worked out from the action on each call. The two-letter type itself is not stored with
        // the event.
        return ClassRecordEventType.fromAction(action).getEventType();
    }

    /** @return the name shown in the class record, usually the primary file's name */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return the name of the event's portfolio column, or null when it is not in the portfolio */
    public String getPortfolioName() {
        return portfolioName;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }

    /**
     * @return the name of the event's own folder in its class's portfolio folder, or null when it
     *         has none yet
     */
    public String getPortfolioFolder() {
        return portfolioFolder;
    }

    public void setPortfolioFolder(String portfolioFolder) {
        this.portfolioFolder = portfolioFolder;
    }

    /** @return the resource id of the document sent or collected, or 0 */
    public int getPrimaryResourceID() {
        return primaryResourceID;
    }

    public void setPrimaryResourceID(int primaryResourceID) {
        this.primaryResourceID = primaryResourceID;
    }

    /** @return the resource id of the saved scoring, or 0 */
    public int getAnalysisResourceID() {
        return analysisResourceID;
    }

    public void setAnalysisResourceID(int analysisResourceID) {
        this.analysisResourceID = analysisResourceID;
    }

    /** @return the resource id of the saved Review settings, or 0 */
    public int getReviewSettingsResourceID() {
        return reviewSettingsResourceID;
    }

    public void setReviewSettingsResourceID(int reviewSettingsResourceID) {
        this.reviewSettingsResourceID = reviewSettingsResourceID;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /** @return 0 once finished, 1 while being carried out or waiting, 2 when deleted */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** @return whether the transfer was forced on the handhelds */
    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /** @return whether the event was removed from the class record */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** @return the user ids the event was meant for, which the caller may change */
    public List<Integer> getRecipients() {
        return recipients;
    }

    /**
     * @return each recipient's status, which the caller may change: 1 done, 0 not yet, -1 a
     *         warning, -2 an error, -3 a folder structure the handheld doesn't support
     */
    public Map<Integer, Integer> getUserStatus() {
        return userStatus;
    }

    @Override
    public String toString() {
        // Shows id and name only. An event not yet saved shows id 0.
        return "ClassEvent " + classEventID + " " + name;
    }
}
