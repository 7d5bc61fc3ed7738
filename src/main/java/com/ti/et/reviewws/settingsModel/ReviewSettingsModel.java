package com.ti.et.reviewws.settingsModel;

import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.settingsModel.IDataViewSettings;
import com.ti.et.assessment.ItemId;
import com.ti.et.phoenix.settings.Settings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * How the Review workspace showed a class record, per question: the data view used last (by its
 * factory's class name), each data view's own settings, the answers hidden and the document
 * settings the answers are evaluated under. It is saved (serialized) with the class record when
 * the record is closed and read back when it is opened again.
 */
public class ReviewSettingsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every key and value kept in these maps must be serializable too, or saving the model fails.
     */
    private final Map<ItemId, String> lastDataViewPerQuestion = new HashMap<ItemId, String>();
    private final Map<ItemId, Map<String, IDataViewSettings>> dataViewInformation =
            new HashMap<ItemId, Map<String, IDataViewSettings>>();
    private final Map<ItemId, Set<IContributionId>> hiddenContributions = new HashMap<ItemId, Set<IContributionId>>();
    private final Map<ItemId, Settings> docSettings = new HashMap<ItemId, Settings>();

    /** @return the class name of the factory of the data view each question showed last */
    public Map<ItemId, String> getLastDataViewPerQuestion() {
        // This is the model's own map, so changes made to it change the model.
        return lastDataViewPerQuestion;
    }

    /** @return per question, the settings of each data view by its factory's class name */
    public Map<ItemId, Map<String, IDataViewSettings>> getDataViewinformation() {
        return dataViewInformation;
    }

    /**
     * Keeps the settings of the data view of that factory for the question; null settings are
     * not kept.
     */
    public void addDataViewInformation(ItemId itemId, String factoryClassName, IDataViewSettings settings) {
        // A null leaves any settings kept earlier for that factory in place.
        if (settings == null) {
            return;
        }
        // A question's inner map is made when its first settings arrive.
        Map<String, IDataViewSettings> byView = dataViewInformation.get(itemId);
        if (byView == null) {
            byView = new HashMap<String, IDataViewSettings>();
            dataViewInformation.put(itemId, byView);
        }
        byView.put(factoryClassName, settings);
    }

    /**
     * Takes all the settings of the other model in place of its own.
     */
    public void copyReviewSettingsModel(ReviewSettingsModel other) {
        // Copying from itself would clear the source before reading it and leave the model empty.
        if (other == this) {
            return;
        }
        lastDataViewPerQuestion.clear();
        lastDataViewPerQuestion.putAll(other.lastDataViewPerQuestion);
        dataViewInformation.clear();
        // Inner maps and sets are copied so later changes to one model don't show in the other;
        // the settings objects themselves are shared by both.
        for (Map.Entry<ItemId, Map<String, IDataViewSettings>> entry : other.dataViewInformation.entrySet()) {
            dataViewInformation.put(entry.getKey(), new HashMap<String, IDataViewSettings>(entry.getValue()));
        }
        hiddenContributions.clear();
        for (Map.Entry<ItemId, Set<IContributionId>> entry : other.hiddenContributions.entrySet()) {
            hiddenContributions.put(entry.getKey(), new HashSet<IContributionId>(entry.getValue()));
        }
        docSettings.clear();
        docSettings.putAll(other.docSettings);
    }

    /** Keeps a copy of the ids of the answers to the question that are hidden. */
    public void setHiddenContribution(ItemId itemId, Set<IContributionId> hidden) {
        // The copy keeps later changes to the caller's set out of the model; a null set throws
        // NullPointerException.
        hiddenContributions.put(itemId, new HashSet<IContributionId>(hidden));
    }

    /** @return the ids of the answers to the question that are hidden, or null when none were kept */
    public Set<IContributionId> getHiddenContribution(ItemId itemId) {
        // This is the model's own set, so changes made to it change the model.
        return hiddenContributions.get(itemId);
    }

    /** Keeps the document settings the answers to the question are evaluated under. */
    public void setDocSettings(ItemId itemId, Settings settings) {
        docSettings.put(itemId, settings);
    }

    /** @return the document settings of the question, or null when none were kept */
    public Settings getDocSettings(ItemId itemId) {
        return docSettings.get(itemId);
    }
}
