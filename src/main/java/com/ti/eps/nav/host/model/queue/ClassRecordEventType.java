package com.ti.eps.nav.host.model.queue;

/**
 * The kinds of class record events, each with the action code the class record keeps and the
 * two-letter event type the data store keeps.
 */
public enum ClassRecordEventType {
    /** Files sent to the class. */
    SEND_FILE(0, "SF"),
    /** Files collected from the class. */
    COLLECT_FILE(1, "CF"),
    /** Files deleted from the handhelds. */
    DELETE_FILE(2, "DF"),
    /** Files sent again to the class. */
    REDISTRIBUTE_FILE(3, "SF"),
    /** A quick poll and its answers. */
    QUICK_POLL(5, "QP"),
    /** Files the students sent without being asked. */
    UNPROMPTED(12, "UN"),
    /** Any other activity of the class. */
    ACTIVITY(13, "OT");

    private final int action;
    /**
     * Not unique: SEND_FILE and REDISTRIBUTE_FILE both keep SF, so only the action code tells them
     * apart.
     */
    private final String eventType;

    ClassRecordEventType(int action, String eventType) {
        this.action = action;
        this.eventType = eventType;
    }

    public int getAction() {
        return action;
    }

    public String getEventType() {
        return eventType;
    }

    /** @return the type of that action code, or ACTIVITY for a code no type has */
    public static ClassRecordEventType fromAction(int action) {
        // Action codes are unique; a code such as 4 or 7 has no type and maps to ACTIVITY, like
        // 13.
        for (ClassRecordEventType type : values()) {
            if (type.action == action) {
                return type;
            }
        }
        return ACTIVITY;
    }
}
