package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.portfoliows.model.PortfolioItem;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the actions on one assignment: the one selected in the assignments tree, or, while the
 * tree shows the class summary, the one whose column is selected in the summary table. They are
 * enabled while there is such an assignment.
 */
public abstract class SelectedAssignmentAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    protected final IApplication mApp;

    protected SelectedAssignmentAction(IApplication app, String key) {
        super(app, key);
        this.mApp = app;
    }

    /** @return the assignments panel, or null before the perspective is built */
    protected PortfolioAssignmentsPanel getAssignmentsPanel() {
        if (mApp == null || mApp.getPerspective() == null) {
            return null;
        }
        // The panel is found by its name from the resource bundle, so that message must match the
        // name the perspective gives the panel.
        return (PortfolioAssignmentsPanel) mApp.getPerspective()
                .getPanel(mApp.getResourceManager().lookupMessage("app.panel.assignments.name"));
    }

    /** @return the assignment the action works on, or null */
    protected ClassQueueHistoryElement getSelectedAssignment() {
        PortfolioAssignmentsPanel panel = getAssignmentsPanel();
        // A selection that is not an assignment node gives null.
        if (panel == null || !(panel.getSelectedNode() instanceof PortfolioAssignmentNode)) {
            return null;
        }
        PortfolioAssignmentNode node = (PortfolioAssignmentNode) panel.getSelectedNode();
        ClassRecordEvent event;
        // The root node is the class summary; its assignment is the one whose column is selected
        // in the summary table.
        if (node.isRoot()) {
            event = getCurrentClassRecordEvent();
        } else {
            // Any other node names its assignment by ID, which is loaded from the data store.
            event = ClassQueueHistoryElement.fromClassEventID(node.getAssignmentId(),
                    NavCompLocator.getInstance().getNavDataStoreService());
        }
        ClassPeriod cp = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        // Accepted only for an element of the selected class period that still has a portfolio
        // name. An assignment of another class, or one taken out of the portfolio, gives null.
        if (event instanceof ClassQueueHistoryElement && cp != null
                && ((ClassQueueHistoryElement) event).getClassEvent().getClassPeriodID() == cp.getClassPeriodID()
                && ((ClassQueueHistoryElement) event).getPortfolioName() != null) {
            return (ClassQueueHistoryElement) event;
        }
        return null;
    }

    /**
     * @return the students of the selected rows of the assignment's table, or of the selected
     *         cells of the class summary
     */
    protected List<Person> getSelectedStudents() {
        // Never null; the list is empty when nothing is selected.
        List<Person> students = new ArrayList<Person>();
        PortfolioSelectionEvent selection = getPortfolioSelectionEvent();
        if (selection instanceof PortfolioSingleAssignmentSelectionEvent) {
            PortfolioSingleAssignmentSelectionEvent single = (PortfolioSingleAssignmentSelectionEvent) selection;
            for (int row : single.getSelection().getSelectedRows()) {
                Person student = single.getSource().getStudent(single.getActualTable(), row);
                // Rows with no student are skipped.
                if (student != null) {
                    students.add(student);
                }
            }
        } else if (selection != null) {
            // Only assignment cells of the summary name a student.
            for (PortfolioItem item : selection.getSelection().getSelectedCellItems()) {
                if (item instanceof AssignmentStudentPortfolioItem) {
                    students.add(((AssignmentStudentPortfolioItem) item).getStudent());
                }
            }
        }
        return students;
    }

    @Override
    public void updateEnableState() {
        // Enabled exactly while getSelectedAssignment finds an assignment.
        setEnabled(getSelectedAssignment() != null);
    }

    @Override
    public void updateStateNodeSelection() {
        updateEnableState();
    }

    @Override
    public void updateStateSingleSelection() {
        updateEnableState();
    }
}
