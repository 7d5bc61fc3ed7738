/*
 * Defines the student list view action, which keeps the base action setup and adds a large icon
 * loaded through the resource manager.
 */
package com.ti.et.classws.actions.controller.view;

import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

public class StudentListAction extends ClassBaseAbstractAction {

    public StudentListAction(IResourceManagement resourceManager, String applicationID) {
        super(resourceManager, applicationID);
        // Stored under the "LargeIcon" key for components that read that action value.
        putValue("LargeIcon", resourceManager.getImageIcon("studentList.png"));
    }
}
