/*
 * Mutable record of one class as the data store reads and writes it. The created and updated dates
 * default to the moment the object is made, and the student ids sit in one final list that
 * getStudentIDs hands out directly.
 */
package com.ti.eps.nav.host.model.database;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A class as the data store keeps it: its names, whether it is hidden, and its students' user
 * ids.
 */
public class ClassRecord {

    /**
     * Stays 0 until the store saves the record; NavDataStoreService treats an id of 0 or less as
     * new and assigns the next class id.
     */
    private int classPeriodID;
    private String className;
    private String sectionName;
    private boolean hidden;
    private Date created = new Date();
    private Date updated = new Date();
    /**
     * Final, so nothing can replace the list; callers add and remove ids in place, and the store
     * writes them in list order as comma-separated text.
     */
    private final List<Integer> studentIDs = new ArrayList<Integer>();

    public int getClassPeriodID() {
        return classPeriodID;
    }

    public void setClassPeriodID(int classPeriodID) {
        this.classPeriodID = classPeriodID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    /** @return the students' user ids, which the caller may change */
    public List<Integer> getStudentIDs() {
        return studentIDs;
    }
}
