package com.ti.et.reviewws;

import com.ti.et.reviewws.model.ActivityGuidModel;

/**
 * What is told of a quick poll question as it starts: its model, and the size of the document
 * sent to the students.
 */
public class FireCurrentQPInfoParam {

    private final ActivityGuidModel model;
    private final long size;

    /**
     * @param size the size in bytes of the document sent to the students
     */
    public FireCurrentQPInfoParam(ActivityGuidModel model, long size) {
        // Values are kept as given; neither is checked.
        this.model = model;
        this.size = size;
    }

    public ActivityGuidModel getModel() {
        return model;
    }

    /** @return the size in bytes of the document sent to the students */
    public long getSize() {
        return size;
    }
}
