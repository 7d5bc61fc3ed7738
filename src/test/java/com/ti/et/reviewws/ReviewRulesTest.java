/*
 * Checks the Review grading rules without opening any window. The CAS math engine is installed
 * once, because tolerance and equivalence checks evaluate expressions. Each test writes a
 * collected record with one student per answer array and loads it into an assessment analysis
 * model. It then asks ReviewWSAPI whether responses are correct, and reads scores or a summary
 * table from the same data.
 */
package com.ti.et.reviewws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.math.IMathEngine;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.assessment.AnswerModel;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.ItemModel;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.nav.math.TINSpireCASMathEngine;
import com.ti.et.phoenix.settings.Settings;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ActivityTileModel;
import com.ti.et.reviewws.settingsModel.ReviewSettingsModel;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The grading rules of the Review workspace and the answers its data views leave out.
 */
public class ReviewRulesTest {

    /**
     * Holds the record documents of each test and is removed by JUnit after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void installMathEngine() {
        NspireJDK.installMathEngine(IMathEngine.class, new TINSpireCASMathEngine());
    }

    /**
     * A class named "Rules" gets exactly as many students as answer arrays, so every student
     * handed something in.
     */
    private AssessmentAnalysisModel analysis(String[]... answers) throws Exception {
        ClassPeriod cp = PortfolioTestData.newClass("Rules", answers.length);
        ClassQueueHistoryElement record = ReviewTestData.record(cp, tmp.getRoot(), answers);
        return AssessmentAnalysisTool.loadAAMForPortfolioWS(record);
    }

    /**
     * Matches the answer text exactly, so "1+x" does not find "x+1". A missing answer fails the
     * test with the text it looked for.
     */
    private static AnswerModel answer(AssessmentAnalysisModel aam, ItemId item, String text) {
        for (AnswerModel answer : aam.getAnswerModels(item)) {
            if (answer.getText().equals(text)) {
                return answer;
            }
        }
        throw new AssertionError("no answer " + text);
    }

    @Test
    public void aNumericResponseIsCorrectWithinTheToleranceOnly() throws Exception {
        // The first question wants 4 within 0.5. So 4.4, 3.5 and 8/2 (evaluated to 4) pass, while
        // 4.6 and 3 do not; 3.5 sits exactly 0.5 away, so the bound is inclusive.
        ItemModel item = analysis(new String[] {"4", "x", "(0,0)"}).getItemModels().get(0);
        assertTrue(item.isNumberExpression());
        assertTrue(ReviewWSAPI.isInCorrectRange(item, "4.4", new Settings()));
        assertTrue(ReviewWSAPI.isInCorrectRange(item, "3.5", new Settings()));
        assertTrue(ReviewWSAPI.isInCorrectRange(item, "8/2", new Settings()));
        assertFalse(ReviewWSAPI.isInCorrectRange(item, "4.6", new Settings()));
        assertFalse(ReviewWSAPI.isInCorrectRange(item, "3", new Settings()));
    }

    @Test
    public void aResponseEquivalentToACorrectOneIsCorrect() throws Exception {
        AssessmentAnalysisModel aam = analysis(new String[] {"4", "1+x", "(2,1)"}, new String[] {"4", "2x", "(1,2)"});
        ItemModel expression = aam.getItemModels().get(1);
        ItemModel point = aam.getItemModels().get(2);
        // 1+x is equivalent to the correct x+1, but 2x is not, and (2,1) differs from the point
        // (1,2) because the order of coordinates counts.
        assertTrue(ReviewWSAPI.isEquivalentToPreviousCorrectContribution(expression, aam,
                answer(aam, expression.getItemId(), "1+x")));
        assertFalse(ReviewWSAPI.isEquivalentToPreviousCorrectContribution(expression, aam,
                answer(aam, expression.getItemId(), "2x")));
        assertFalse(ReviewWSAPI.isEquivalentToPreviousCorrectContribution(point, aam,
                answer(aam, point.getItemId(), "(2,1)")));
    }

    @Test
    public void thePortfolioGradesACollectedRecordByTheseRulesWithoutReview() throws Exception {
        // The first student scores 3: 4.4 is within tolerance, 1+x is equivalent to x+1, and
        // (0.5+0.5,2) evaluates to (1,2). The second scores 0: 4.6 is outside the tolerance and 2x
        // and (2,1) both miss.
        AssessmentAnalysisModel aam = analysis(new String[] {"4.4", "1+x", "(0.5+0.5,2)"}, new String[] {"4.6", "2x", "(2,1)"});
        StudentResultsModel[] students = aam.getStudentResultsModels().toArray(new StudentResultsModel[0]);
        assertEquals(3.0, students[0].getStudentAssessmentScore(aam), 0);
        assertEquals(0.0, students[1].getStudentAssessmentScore(aam), 0);
    }

    @Test
    public void hiddenResponsesAreLeftOutOfTheSummary() throws Exception {
        AssessmentAnalysisModel aam = analysis(new String[] {"4", "x", "(0,0)"}, new String[] {"5", "x", "(0,0)"});
        ActivityDocumentModel adm = new ActivityDocumentModel();
        // A fresh settings model with default Settings for every question stands in for what an
        // opened record would carry.
        adm.setSettingsModel(new ReviewSettingsModel());
        for (ItemId id : aam.getItemIds()) {
            adm.getSettingsModel().setDocSettings(id, new Settings());
        }
        ReviewWSAPI.loadStudentResponses(aam, adm, null);
        ActivityGuidModel question = adm.getDataModel(aam.getItemIds()[0]);
        DefaultAnalysisFactory.DefaultAnalysisExtension summary = new DefaultAnalysisFactory.DefaultAnalysisExtension();
        summary.init(new ActivityTileModel(question));
        // The summary view's first child is a scroll pane whose viewport holds the table of
        // answers.
        JTable rows = (JTable) ((JScrollPane) summary.getView().getComponent(0)).getViewport().getView();
        // There is one row for each distinct answer: 4 and 5.
        assertEquals(2, rows.getRowCount());
        for (IContribution contribution : question.getContributions()) {
            if ("5".equals(contribution.getValue())) {
                question.hideContributionId(contribution.getId());
            }
        }
        // Hiding the contribution updates the table at once, leaving only 4.
        assertEquals(1, rows.getRowCount());
        assertEquals("4", rows.getValueAt(0, 0));
        adm.closeActivityDocumentModel();
    }
}
