package com.ti.et.portfoliows.model;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * The score edits made in the class summary table, to undo and redo. A new edit drops the edits
 * that were undone.
 */
public class PortfolioUndoableModel {

    /** One change of a student's points on an assignment. */
    public static class ScoreEdit {

        private final AssignmentStudentPortfolioItem item;
        private final BigDecimal oldPoints;
        private final BigDecimal newPoints;
        private final String labelKey;

        ScoreEdit(AssignmentStudentPortfolioItem item, BigDecimal oldPoints, BigDecimal newPoints, String labelKey) {
            this.item = item;
            this.oldPoints = oldPoints;
            this.newPoints = newPoints;
            this.labelKey = labelKey;
        }

        /** @return the resource key naming the edit, such as "action.portfolio.cut" */
        public String getLabelKey() {
            return labelKey;
        }

        void undo() {
            item.restorePoints(oldPoints);
        }

        void redo() {
            item.restorePoints(newPoints);
        }
    }

    private final Stack<ScoreEdit> undoStack = new Stack<>();
    private final Stack<ScoreEdit> redoStack = new Stack<>();

    /**
     * The live stack is returned, not a copy, so pushing or popping through it changes the undo
     * history itself.
     */
    public Stack<ScoreEdit> getUndoStack() {
        return undoStack;
    }

    public Stack<ScoreEdit> getRedoStack() {
        return redoStack;
    }

    /**
     * Recording a new edit empties the redo stack, because the undone edits started from points
     * the new edit has since replaced.
     */
    void addEdit(ScoreEdit edit) {
        undoStack.push(edit);
        redoStack.clear();
    }

    /** Undoes the last edit, if there is one. */
    public void undo() {
        if (!undoStack.isEmpty()) {
            // Each edit moves from one stack to the other, so repeated undo and redo calls walk
            // the same edits back and forth.
            ScoreEdit edit = undoStack.pop();
            edit.undo();
            redoStack.push(edit);
        }
    }

    /** Makes the last undone edit again, if there is one. */
    public void redo() {
        if (!redoStack.isEmpty()) {
            ScoreEdit edit = redoStack.pop();
            edit.redo();
            undoStack.push(edit);
        }
    }
}
