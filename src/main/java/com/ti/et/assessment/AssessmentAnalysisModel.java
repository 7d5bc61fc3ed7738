package com.ti.et.assessment;

import com.ti.et.phoenix.settings.Settings;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.util.Percentage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scoring of one assessment: its items, each with the distinct answers given to it and which
 * of them are correct, and each student's results. A correct answer earns the item's points and
 * any other answer 0, unless the teacher set a score; excluded items count neither in the scores
 * nor in the maximum. Averages are over the students who are not excluded. An answer is correct
 * when it means the same as the correct answer, or when the Review workspace's grading rules take
 * it as correct: a numeric response within the item's tolerance, or an answer of the same value
 * as a correct one.
 * <p>
 * The participants are the students. The teacher, when among the event's participants, keeps
 * the teacher's own responses apart from them: they count in no score or average.
 * <p>
 * The teacher's changes (scores set, extra points, excluded items, changed maximums and answers
 * accepted as correct) make up the model's analysis, which {@link AssessmentAnalysisTool} saves
 * with the class record and applies again when it builds the model.
 */
public class AssessmentAnalysisModel {

    private final Map<ItemId, ItemModel> items = new LinkedHashMap<ItemId, ItemModel>();
    private final Map<ItemId, List<AnswerModel>> answers = new LinkedHashMap<ItemId, List<AnswerModel>>();
    private final Map<Participant, StudentResultsModel> students =
            new LinkedHashMap<Participant, StudentResultsModel>();
    /** The teacher's own results, when the teacher took part, by the teacher participant. */
    private final Map<Participant, StudentResultsModel> teacher =
            new LinkedHashMap<Participant, StudentResultsModel>();
    private final List<AnalysisModelListener> listeners = new CopyOnWriteArrayList<AnalysisModelListener>();
    private final boolean hasMaster;
    private boolean portfolioAAM;
    private boolean sentCountKept;
    private Double assessmentExtraPoints;
    /**
     * Empty until applyAnalysis, so a model with items has unsaved changes until it reads or saves
     * an analysis.
     */
    private Properties savedAnalysis = new Properties();

    /**
     * @param hasMaster whether the items come from a master document that could be read
     */
    AssessmentAnalysisModel(boolean hasMaster) {
        this.hasMaster = hasMaster;
    }

    boolean hasMaster() {
        return hasMaster;
    }

    /** @return whether the model is the Portfolio workspace's model of its event */
    public boolean isPortfolioAAM() {
        return portfolioAAM;
    }

    void setPortfolioAAM(boolean portfolioAAM) {
        this.portfolioAAM = portfolioAAM;
    }

    /**
     * @return whether the model was read from files that do not keep to how many students each
     *         item was sent as a quick poll; every participant counts as sent to then
     */
    public boolean isPreKhronosFile() {
        // This is the negation of sentCountKept; the Portfolio workspace's models never keep the
        // count.
        return !sentCountKept;
    }

    /**
     * @param sentCountKept whether the model counts to how many students its items are sent as
     *            it monitors a quick poll
     */
    void setSentCountKept(boolean sentCountKept) {
        this.sentCountKept = sentCountKept;
    }

    // ---------------------------------------------------------------- building

    /**
     * Adds the next item.
     *
     * @param guid the question's guid in the document
     * @param correct the master's correct answer, or null
     * @param tolerance the tolerance of a numeric response item, or null
     */
    ItemId addItem(UUID guid, ItemModel.ItemType type, double points, String correct, String tolerance) {
        // Items are numbered from 1 in the order added; that number names the item in the saved
        // analysis.
        ItemId id = new ItemId(items.size() + 1, guid);
        items.put(id, new ItemModel(id, type, points, correct, tolerance));
        answers.put(id, new ArrayList<AnswerModel>());
        // Added before any student's answer, so a master's correct answer is always the item's
        // answer 0.
        if (correct != null && !correct.trim().isEmpty()) {
            findOrAddAnswer(id, correct).setCorrect(true);
        }
        return id;
    }

    /**
     * Adds a student with a response to every item.
     *
     * @param responses the answer to each item in item order, null where none was given
     * @param excluded whether the student handed nothing in
     * @return the student's results, which replace any the model had
     */
    StudentResultsModel addStudent(Participant participant, List<String> responses, boolean excluded) {
        StudentResultsModel results = new StudentResultsModel(participant, excluded);
        int i = 0;
        for (ItemId id : items.keySet()) {
            // A short list leaves the later items unanswered; responses beyond the last item are
            // ignored.
            String response = i < responses.size() ? responses.get(i) : null;
            // A blank response gives no answer, which scores 0.
            AnswerId[] given = response == null || response.trim().isEmpty() ? new AnswerId[0]
                    : new AnswerId[] {findOrAddAnswer(id, response).getAnswerId()};
            results.addStudentItemResponse(new StudentItemResponseModel(id, given));
            i++;
        }
        // The teacher's results are kept apart, so they reach no score, average, saved analysis or
        // points.
        boolean isTeacher = participant instanceof PersonParticipant && ((PersonParticipant) participant).isTeacher();
        (isTeacher ? teacher : students).put(participant, results);
        return results;
    }

    private AnswerModel findOrAddAnswer(ItemId id, String text) {
        // Answers are matched by their key for the item's type, not by text, so answers written
        // differently that mean the same share one AnswerModel.
        String key = items.get(id).getItemType().key(text);
        List<AnswerModel> list = answers.get(id);
        for (AnswerModel answer : list) {
            if (answer.getKey().equals(key)) {
                return answer;
            }
        }
        // The index is the list's size, so it equals the answer's place; answers are never
        // removed, so it stays valid.
        AnswerModel answer = new AnswerModel(new AnswerId(id, list.size()), text.trim(), key);
        // Graded before it joins the list, so equivalence is checked only against earlier correct
        // answers.
        answer.setCorrect(isGradedCorrect(items.get(id), answer));
        list.add(answer);
        return answer;
    }

    /**
     * @return whether a new answer is correct by the Review workspace's grading rules: a numeric
     *         response within the item's tolerance of its value, or an answer equivalent to one
     *         already correct
     */
    private boolean isGradedCorrect(ItemModel item, AnswerModel answer) {
        if (item.isNumberExpression()) {
            return ReviewWSAPI.isInCorrectRange(item, answer.getText(), Settings.getSystemSettingsFromFile());
        }
        return item.isGradeByEquivalence() && ReviewWSAPI.isEquivalentToPreviousCorrectContribution(item, this, answer);
    }

    private AnswerModel getAnswer(AnswerId answerId) {
        List<AnswerModel> list = answers.get(answerId.getItemId());
        // An unknown item or an index past the list gives null, not an exception.
        return list == null || answerId.getIndex() >= list.size() ? null : list.get(answerId.getIndex());
    }

    /** @return the answer of that id, or null when the model has no such answer */
    public AnswerModel getAnswerModel(AnswerId answerId) {
        return getAnswer(answerId);
    }

    /** @return the distinct answers given to the item, in the order they were first given */
    public AnswerModel[] getAnswerModels(ItemId itemId) {
        List<AnswerModel> list = answers.get(itemId);
        // A copy: changing the array does not change the model.
        return list == null ? new AnswerModel[0] : list.toArray(new AnswerModel[0]);
    }

    /** @return the answer's place among the distinct answers given to the item, from 0 */
    public int getResponseIndexByAnswerModel(ItemId itemId, AnswerModel answerModel) {
        List<AnswerModel> list = answers.get(itemId);
        return list == null ? -1 : list.indexOf(answerModel);
    }

    /**
     * @param indexes the places of the answers among the distinct answers given to the item
     * @return the answers of a choice item as one response: their texts separated by commas
     */
    public String getMltcFormattedResponse(ItemModel itemModel, int[] indexes) {
        List<AnswerModel> list = answers.get(itemModel.getItemId());
        List<String> texts = new ArrayList<String>();
        for (int index : indexes) {
            // Indexes out of range are skipped; no space follows the commas, unlike
            // getResponseStringFromAnswers.
            if (list != null && index >= 0 && index < list.size()) {
                texts.add(list.get(index).getText());
            }
        }
        return String.join(",", texts);
    }

    // ---------------------------------------------------------------- items and students

    public ItemId[] getItemIds() {
        return items.keySet().toArray(new ItemId[0]);
    }

    /** @return the item, or null when the model has no such item */
    public ItemModel getItemModel(ItemId itemId) {
        return items.get(itemId);
    }

    /** @return the item's question number, such as "2" */
    public String getQuestionNum(ItemModel itemModel) {
        return itemModel.getItemId().toString();
    }

    /** @return the items, in document order */
    public List<ItemModel> getItemModels() {
        return new ArrayList<ItemModel>(items.values());
    }

    public Participant[] getParticipants() {
        return students.keySet().toArray(new Participant[0]);
    }

    /** @return the students and the teacher, when the teacher took part, with their results */
    private Map<Participant, StudentResultsModel> studentsAndTeacher() {
        Map<Participant, StudentResultsModel> all = new LinkedHashMap<Participant, StudentResultsModel>(students);
        all.putAll(teacher);
        return all;
    }

    /** @return the participant, a student or the teacher, who is the roster's person of that user id, or null */
    public Participant getParticipantById(Integer userId) {
        for (Participant participant : studentsAndTeacher().keySet()) {
            // userId is unboxed, so it must not be null; the first match wins.
            if (participant instanceof PersonParticipant
                    && ((PersonParticipant) participant).getPerson().getUserID() == userId.intValue()) {
                return participant;
            }
        }
        return null;
    }

    /** @return each participant's response to the item, and the teacher's when the teacher took part */
    public Map<Participant, StudentItemResponseModel> getStudentResponses(ItemId itemId) {
        Map<Participant, StudentItemResponseModel> responses = new LinkedHashMap<Participant, StudentItemResponseModel>();
        // The teacher's response comes last, as studentsAndTeacher adds the teacher after the
        // students.
        for (Map.Entry<Participant, StudentResultsModel> entry : studentsAndTeacher().entrySet()) {
            StudentItemResponseModel response = entry.getValue().getStudentItemResponse(itemId);
            if (response != null) {
                responses.put(entry.getKey(), response);
            }
        }
        return responses;
    }

    public Collection<StudentResultsModel> getStudentResultsModels() {
        return Collections.unmodifiableCollection(students.values());
    }

    /** @return the participant's results, or null when the participant is not in the model */
    public StudentResultsModel getStudentResultsModel(Participant participant) {
        return students.get(participant);
    }

    private List<StudentResultsModel> includedStudents() {
        List<StudentResultsModel> included = new ArrayList<StudentResultsModel>();
        for (StudentResultsModel results : students.values()) {
            if (!results.isExcluded()) {
                included.add(results);
            }
        }
        return included;
    }

    // ---------------------------------------------------------------- scores

    /** @return the points a correct answer earns when one of the answers is correct, else 0 */
    Double computeItemScore(ItemId itemId, AnswerId[] answerIds) {
        ItemModel item = items.get(itemId);
        // The first correct answer decides, so several correct answers still earn the points once.
        // The correct score is earned, not the maximum: with a maximum raised from 2 to 3 without
        // reassessing, a correct answer earns 2 of 3.
        for (AnswerId answerId : answerIds) {
            AnswerModel answer = getAnswer(answerId);
            if (item != null && answer != null && answer.isCorrect()) {
                return item.getCorrectScore();
            }
        }
        return 0.0;
    }

    /** @return the sum of the maximums of the items that are not excluded */
    public double getMaximumAssessmentScore() {
        double maximum = 0;
        for (ItemModel item : items.values()) {
            if (!item.isExcluded()) {
                maximum += item.getMaximumItemScore();
            }
        }
        return maximum;
    }

    /** @return the average score of the item over the students not excluded; 0 with none */
    public double getAverageItemScore(ItemId itemId) {
        List<StudentResultsModel> included = includedStudents();
        double sum = 0;
        for (StudentResultsModel results : included) {
            StudentItemResponseModel response = results.getStudentItemResponse(itemId);
            // A student with no response adds 0 but still counts: scores 2, 0 and none over three
            // students average 2/3.
            if (response != null) {
                sum += response.getScore(this);
            }
        }
        // With no student included this gives 0 rather than NaN from 0/0.
        return included.isEmpty() ? 0 : sum / included.size();
    }

    /** @return the average score over the students not excluded; 0 with none */
    public Double getAverageStudentAssessmentScore() {
        List<StudentResultsModel> included = includedStudents();
        double sum = 0;
        for (StudentResultsModel results : included) {
            sum += results.getStudentAssessmentScore(this);
        }
        return included.isEmpty() ? 0 : sum / included.size();
    }

    /** @return the average score as a fraction of the maximum score */
    public Percentage getAverageStudentAssessmentPercentageScore() {
        double maximum = getMaximumAssessmentScore();
        // A maximum of 0, as when every item is excluded, gives 0; otherwise an average of 6 out
        // of 8 gives 0.75.
        return new Percentage(maximum == 0 ? 0 : getAverageStudentAssessmentScore() / maximum);
    }

    /**
     * @return the average of the final scores: each student's score with extra points, as a
     *         fraction of the maximum score with the maximum extra points
     */
    public double getAverageStudentAssessmentFinalScore() {
        List<StudentResultsModel> included = includedStudents();
        double sum = 0;
        for (StudentResultsModel results : included) {
            sum += results.getStudentAssessmentFinalScore(this);
        }
        return included.isEmpty() ? 0 : sum / included.size();
    }

    /** @return the average extra points over the students not excluded; 0 with none */
    public Double getAverageStudentAssessmentExtraPoints() {
        List<StudentResultsModel> included = includedStudents();
        double sum = 0;
        for (StudentResultsModel results : included) {
            sum += results.getStudentExtraPoints();
        }
        return included.isEmpty() ? 0 : sum / included.size();
    }

    /** @return the most extra points the assessment gives, or null when the teacher set none */
    public Double getAssessmentExtraPoints() {
        return assessmentExtraPoints;
    }

    /** @param extraPoints the most extra points the assessment gives; it adds to the final maximum */
    public void setAssessmentExtraPoints(double extraPoints) {
        this.assessmentExtraPoints = extraPoints;
    }

    double getMaximumExtraPoints() {
        // No maximum set counts as 0 extra points.
        return assessmentExtraPoints == null ? 0 : assessmentExtraPoints;
    }

    /**
     * Changes the most points an item is worth.
     *
     * @param reassess whether correct answers earn the new maximum; without it they keep earning
     *            what they did
     */
    public void adjustMaximumScore(ItemId itemId, double maximum, boolean reassess) {
        ItemModel item = items.get(itemId);
        // itemId must be an item of this model.
        item.setMaximumItemScore(maximum);
        if (reassess) {
            item.setCorrectScore(maximum);
        }
    }

    // ---------------------------------------------------------------- answers

    /** @return the answers to the item that count as correct */
    public AnswerId[] getCorrectAnswers(ItemId itemId) {
        List<AnswerId> correct = new ArrayList<AnswerId>();
        for (AnswerModel answer : answers.get(itemId)) {
            if (answer.isCorrect()) {
                correct.add(answer.getAnswerId());
            }
        }
        return correct.toArray(new AnswerId[0]);
    }

    /** @return the answers as written, separated by "; ", or "" for none */
    public String getResponseStringFromAnswers(ItemId itemId, AnswerId[] answerIds) {
        List<String> texts = new ArrayList<String>();
        for (AnswerId answerId : answerIds) {
            AnswerModel answer = getAnswer(answerId);
            if (answer != null) {
                texts.add(answer.getText());
            }
        }
        return String.join("; ", texts);
    }

    /**
     * Accepts the answer as correct for the item, as well as those accepted already; answers
     * that mean the same for the item's type are accepted with it.
     */
    public void markAnswerCorrect(ItemId itemId, String answer) {
        // A blank answer is ignored; an answer no one gave is added, and so appears among the
        // item's answers.
        if (!answer.trim().isEmpty()) {
            findOrAddAnswer(itemId, answer).setCorrect(true);
        }
    }

    /** Accepts the answers as correct for the item, as well as those accepted already. */
    public void markAnswersCorrect(ItemId itemId, AnswerId[] answerIds) {
        for (AnswerId answerId : answerIds) {
            AnswerModel answer = getAnswer(answerId);
            // Ids of another item, and unknown ids, are skipped.
            if (answer != null && answer.getAnswerId().getItemId().equals(itemId)) {
                answer.setCorrect(true);
            }
        }
    }

    // ---------------------------------------------------------------- listeners

    public void addAnalysisModelListener(AnalysisModelListener listener) {
        // Added once only, so a listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAnalysisModelListener(AnalysisModelListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that a student's results were added, or read again. */
    void fireStudentResultsModelAdded(StudentResultsModel results) {
        AnalysisModelEvent event = new AnalysisModelEvent(this, results);
        for (AnalysisModelListener listener : listeners) {
            listener.studentResultsModelAdded(event);
        }
    }

    /** Tells the listeners that scoring data changed. */
    public void fireAnalysisDataChanged() {
        AnalysisModelEvent event = new AnalysisModelEvent(this);
        for (AnalysisModelListener listener : listeners) {
            listener.analysisDataChanged(event);
        }
    }

    // ---------------------------------------------------------------- the analysis

    /** @return the key under which the participant's changes are saved */
    private static String keyOf(Participant participant) {
        // By user id rather than by the participant object, so saved changes find the student
        // again in a model built anew.
        return participant instanceof PersonParticipant
                ? Integer.toString(((PersonParticipant) participant).getPerson().getUserID())
                : participant.toString();
    }

    /**
     * @return the teacher's changes: maximum extra points ({@code extraPoints.maximum}), per item
     *         n {@code item.n.excluded}, {@code item.n.maximum}, {@code item.n.correctScore}, the
     *         answers accepted as correct {@code item.n.correct.k} and those the teacher marked
     *         incorrect {@code item.n.incorrect.k}, and per student (by user id u)
     *         {@code student.u.extraPoints} and the scores set {@code student.u.item.n.score}
     */
    Properties getAnalysis() {
        Properties p = new Properties();
        if (assessmentExtraPoints != null) {
            p.setProperty("extraPoints.maximum", assessmentExtraPoints.toString());
        }
        for (ItemModel item : items.values()) {
            String prefix = "item." + item.getItemId() + ".";
            if (item.isExcluded()) {
                p.setProperty(prefix + "excluded", "true");
            }
            // The maximum and correct score are always written, even when unchanged from the
            // document.
            p.setProperty(prefix + "maximum", Double.toString(item.getMaximumItemScore()));
            p.setProperty(prefix + "correctScore", Double.toString(item.getCorrectScore()));
            // Numbered from 0 without gaps: applyAnalysis stops reading at the first missing
            // number.
            int k = 0;
            int n = 0;
            for (AnswerModel answer : answers.get(item.getItemId())) {
                if (answer.isCorrect()) {
                    // Saved by text, not index, since indexes follow the order in which answers
                    // were first given; the text is matched again by key. An answer is saved as
                    // correct or as incorrect, never both.
                    p.setProperty(prefix + "correct." + k++, answer.getText());
                } else if (answer.isManuallyMarkedAsIncorrect()) {
                    p.setProperty(prefix + "incorrect." + n++, answer.getText());
                }
            }
        }
        for (StudentResultsModel results : students.values()) {
            String prefix = "student." + keyOf(results.getParticipant()) + ".";
            if (results.getStudentExtraPoints() != 0) {
                p.setProperty(prefix + "extraPoints", results.getStudentExtraPoints().toString());
            }
            for (ItemId id : items.keySet()) {
                // Every student has a response to every item, as addStudent gives one to each.
                Double score = results.getStudentItemResponse(id).getOverrideScore();
                if (score != null) {
                    p.setProperty(prefix + "item." + id + ".score", score.toString());
                }
            }
        }
        return p;
    }

    /** Applies the teacher's changes read back from a saved analysis, and takes them as saved. */
    void applyAnalysis(Properties p) {
        String extra = p.getProperty("extraPoints.maximum");
        assessmentExtraPoints = extra == null ? null : Double.valueOf(extra);
        for (ItemModel item : items.values()) {
            String prefix = "item." + item.getItemId() + ".";
            // An absent flag reads as false, so an item not saved as excluded is included again.
            item.setExcluded(Boolean.valueOf(p.getProperty(prefix + "excluded")));
            // Absent values keep what the document gave.
            item.setMaximumItemScore(Double.parseDouble(
                    p.getProperty(prefix + "maximum", Double.toString(item.getMaximumItemScore()))));
            item.setCorrectScore(Double.parseDouble(
                    p.getProperty(prefix + "correctScore", Double.toString(item.getCorrectScore()))));
            for (int k = 0; p.getProperty(prefix + "correct." + k) != null; k++) {
                markAnswerCorrect(item.getItemId(), p.getProperty(prefix + "correct." + k));
            }
            // Applied after the correct answers, so a mark by hand wins; an answer no one gave is
            // added.
            for (int k = 0; p.getProperty(prefix + "incorrect." + k) != null; k++) {
                AnswerModel answer = findOrAddAnswer(item.getItemId(), p.getProperty(prefix + "incorrect." + k));
                answer.setCorrect(false);
                answer.setManuallyMarkedAsIncorrect(true);
            }
        }
        for (StudentResultsModel results : students.values()) {
            String prefix = "student." + keyOf(results.getParticipant()) + ".";
            String points = p.getProperty(prefix + "extraPoints");
            // Absent values clear what the student had: extra points and scores set become null.
            results.setStudentExtraPoints(points == null ? null : Double.valueOf(points));
            for (ItemId id : items.keySet()) {
                String score = p.getProperty(prefix + "item." + id + ".score");
                results.getStudentItemResponse(id).setOverrideScore(score == null ? null : Double.valueOf(score));
            }
        }
        // Taken from the model rather than p, so hasUnsavedChanges compares against the model's
        // own form: a fresh model has no unsaved changes even when p lacked defaults.
        savedAnalysis = getAnalysis();
    }

    /** @return whether the analysis changed since it was last saved or read */
    boolean hasUnsavedChanges() {
        // Recomputes the whole analysis and compares the properties by content.
        return !getAnalysis().equals(savedAnalysis);
    }

    void setSaved(Properties analysis) {
        savedAnalysis = analysis;
    }
}
