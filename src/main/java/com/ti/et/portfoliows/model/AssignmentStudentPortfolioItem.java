package com.ti.et.portfoliows.model;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.portfoliows.gui.StudentPortfolioTableTextRenderer;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.math.BigDecimal;

/**
 * A student's score on an assignment, as a percentage: from the student's points, or else from
 * the score of the student's document in the assignment's analysis. Setting it gives the student
 * the points and can be undone.
 */
public class AssignmentStudentPortfolioItem extends AbstractPortfolioItem {

    /** What an empty cell shows; the exports write it as an empty field. */
    public static final String NO_SCORE = "---";

    private final PortfolioTableModel model;
    private final Person student;

    public AssignmentStudentPortfolioItem(PortfolioTableModel model, PortfolioItemGroup group, Person student,
            IResourceManagement resourceManagement) {
        super(group, resourceManagement);
        this.model = model;
        this.student = student;
    }

    public Person getStudent() {
        return student;
    }

    /** @return the score in percent, or null when the student has none */
    public BigDecimal getScore() {
        // Read from the model on each call rather than kept here, so an item always shows the
        // current points.
        return model.getScore(group, student);
    }

    /**
     * Gives the student the points that make the score, as an edit that can be undone.
     *
     * @param score the score in percent; null takes the points away, so the analysis decides the
     *        score again
     * @param editLabelKey the resource key naming the edit, such as "action.portfolio.editScore"
     */
    public void setScore(BigDecimal score, String editLabelKey) {
        // The percent becomes points here: out of the analysis's maximum for a scored assignment,
        // or unchanged when the points are percentages.
        BigDecimal points = model.toPoints(group, score);
        // The old points are read before the new ones are written, so undoing the edit puts them
        // back.
        model.getUndoableModel().addEdit(new PortfolioUndoableModel.ScoreEdit(this, model.getPoints(group, student), points,
                editLabelKey));
        restorePoints(points);
    }

    /** Sets the student's points without recording an edit. */
    void restorePoints(BigDecimal points) {
        // Points are stored as a double, so digits a double can't hold are lost. Null clears them.
        group.getEvent().setParticipantPoints(student, points == null ? null : points.doubleValue());
    }

    /** @return the score to edit, or an empty text when there is none */
    public Object getEdit() {
        BigDecimal score = getScore();
        // An empty text lets the editor start blank rather than with "---".
        return score == null ? "" : score;
    }

    @Override
    public Object getDisplay() {
        BigDecimal score = getScore();
        return score == null ? NO_SCORE : score;
    }

    /** @return the score as the cell shows it, such as "85%", or "---" */
    @Override
    public String toString() {
        BigDecimal score = getScore();
        // For example 85 gives "85%".
        return score == null ? NO_SCORE : StudentPortfolioTableTextRenderer.getDecimalAsFormattedPercentageString(score);
    }
}
