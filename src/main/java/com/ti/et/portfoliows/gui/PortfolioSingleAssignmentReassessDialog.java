package com.ti.et.portfoliows.gui;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks, before a question's maximum score changes, whether the students' answers are to be
 * assessed again against the new maximum or their scores kept. The one dialog keeps the answer
 * until the change is made.
 */
public final class PortfolioSingleAssignmentReassessDialog {

    /** The choices of the dialog. */
    public enum ReassessDialogOptions {
        /** Assess the students' answers again against the new maximum. */
        REASSESS,
        /** Keep the students' scores. */
        KEEP_SCORES,
        /** Leave the maximum as it is. */
        CANCEL
    }

    /**
     * There is one shared dialog. Its answer and its radio buttons' state last from one showing to
     * the next.
     */
    private static PortfolioSingleAssignmentReassessDialog instance;

    /**
     * Before the first showing, the dialog reads as confirmed with REASSESS.
     */
    private int dialogResult = JOptionPane.OK_OPTION;
    private ReassessDialogOptions reassessResult = ReassessDialogOptions.REASSESS;
    private final JRadioButton reassessButton = new JRadioButton();
    private final JRadioButton keepButton = new JRadioButton();

    private PortfolioSingleAssignmentReassessDialog() {
        ButtonGroup group = new ButtonGroup();
        group.add(reassessButton);
        group.add(keepButton);
        reassessButton.setSelected(true);
    }

    /**
     * Synchronized so that calls racing on first use still create a single instance.
     */
    public static synchronized PortfolioSingleAssignmentReassessDialog getInstance() {
        if (instance == null) {
            instance = new PortfolioSingleAssignmentReassessDialog();
        }
        return instance;
    }

    /** Shows the dialog and keeps the answer. */
    public void showDialog(Component parent, IResourceManagement rm) {
        // The labels are looked up at every showing. The same radio buttons are reused, so the
        // last choice is still ticked.
        reassessButton.setText(rm.lookupMessage("singleAssignment.reassessDialog.reassess"));
        keepButton.setText(rm.lookupMessage("singleAssignment.reassessDialog.keep"));
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(rm.lookupMessage("singleAssignment.reassessDialog.text")));
        panel.add(reassessButton);
        panel.add(keepButton);
        // The panel is built anew at each showing, but it holds the same two buttons.
        int answer = JOptionPane.showConfirmDialog(parent, panel, rm.lookupMessage("singleAssignment.reassessDialog.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Only OK counts as confirmed. Cancel and closing the window both end up in the cancel
        // branch.
        if (answer == JOptionPane.OK_OPTION) {
            dialogResult = JOptionPane.OK_OPTION;
            reassessResult = reassessButton.isSelected() ? ReassessDialogOptions.REASSESS : ReassessDialogOptions.KEEP_SCORES;
        } else {
            // The radio buttons keep whatever was ticked. restoreCancel puts them back.
            dialogResult = JOptionPane.CANCEL_OPTION;
            reassessResult = ReassessDialogOptions.CANCEL;
        }
    }

    /** @return JOptionPane.OK_OPTION, or JOptionPane.CANCEL_OPTION after a cancel */
    public int getDialogResult() {
        return dialogResult;
    }

    /**
     * This leaves the reassess choice unchanged.
     */
    public void setDialogResult(int dialogResult) {
        this.dialogResult = dialogResult;
    }

    /** @return the choice made when the dialog was last confirmed */
    public ReassessDialogOptions getReassessResult() {
        return reassessResult;
    }

    /** After a cancel, puts the dialog back to its first choice. */
    public void restoreCancel() {
        // Only the choice is reset. The dialog result stays CANCEL until setDialogResult or the
        // next showing.
        reassessButton.setSelected(true);
        reassessResult = ReassessDialogOptions.REASSESS;
    }
}
