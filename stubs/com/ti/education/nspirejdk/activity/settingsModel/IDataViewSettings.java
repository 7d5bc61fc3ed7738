/*
 * Stand-in for the activity plug-in kit's settings of a data view: what a data view keeps of its
 * own to be shown the same way again. The host stores them with a document's review settings.
 */
package com.ti.education.nspirejdk.activity.settingsModel;

import java.io.Serializable;

/**
 * The settings a data view keeps, stored (serialized) with the review settings of a document.
 */
public interface IDataViewSettings extends Serializable {
}
