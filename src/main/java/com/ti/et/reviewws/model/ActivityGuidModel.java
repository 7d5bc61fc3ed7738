package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.IMathRenderer;
import com.ti.education.nspirejdk.INspireEditor;
import com.ti.education.nspirejdk.IPointEditor;
import com.ti.education.nspirejdk.IWindowSettings;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.model.IActivityListener;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.education.nspirejdk.activity.model.ITeacherContribution;
import com.ti.education.nspirejdk.activity.model.filter.IContributionFilter;
import com.ti.et.assessment.AnswerModel;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.ItemModel;
import com.ti.et.assessment.ItemModel.ItemType;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.PersonParticipant;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.view.utils.ReviewImageUtils;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The answers to one question (one item) of a class record opened for review: each participant's
 * contributions, the teacher's, which the teacher selected and hid, and which are correct. The
 * correct answers are those of the record's assessment analysis, which marking an answer correct
 * or incorrect changes; teacher data not in the analysis keeps its own marks. The data views and
 * panels listen to it.
 */
public class ActivityGuidModel implements IActivityModel {

    private static final Logger LOG = Logger.getLogger(ActivityGuidModel.class.getName());

    /** The handheld's screen, the size of a question's picture. */
    private static final int SCREEN_WIDTH = 320;
    /**
     * With SCREEN_WIDTH, this gives the size of the picture returned by getGraphBackgroundImage.
     */
    private static final int SCREEN_HEIGHT = 217;

    private final ItemId itemId;
    private AssessmentAnalysisModel aam;
    private List<String> contributionFormats;
    private final Map<IContributionId, IContribution> contributions = new LinkedHashMap<IContributionId, IContribution>();
    private final Set<IContributionId> selected = new LinkedHashSet<IContributionId>();
    /**
     * Handed out live by getHiddenContributionIds; callers that iterate over it must synchronize
     * on the set.
     */
    private final Set<IContributionId> hidden = Collections.synchronizedSet(new HashSet<IContributionId>());
    /** Teacher data that is not in the analysis and is marked correct. */
    private final Set<IContributionId> teacherCorrect = new HashSet<IContributionId>();
    /**
     * Copy-on-write, so listeners may add or remove listeners while being notified.
     */
    private final List<IActivityListener> listeners = new CopyOnWriteArrayList<IActivityListener>();
    private IMathRenderer mathRenderer;
    private long executionContext;
    private boolean monitoring;
    private boolean qp;

    /**
     * @param itemId the key of the question
     */
    public ActivityGuidModel(ItemId itemId) {
        this.itemId = itemId;
    }

    public ItemId getItemId() {
        return itemId;
    }

    /** @return the guid of the question */
    public String getGuid() {
        return itemId.getQuestionUUID().toString();
    }

    /** @return the analysis of the class record, or null before it is set */
    public AssessmentAnalysisModel getActivityAssessmentModel() {
        return aam;
    }

    public void setAssessmentAnalysisModel(AssessmentAnalysisModel aam) {
        this.aam = aam;
    }

    /** @return the question's item in the analysis, or null when the analysis has none */
    public ItemModel getItemModel() {
        return aam == null ? null : aam.getItemModel(itemId);
    }

    /**
     * @param responseFormat the format of the answer, its parts separated by a broken bar
     */
    public void setResponseFormat(String responseFormat) {
        // A null format gives no parts. Trailing empty parts are dropped: "x¦y¦" gives two parts.
        contributionFormats = responseFormat == null ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(responseFormat.split("\u00a6")));
    }

    public List<String> getContributionFormats() {
        if (contributionFormats == null) {
            // Fetched from the engine once. A null format is stored as an empty list and is not
            // fetched again.
            setResponseFormat(ApplWrapper.getResponseFormatByGuid(getGuid()));
        }
        return contributionFormats;
    }

    /** @return the question's text, from the document of the model's context; "" when not open */
    public String getItemText() {
        DocController controller = ExecutionContext.find(executionContext);
        Document document = controller == null ? null : controller.getDocument();
        if (document != null) {
            for (int card = 0; card < document.getCardCount(); card++) {
                // The first card whose guid matches supplies the text.
                if (document.getGuid(card).equals(getGuid())) {
                    return document.getCard(card).getText();
                }
            }
        }
        return "";
    }

    /**
     * @param executionContext the engine's context of the document the question is in
     */
    public void setExecutionContext(long executionContext) {
        this.executionContext = executionContext;
    }

    public IMathRenderer getMathRenderer() {
        return mathRenderer;
    }

    public void setMathRenderer(IMathRenderer mathRenderer) {
        this.mathRenderer = mathRenderer;
    }

    /** @return whether the question is being polled and its answers arrive live */
    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    public boolean isQP() {
        return qp;
    }

    public void setQP(boolean qp) {
        this.qp = qp;
    }

    // ---------------------------------------------------------------- listeners

    public void addActivityListener(IActivityListener activityListener) {
        // Null and duplicate listeners are ignored, so each listener is told once.
        if (activityListener != null && !listeners.contains(activityListener)) {
            listeners.add(activityListener);
        }
    }

    public void removeActivityListener(IActivityListener activityListener) {
        listeners.remove(activityListener);
    }

    /** @return the listeners, in the order they were added */
    public List<IActivityListener> getActivityListeners() {
        return new ArrayList<IActivityListener>(listeners);
    }

    // ---------------------------------------------------------------- contributions

    /** Adds the contribution, or puts it in place of the one with its id. */
    public void addContribution(Contribution contribution) {
        // A replaced contribution keeps its place in the map's order. Listeners hear
        // contributionReceived whether it is new or replaces one.
        contributions.put(contribution.getId(), contribution);
        for (IActivityListener listener : listeners) {
            listener.contributionReceived(contribution);
        }
    }

    /**
     * Adds a participant's answer as it arrives from a handheld, on the event thread.
     *
     * @param linefeedsAllowed whether the answer may keep its line breaks; otherwise they become
     *            spaces
     */
    public void queueResponse(final Participant participant, String response, boolean linefeedsAllowed) {
        // A run of line breaks becomes one space: "a\r\n\nb" becomes "a b".
        final String value = linefeedsAllowed ? response : response.replaceAll("[\\r\\n]+", " ");
        Runnable add = new Runnable() {
            public void run() {
                // The time stamp is taken when the answer is added on the event thread, not when
                // it was queued.
                addContribution(new Contribution(participant, 0, value, false, new Date()));
            }
        };
        // The contribution map is not synchronized, so it is changed only on the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            add.run();
        } else {
            SwingUtilities.invokeLater(add);
        }
    }

    public Set<IContribution> getContributions() {
        return new LinkedHashSet<IContribution>(contributions.values());
    }

    /** @return the contributions the filter passes */
    public Set<IContribution> getContributions(IContributionFilter contributionFilter) {
        return new LinkedHashSet<IContribution>(
                contributionFilter.filterContributions(new ArrayList<IContribution>(contributions.values())));
    }

    /** @return the class record's participants; a new set each call */
    public Set<IParticipant> getParticipants() {
        Set<IParticipant> participants = new LinkedHashSet<IParticipant>();
        if (aam != null) {
            participants.addAll(Arrays.asList(aam.getParticipants()));
        }
        return participants;
    }

    public IContribution getParticipantFirstContribution(IParticipant participant) {
        IContribution first = null;
        for (IContribution contribution : contributions.values()) {
            // Participants are matched by display id; the contribution with the lowest index wins.
            // Returns null when the participant has none.
            if (contribution.getParticipant().getDisplayID().equals(participant.getDisplayID())
                    && (first == null || contribution.getId().getIndex() < first.getId().getIndex())) {
                first = contribution;
            }
        }
        return first;
    }

    /** Adds an answer of the teacher, read from the class record. */
    public void addTeacherContribution(String value, boolean workingState, Date timestamp) {
        PersonParticipant teacher = PersonParticipant.getTeacher();
        if (teacher != null) {
            addContribution(new TeacherContribution(teacher, nextTeacherIndex(teacher), value, workingState, timestamp));
        }
    }

    public ITeacherContribution addTeacherContribution(String contributionValue) {
        PersonParticipant teacher = PersonParticipant.getTeacher();
        if (teacher == null) {
            return null;
        }
        TeacherContribution contribution = new TeacherContribution(teacher, nextTeacherIndex(teacher),
                contributionValue, false, null);
        addContribution(contribution);
        return contribution;
    }

    /** @return the teacher's next answer's place: after the question's parts and their answers */
    private int nextTeacherIndex(Participant teacher) {
        // For example, with 2 format parts and teacher answers at indices 2 and 5, the next index
        // is 6. With no parts and no answers it is 0.
        int index = getContributionFormats().size();
        for (IContribution contribution : contributions.values()) {
            if (contribution.getParticipant().equals(teacher)) {
                index = Math.max(index, contribution.getId().getIndex() + 1);
            }
        }
        return index;
    }

    public void removeTeacherContribution(ITeacherContribution contribution) {
        // The teacher's own correct mark goes with the contribution. Listeners are told only when
        // it was there.
        if (contributions.remove(contribution.getId()) != null) {
            teacherCorrect.remove(contribution.getId());
            for (IActivityListener listener : listeners) {
                listener.contributionRemoved(contribution);
            }
        }
    }

    public void removeTeacherContributions(Set<ITeacherContribution> teacherContributions) {
        for (ITeacherContribution contribution : teacherContributions) {
            removeTeacherContribution(contribution);
        }
    }

    public Set<IContribution> getTeacherContributions() {
        Set<IContribution> teacher = new LinkedHashSet<IContribution>();
        for (IContribution contribution : contributions.values()) {
            if (contribution instanceof ITeacherContribution) {
                teacher.add(contribution);
            }
        }
        return teacher;
    }

    // ---------------------------------------------------------------- who responded

    /** @return the students with an answer that is not empty */
    public Set<IParticipant> getStudentsThatRespondedSet() {
        return responded(false);
    }

    /** @return the students and the teacher with an answer that is not empty */
    public Set<IParticipant> getStudentsAndTeacherThatRespondedSet() {
        return responded(true);
    }

    private Set<IParticipant> responded(boolean withTeacher) {
        Set<IParticipant> responded = new LinkedHashSet<IParticipant>();
        for (IContribution contribution : contributions.values()) {
            // Empty answers do not count as responses.
            if ((withTeacher || !contribution.getParticipant().isTeacher())
                    && !NspireJDK.isNullContribution(contribution.getValue())) {
                responded.add(contribution.getParticipant());
            }
        }
        return responded;
    }

    /** @return the students who handed an answer in */
    public Set<IParticipant> getStudentsWithFinalResponseSet() {
        Set<IParticipant> handedIn = new LinkedHashSet<IParticipant>();
        for (IContribution contribution : contributions.values()) {
            if (!contribution.getParticipant().isTeacher() && !contribution.getWorkingStatus()) {
                handedIn.add(contribution.getParticipant());
            }
        }
        return handedIn;
    }

    /** @return how many students answered and are still working on their answer */
    public int getStudentsThatRespond() {
        Set<IParticipant> working = getStudentsThatRespondedSet();
        // For example, 5 students with answers, of whom 3 handed in, gives 2.
        working.removeAll(getStudentsWithFinalResponseSet());
        return working.size();
    }

    /** @return how many students handed an answer in */
    public int getStudentWithFinalResponse() {
        return getStudentsWithFinalResponseSet().size();
    }

    // ---------------------------------------------------------------- selected and hidden

    public Set<IContributionId> getSelectedContributionIds() {
        return new LinkedHashSet<IContributionId>(selected);
    }

    public void setSelectedContributionIds(Set<IContributionId> contributionIds) {
        selected.clear();
        selected.addAll(contributionIds);
        // Listeners get a copy, so they cannot change the model's selection through it.
        Set<IContributionId> now = getSelectedContributionIds();
        for (IActivityListener listener : listeners) {
            listener.selectedContributionsChanged(now);
        }
    }

    /** @return the ids of the hidden answers: the model's own set, which follows later changes */
    public Set<IContributionId> getHiddenContributionIds() {
        // The set is live: a caller's reference sees later hides and shows.
        return hidden;
    }

    /** Hides the answers of those ids, and no others. */
    public void setHiddenContributionIds(Set<IContributionId> contributionIds) {
        // Copied before the clear, so passing the model's own hidden set keeps its ids.
        Set<IContributionId> ids = new HashSet<IContributionId>(contributionIds);
        hidden.clear();
        hidden.addAll(ids);
        for (IActivityListener listener : listeners) {
            listener.resetContributions();
        }
    }

    public void hideContributionId(IContributionId id) {
        // Listeners are told only when the id was not hidden before; showContributionId only when
        // it was.
        if (hidden.add(id)) {
            for (IActivityListener listener : listeners) {
                listener.contributionIdHidden(id);
            }
        }
    }

    public void showContributionId(IContributionId id) {
        if (hidden.remove(id)) {
            for (IActivityListener listener : listeners) {
                listener.contributionIdShown(id);
            }
        }
    }

    // ---------------------------------------------------------------- correct answers

    /** @return the analysis's answer with that text, or null */
    private AnswerModel answer(String value) {
        if (aam == null || value == null) {
            return null;
        }
        for (AnswerModel answer : aam.getAnswerModels(itemId)) {
            // The text must match exactly, including case, after the answer is trimmed; the first
            // match wins.
            if (answer.getText().equals(value.trim())) {
                return answer;
            }
        }
        return null;
    }

    /** @return whether the contribution is teacher data that is not in the analysis */
    private boolean isOwnTeacherData(IContribution contribution) {
        // A teacher answer whose text is in the analysis counts as a student answer, and its
        // correctness comes from the analysis.
        return contribution instanceof TeacherContribution && answer(contribution.getValue()) == null;
    }

    /**
     * @return whether the answer is correct; null for an empty answer, an unknown id or teacher
     *         data that does not support correctness
     */
    public Boolean isCorrect(IContributionId contributionId) {
        IContribution contribution = contributions.get(contributionId);
        // Checked first, so no correctness is reported for unknown ids or empty answers.
        if (contribution == null || NspireJDK.isNullContribution(contribution.getValue())) {
            return null;
        }
        if (isOwnTeacherData(contribution)) {
            return ((TeacherContribution) contribution).isSupportsCorrectness()
                    ? Boolean.valueOf(teacherCorrect.contains(contributionId)) : null;
        }
        AnswerModel answer = answer(contribution.getValue());
        return Boolean.valueOf(answer != null && answer.isCorrect());
    }

    public boolean canAddCorrect(Set<IContributionId> contributionIds) {
        for (IContributionId id : contributionIds) {
            // True when at least one answer is known and incorrect; an empty set gives false.
            if (Boolean.FALSE.equals(isCorrect(id))) {
                return true;
            }
        }
        return false;
    }

    public boolean canRemoveCorrect(Set<IContributionId> contributionIds) {
        for (IContributionId id : contributionIds) {
            if (Boolean.TRUE.equals(isCorrect(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the answers correct in the analysis (every student who gave one of them earns the
     * question's points), and, for a question graded by equivalence, the answers equivalent to a
     * correct one that the teacher did not mark incorrect.
     */
    public void addCorrect(Set<IContributionId> contributionIds) {
        boolean changed = false;
        for (IContributionId id : contributionIds) {
            // Answers with no correctness (empty, unknown, or teacher data without it) are skipped
            // and do not count as a change.
            if (isCorrect(id) == null) {
                continue;
            }
            IContribution contribution = contributions.get(id);
            if (isOwnTeacherData(contribution)) {
                teacherCorrect.add(id);
            } else if (aam != null) {
                aam.markAnswerCorrect(itemId, contribution.getValue());
                AnswerModel answer = answer(contribution.getValue());
                if (answer != null) {
                    // Clearing the manual mark lets grading by equivalence treat the answer like
                    // the others again.
                    answer.setManuallyMarkedAsIncorrect(false);
                }
            }
            changed = true;
        }
        if (changed) {
            // Equivalent answers are marked before listeners are told, so listeners see the final
            // state.
            gradeByEquivalence();
            correctnessChanged();
        }
    }

    /** Marks the answers incorrect in the analysis; grading by equivalence leaves them so. */
    public void removeCorrect(Set<IContributionId> contributionIds) {
        boolean changed = false;
        for (IContributionId id : contributionIds) {
            if (isCorrect(id) == null) {
                continue;
            }
            IContribution contribution = contributions.get(id);
            if (isOwnTeacherData(contribution)) {
                teacherCorrect.remove(id);
            } else {
                AnswerModel answer = answer(contribution.getValue());
                if (answer != null) {
                    answer.setCorrect(false);
                    // This flag keeps gradeByEquivalence from marking the answer correct again.
                    answer.setManuallyMarkedAsIncorrect(true);
                }
            }
            changed = true;
        }
        if (changed) {
            correctnessChanged();
        }
    }

    private void gradeByEquivalence() {
        ItemModel item = getItemModel();
        // getItemModel is null when there is no analysis, so the analysis is set past this point.
        if (item == null || !item.isGradeByEquivalence()) {
            return;
        }
        for (AnswerModel answer : aam.getAnswerModels(itemId)) {
            if (!answer.isCorrect() && !answer.isManuallyMarkedAsIncorrect()
                    && ReviewWSAPI.isEquivalentToPreviousCorrectContribution(item, aam, answer)) {
                LOG.fine("answer " + answer.getText() + " is equivalent to a correct one");
                answer.setCorrect(true);
            }
        }
    }

    private void correctnessChanged() {
        // The analysis's listeners are told before the model's own listeners.
        if (aam != null) {
            aam.fireAnalysisDataChanged();
        }
        for (IActivityListener listener : listeners) {
            listener.correctnessChanged();
        }
    }

    /** @return the texts of the correct answers */
    public List<String> getCorrectContributionStrings() {
        List<String> correct = new ArrayList<String>();
        if (aam != null) {
            for (AnswerModel answer : aam.getAnswerModels(itemId)) {
                if (answer.isCorrect()) {
                    correct.add(answer.getText());
                }
            }
        }
        // The teacher's own correct answers come after the analysis's; their order is not defined.
        for (IContributionId id : teacherCorrect) {
            correct.add(contributions.get(id).getValue());
        }
        return correct;
    }

    // ---------------------------------------------------------------- choices

    private boolean isChoiceItem() {
        ItemModel item = getItemModel();
        ItemType type = item == null ? null : item.getItemType();
        return type == ItemType.MULTIPLE_CHOICE_SINGLE || type == ItemType.MULTIPLE_CHOICE_MULTI
                || type == ItemType.POINT_ON_IMAGE_MCSR || type == ItemType.POINT_ON_IMAGE_MCMR;
    }

    /** @return for a choice question, the choices the answers name, in order; else none */
    public List<String> getChoices() {
        TreeSet<String> choices = new TreeSet<String>();
        if (isChoiceItem()) {
            for (AnswerModel answer : aam.getAnswerModels(itemId)) {
                // Choices are split on commas, semicolons and white space, then upper-cased,
                // sorted and deduplicated: "b, a;B" gives A and B.
                for (String choice : answer.getText().split("[,;\\s]+")) {
                    if (!choice.isEmpty()) {
                        // A leading separator gives an empty first part, as " a" splits into ""
                        // and "a".
                        choices.add(choice.toUpperCase());
                    }
                }
            }
        }
        return new ArrayList<String>(choices);
    }

    /** @return for a choice question, the answers given; else none */
    public List<String> getChoiceContributions() {
        List<String> given = new ArrayList<String>();
        if (isChoiceItem()) {
            for (IContribution contribution : contributions.values()) {
                // Raw values are returned, with duplicates kept, for any non-empty answer from
                // anyone.
                if (!NspireJDK.isNullContribution(contribution.getValue())) {
                    given.add(contribution.getValue());
                }
            }
        }
        return given;
    }

    // ---------------------------------------------------------------- the engine's editors and graphs

    /** @return null: the document engine's editors can't be had */
    public INspireEditor getMathEditor(boolean singleLine) {
        return null;
    }

    /** @return null: the document engine's editors can't be had */
    public INspireEditor getRichTextEditor(boolean singleLine) {
        return null;
    }

    /** @return null: the document engine's editors can't be had */
    public INspireEditor getMathEditor(JComponent activeComponent, boolean singleLine) {
        return null;
    }

    /** @return null: the document engine's editors can't be had */
    public INspireEditor getRichTextEditor(JComponent activeComponent, boolean singleLine) {
        return null;
    }

    /** @return null: the document engine's editors can't be had */
    public IPointEditor getCoordinatePointEditor(JComponent activeComponent) {
        return null;
    }

    /** @return null: stand-in questions have no graph, and so no window */
    public IWindowSettings getGraphWindowSettings() {
        return null;
    }

    /** @return the picture of the question, at the handheld's screen size */
    public Image getGraphBackgroundImage(IWindowSettings windowSettings) {
        // A negative part draws the picture of part 0.
        return new ReviewImageUtils(itemId, executionContext).getGraphBackgroundImage(Math.max(0, itemId.getPart()),
                SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    @Override
    public String toString() {
        return "answers to question " + getGuid() + " part " + itemId.getPart();
    }
}
