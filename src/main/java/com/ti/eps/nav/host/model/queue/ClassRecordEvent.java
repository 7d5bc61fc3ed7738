package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.roster.Person;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A class record event with its files: the primary document sent or collected, the file each
 * participant submitted, and the saved scoring of the event.
 */
public interface ClassRecordEvent {

    /**
     * The id of the event in the data store; ClassQueueHistoryModel.findByClassEventId finds shown
     * elements by it.
     */
    int getClassEventID();

    /**
     * Only the type, not its data store code SF, tells a redistribute from a send.
     */
    ClassRecordEventType getClassRecordEventType();

    /** @return the name of the event's portfolio column, or null */
    String getPortfolioName();

    /** @return the people the event concerns */
    List<Person> getParticipants();

    /** @return the points the participant earned, or null when they follow from the analysis */
    Double getParticipantPoints(Person participant);

    /**
     * Null points, as getParticipantPoints reads them, mean the points follow from the analysis.
     */
    void setParticipantPoints(Person participant, Double points);

    /** @return the name of the primary document, or null when there is none */
    String getPrimaryFileName();

    boolean doesPrimaryFileExist();

    /** Writes the primary document to the path and returns it, or null when there is none. */
    File retrievePrimaryFile(String path) throws IOException;

    /** Stores the file at the path as the event's primary document. */
    void setPrimaryFile(String path) throws IOException;

    /** @return the name of the participant's file, or null when there is none */
    String getParticipantFileName(Person participant);

    /** Writes the participant's file to the path and returns it, or null when there is none. */
    File retrieveParticipantFile(Person participant, String path) throws IOException;

    /** Writes the saved scoring to the path and returns it, or null when there is none. */
    File retrieveAnalysisFile(String path) throws IOException;

    /** Stores the file at the path as the event's scoring; null drops it. */
    void setAnalysisFile(String path) throws IOException;

    /**
     * Writes the primary document to the path, converted to the form the path's extension names
     * (a .tnsp to the .tns it holds) when it is in another form.
     *
     * @return the file written, or null when there is no primary document or it can't be
     *         written or converted
     */
    File retrieveConvertedPrimaryFile(String path);

    /**
     * Writes the review settings saved with the event (the way the Review workspace showed it) to
     * the path and returns it, or null when there are none.
     */
    File retrieveReviewSettingsFile(String path) throws IOException;

    /** Stores the file at the path as the event's review settings; null drops them. */
    void setReviewSettingsFile(String path) throws IOException;
}
