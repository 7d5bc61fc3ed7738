/*
 * Keeps, for each document, a map from item ids to ActivityGuidModel objects that are created on
 * first request, and uses static fields to track which document and which item are active. Each
 * new instance joins a static registry and becomes the current document. setActiveGuid swaps the
 * current document, remembers the one it replaced and tells registered listeners about the item
 * change. addResponse sends incoming responses to every registered document, and the static
 * getDataModel finds the active item's model in the current document.
 */
package com.ti.et.reviewws;

import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.Participant;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.settingsModel.ReviewSettingsModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ActivityDocumentModel {
	private Map<ItemId, ActivityGuidModel> dataModels = new Hashtable<ItemId, ActivityGuidModel>();
	/**
	 * One active item is shared by all instances; the documents do not each have their own.
	 */
	private static ItemId activeItemId;
	private static ActivityDocumentModel adm;
	private static ActivityDocumentModel previousActivityDocumentModel;
	private static List<ActiveGuidListener> listeners = new Vector<ActiveGuidListener>();
	private static List<ActivityDocumentModel> allActivityDocumentModels = new ArrayList<ActivityDocumentModel>();
	private ReviewSettingsModel settingsModel;

	/**
	 * The newest instance becomes current and replaces whichever one was current before, without
	 * recording that one as previous.
	 */
	public ActivityDocumentModel() {
		allActivityDocumentModels.add(this);
		adm = this;
	}

	public void closeActivityDocumentModel() {
		// The current reference is cleared only if it points at this instance, so closing a
		// document that is not current leaves the current one alone.
		if (adm == this) {
			adm = null;
		}
		allActivityDocumentModels.remove(this);
	}

	public static List<ActivityDocumentModel> getAllActivityDocumentModels() {
		return allActivityDocumentModels;
	}

	/**
	 * The old current document is saved as previous before it is replaced, so listeners that run
	 * inside this call can already reach both. Listeners are skipped only when the old and new
	 * items are both null; an unchanged non-null item still fires them.
	 */
	public static void setActiveGuid(ActivityDocumentModel newAdm, ItemId newGuid) {
		previousActivityDocumentModel = adm;
		adm = newAdm;

		ItemId oldGuid = activeItemId;
		if (newGuid != null || oldGuid != null) {
			activeItemId = newGuid;
			fireActiveGuidListener(oldGuid, newGuid);
		}
	}

	public static void addResponse(String GUID, Participant participant, String responseData, boolean linefeedsAllowed) {

		for (ActivityDocumentModel adm : getAllActivityDocumentModels()) {
			String[] partsFromSingleGUID = responseData.split("\u00a6", -1);
			int size = partsFromSingleGUID.length;
			for (int itemIndex = 0; itemIndex < size; itemIndex++) {
				ItemId addtoGuid;
				if (size == 1) {
					addtoGuid = ReviewWSAPI.itemIdGenerator(GUID, -1);
				} else {
					addtoGuid = ReviewWSAPI.itemIdGenerator(GUID, itemIndex);
				}

				// getDataModel creates any missing model, so this is null only when the generated
				// id is null.
				ActivityGuidModel gm = adm.getDataModel(addtoGuid);
				if (gm != null) {
					gm.queueResponse(participant, partsFromSingleGUID[itemIndex], linefeedsAllowed);
				}
			}
		}
	}

	public static ItemId getActiveItemId() {
		return activeItemId;
	}

	public static ActivityGuidModel getDataModel() {
		if (adm == null) {
			return null;
		}
		return adm.getDataModel(activeItemId);

	}

	public static ActivityDocumentModel getCurrentActivityDocumentModel() {
		return adm;
	}

	public static ActivityDocumentModel getPreviousActivityDocumentModel() {
		return previousActivityDocumentModel;
	}

	/**
	 * Creates and stores a model the first time an id is asked for; a null id returns null and
	 * stores nothing.
	 */
	public ActivityGuidModel getDataModel(ItemId itemId) {
		ActivityGuidModel ret = null;
		if (itemId != null) {
			ret = dataModels.get(itemId);
			if (ret == null) {
				ret = new ActivityGuidModel(itemId);
				dataModels.put(itemId, ret);
			}
		}
		return ret;
	}

	/**
	 * The array's order follows the Hashtable's key iteration, which is unspecified.
	 */
	public ActivityGuidModel[] getDataModels() {
		ActivityGuidModel[] models = new ActivityGuidModel[dataModels.size()];
		int i = 0;
		for (ItemId id : dataModels.keySet()) {
			models[i++] = dataModels.get(id);
		}
		return models;
	}

	public static void addActiveGuidListener(ActiveGuidListener listener) {
		listeners.add(listener);
	}

	private static void fireActiveGuidListener(final ItemId oldGuid, final ItemId newGuid) {
		for (ActiveGuidListener al : listeners) {
			al.activeGuidChanged(oldGuid, newGuid);
		}
	}

	public static interface ActiveGuidListener {

		public void activeGuidChanged(ItemId oldGuid, ItemId newGuid);
	}

	public ReviewSettingsModel getSettingsModel() {
		return settingsModel;
	}

	public void setSettingsModel(ReviewSettingsModel settingsModel) {
		// Once a model is set, later calls pass the new one to copyReviewSettingsModel on the
		// existing object rather than replacing the reference, so callers that already hold the
		// first object keep using the same instance.
		if (this.settingsModel != null) {
			this.settingsModel.copyReviewSettingsModel(settingsModel);
		} else {
			this.settingsModel = settingsModel;
		}

	}

	/**
	 * Resets all static state; used by tests.
	 */
	public static void resetForTesting() {
		ActivityDocumentModel.allActivityDocumentModels = new ArrayList<ActivityDocumentModel>();
		listeners = new Vector<ActiveGuidListener>();
		activeItemId = null;
		adm = null;
		previousActivityDocumentModel = null;
	}
}
