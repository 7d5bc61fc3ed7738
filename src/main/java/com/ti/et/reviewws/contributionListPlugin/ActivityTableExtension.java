/*
 * Shows an activity model's contributions as a sortable Swing table with a toolbar, row and header
 * popup menus, and show/hide and mark-correct actions, and keeps that table in step with the
 * model. The constructor builds the actions first and then the table, column model, selection
 * model and panel, because the popup menus made during table setup look actions up by key. Model
 * callbacks (contributionReceived, contributionRemoved, group changes, selection changes) update
 * the sortable decorator's rows and contributionMap together, so the two always describe the same
 * rows. Table selections go back to the model through announceSelected, where
 * bChangingMyOwnSelection makes the echoed selectedContributionsChanged a no-op. Redraws happen
 * only while isVisibleExtension is true.
 */
package com.ti.et.reviewws.contributionListPlugin;

import com.jidesoft.utils.ActionSupportForJDK5;
import com.ti.education.nspirejdk.IClassConfigListener;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.education.nspirejdk.activity.settingsModel.IDataViewSettings;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIToggleButtonMenuItem;
import com.ti.et.app.actions.view.ToggleAbstractAction;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.PersonParticipant;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.IReviewWSInternalPlugin;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.contributionListPlugin.view.IContributionTableToolbar;
import com.ti.et.reviewws.model.Contribution;
import com.ti.et.reviewws.model.EmptyActivityModel;
import com.ti.et.reviewws.model.TeacherContribution;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedEvent;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListener;
import com.ti.et.reviewws.view.ContributionsToolbar;
import com.ti.et.reviewws.view.utils.GenericFocusTraversalPolicy;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Acts as the activity extension, the internal review plugin, the class configuration listener and
 * the card selection listener at once, so model events, class events and page card changes all
 * arrive on this one object.
 */
public class ActivityTableExtension implements IActivityExtension,
		IReviewWSInternalPlugin, IClassConfigListener, CardSelectedListener {
	private static final Logger LOGGER = Logger
			.getLogger(ActivityTableExtension.class.getName());

	private JPanel myPanel = null;
	private IActivityModel activityModel;
	private ActivityContributionTable myTable;
	private HideTableColumnModel myColumnModel;
	private JScrollPane myScrollPane;
	private MySortableTableModelDecorator mSortableModel;
	private ContributionsToolbar contributionsToolbar;
	/**
	 * Remembers the time column toggle from the last QP model, so that loading another QP model
	 * can bring back the user's choice; starts true.
	 */
	private boolean isTimeColumnVisibleOnMonitoring = true;
	/**
	 * True only while announceSelected pushes a selection into the model, so that the
	 * selectedContributionsChanged callback it causes is ignored rather than rebuilding the table
	 * selection in the middle of the user's gesture.
	 */
	private boolean bChangingMyOwnSelection = false;
	private ChangedColumnModelListener changedColumnListener;
	private ContributionSelectionListener contribSelectionListener;
	/**
	 * Contributions that currently back table rows, keyed by id, including undisplayable first
	 * contributions kept as placeholders; hasParticipantContributed scans it, so every row change
	 * must keep it in step.
	 */
	private HashMap<IContributionId, IContribution> contributionMap = new HashMap<IContributionId, IContribution>();
	private IUserPropertyManagement propertyManager = null;
	/**
	 * Participants whose rows are selected but who have no contribution yet;
	 * announceSelectedUncontributedParticipants replaces it with the caller's set rather than
	 * merging.
	 */
	private Set<IParticipant> selectedParticipantsWithoutContributionsInTable = new HashSet<IParticipant>();
	/**
	 * Filled once by createActions; every getAction lookup, popup menu and toolbar entry reads
	 * from it by key.
	 */
	private Map<String, MasterBaseAbstractAction> actionMap = new HashMap<String, MasterBaseAbstractAction>();
	private IDataViewSettings dataViewSettings;
	/**
	 * Participants whose only row holds an undisplayable first contribution; the row is dropped
	 * once they send something displayable.
	 */
	private Set<IParticipant> participantsWithFirtsContributionEmpty = new HashSet<IParticipant>();
	
	/**
	 * True if selected for visualization
	 */
	private boolean isVisibleExtension;

	/**
	 * createActions must run before initialize, because setupTableInfrastructure builds popup
	 * menus from getAction and would otherwise add null entries.
	 */
	public ActivityTableExtension() {
		createActions();
		initialize();
	}
	
	/**
	 * The panel is built after the table because setupPanel wraps getTable in its scroll pane.
	 */
	protected void initialize() {
		NspireJDK.addClassConfigListener(this);
		setupTableInfrastructure();
		setupPanel();
	}
	
	/**
	 * Runs before any model or table exists: getSelectedRows then sees two empty lists and never
	 * touches the decorator, so the two calls at the end leave mark correct, mark incorrect, hide
	 * and show all disabled.
	 */
	private void createActions() {

		actionMap.put("action.review.showResponses",
				new ShowStudentResponsesAction());
		actionMap.put("action.review.showNameColumn",
				new HideNameColumnAction());
		actionMap.put("action.review.showResponseColumn",
				new HideResponseColumnAction());
		actionMap.put("action.review.showTimeColumn",
				new ShowTimeColumnAction());
		actionMap.put("action.review.markCorrect",
				new MarkCorrectAction());
		actionMap.put("action.review.markIncorrect",
				new RemoveCorrectAction());
		actionMap.put("action.review.hideSelected",
				new HideSelectedResponsesAction());
		actionMap.put("action.review.showSelected",
				new ShowSelectedResponsesAction());
		actionMap.put("action.review.selectAll",
				new SelectAllContributionsAction());
		setMarkCorrectActionsEnabled();
		setShowHideActionsEnabled();
	}

	/**
	 * Returns null for an unknown key; setActionEnabled checks for that before using the action.
	 */
	public MasterBaseAbstractAction getAction(String actionKey) {
		return actionMap.get(actionKey);
	}

	protected IResourceManagement getResourceManager() {
		return ReviewWSAPI.getApplication().getResourceManager();
	}
	
	protected IActionManager getActionManager() {
		return ReviewWSAPI.getApplication().getActionManager();
	}

	private void setActionEnabled(String actionKey, boolean enabledVal) {
		if (getAction(actionKey) != null)
			getAction(actionKey).setEnabled(enabledVal);
	}

	/**
	 * Flips the visibility of one column, named by its ActivityContributionTableModel constant, in
	 * the hiding column model.
	 */
	private void hideShowColumn(int index) {
		boolean currentStatus = getTableColumnModel().isColumnVisible(index);
		getTableColumnModel().setColumnVisible(index, !currentStatus);
	}

	/**
	 * Takes the selection snapshots before writing the SHOWN flags, because hiding clears the
	 * table selection and the snapshot is what showing uses to restore it. Row indices come from
	 * the decorator and are written back through it, so they stay in the decorator's row order.
	 */
	public void showSelectedContributions(boolean showHide) {
		List<Integer> rowsToShowHide = getSelectedRows();
		ArrayList<IContributionId> currentlySelectedContributionIds = getCurrentlySelectedContributionIds();
		ArrayList<IParticipant> currentlySelectedParticipantsWithoutContributions = getCurrentlySelectedParticipantsWithoutContributions();
		for (int row : rowsToShowHide) {
			getSortableModelDecorator().setValueAt(showHide, row, ActivityContributionTableModel.SHOWN);
		}
		updateDisplay();
		enableContributionActions(); // still need to update mark correct &
										// incorrect actions
		if (showHide) {
			// if we are showing, need to restore selection in table
			// if we are hiding, the selection is automatically cleared as part
			// of the operation
			restoreContributionSelectionInTable(
					currentlySelectedContributionIds,
					currentlySelectedParticipantsWithoutContributions);
		}
		LOGGER.info("Showing contributions through the menu options");
	}

	/**
	 * Maps the model's selected contribution ids, and the selected participants with no
	 * contribution (by display id), to decorator rows and drops anything without a row. Example:
	 * selected ids {A, B} where only A has a row give a list holding only A's row.
	 */
	private List<Integer> getSelectedRows() {
		List rows = new ArrayList();
		ArrayList<IContributionId> selectedContributionIds = getCurrentlySelectedContributionIds();
		for (IContributionId id : selectedContributionIds) {
			int row = getSortableModelDecorator().getRowIndexForContributionId(
					id);
			if (row >= 0)
				rows.add(Integer.valueOf(row));
		}
		ArrayList<IParticipant> selectedParticipantsWithoutContributions = getCurrentlySelectedParticipantsWithoutContributions();
		for (IParticipant participant : selectedParticipantsWithoutContributions) {
			int row = getSortableModelDecorator()
					.getRowIndexForParticipantDisplayId(
							participant.getDisplayID());
			if (row >= 0)
				rows.add(Integer.valueOf(row));
		}
		return rows;
	}

	/**
	 * Both actions stay off with no model or an empty id selection; otherwise the model decides.
	 * Selected participants without contributions never enable them.
	 */
	private void setMarkCorrectActionsEnabled() {
		boolean markCorrectEnabled = false;
		boolean markIncorrectEnabled = false;
		if (getActivityModel() != null) {
			Set<IContributionId> selectedIds = getSelectedContributionIds();
			if (selectedIds != null && selectedIds.size() > 0) {
				markCorrectEnabled = getActivityModel().canAddCorrect(
						selectedIds);
				markIncorrectEnabled = getActivityModel().canRemoveCorrect(
						selectedIds);
			}
		}
		setActionEnabled("action.review.markCorrect",
				markCorrectEnabled);
		setActionEnabled("action.review.markIncorrect",
				markIncorrectEnabled);
	}

	/**
	 * Hide is enabled if any selected row is shown, and show if any is hidden, so a selection of
	 * one shown row and one hidden row enables both.
	 */
	private void setShowHideActionsEnabled() {
		boolean showing = false;
		boolean hiding = false;
		List selectedRows = getSelectedRows();
		if (selectedRows != null && selectedRows.size() != 0) {
			for (Object r : selectedRows) {
				int row = ((Integer) r).intValue();
				if (((Boolean) getSortableModelDecorator().getValueAt(row, ActivityContributionTableModel.SHOWN))
						.booleanValue())// column 0 holds whether the row is shown
					hiding = true;
				else
					showing = true;
			}
		}
		setActionEnabled("action.review.hideSelected",
				hiding);
		setActionEnabled("action.review.showSelected",
				showing);
	}

	/**
	 * Called after any change to the selection, the shown flags or correctness, so the menu items
	 * and toolbar buttons sharing these actions follow the current rows.
	 */
	public void enableContributionActions() {
		setMarkCorrectActionsEnabled();
		setShowHideActionsEnabled();
	}

	/**
	 * Select all is disabled only when the card selection type is "master_card" and enabled for
	 * every other type.
	 */
	public void cardSelectedChange(CardSelectedEvent cardSelectedEvent) {
		if (!cardSelectedEvent.getCurrentSelectionType().equals(
				"master_card"))
			setSelectAllActionEnabled(true);

		else
			setSelectAllActionEnabled(false);
	}

	private void setSelectAllActionEnabled(boolean enabled) {
		setActionEnabled("action.review.selectAll",
				enabled);
	}

	/**
	 * The cast assumes the action is a MasterBaseAbstractAction, which holds for the three column
	 * toggles TableHeaderPopupMenu passes in.
	 */
	private JTIToggleButtonMenuItem createToggleMenuItemFromAction(Action action) {
		JTIToggleButtonMenuItem item = new JTIToggleButtonMenuItem(
			(MasterBaseAbstractAction)action);
		ActionSupportForJDK5.install(item);
		return item;
	}

	/**
	 * Returns a new list each call in a fixed order: select all, mark correct, mark incorrect,
	 * hide, show; the column toggles are not included.
	 */
	public List<Action> getActions() {
		List<Action> actionList = new ArrayList<Action>();
		actionList.add(getAction("action.review.selectAll"));
		actionList.add(getAction("action.review.markCorrect"));
		actionList.add(getAction("action.review.markIncorrect"));
		actionList.add(getAction("action.review.hideSelected"));
		actionList.add(getAction("action.review.showSelected"));
		return actionList;
	}

	protected void clearTableSelection() {
		getTable().clearSelection();
	}

	protected void selectAllInTable() {
		getTable().selectAll();
	}

	/**
	 * Fetched from the application on first use and cached afterwards.
	 */
	protected IUserPropertyManagement getPropertyManager() {
		if (propertyManager == null)
			propertyManager = ReviewWSAPI.getApplication()
					.getUserPropertyManager();
		return propertyManager;
	}

	/**
	 * Null until the table exists; the cast matches the HideTableColumnModel installed in
	 * setupTableInfrastructure.
	 */
	protected HideTableColumnModel getTableColumnModel() {
		if (getTable() != null)
			return (HideTableColumnModel) getTable().getColumnModel();
		else
			return null;
	}

	/**
	 * Needs the table to be built; the cast matches the decorator handed to the table in
	 * setupTableInfrastructure.
	 */
	protected MySortableTableModelDecorator getSortableModelDecorator() {
		return (MySortableTableModelDecorator) getTable().getModel();
	}

	protected ActivityContributionTable getTable() {
		return myTable;
	}

	protected IContributionTableToolbar getToolBar() {
		return contributionsToolbar;
	}

	protected void updateTableActivityModel() {
		getTable().setActivityModel(getActivityModel());
	}

	/**
	 * saveTimeColumnSettings runs before resetModel because it has to read the outgoing model.
	 * Example: an old QP model with the time column hidden stores false, so a new QP model keeps
	 * the column hidden, while a non-QP model hides it and its toolbar button regardless. With a
	 * null model only the old listener is removed and the view is left as it was.
	 */
	public void init(IActivityModel model) {
		saveTimeColumnSettings();
		resetModel(model);
		if (getActivityModel() != null) {
			setTimeColumnState(getActivityModel().isQP());
			if (getActivityModel() instanceof EmptyActivityModel)
				getToolBar().setOptionMenuEnabled(false);
			else
				getToolBar().setOptionMenuEnabled(true);

			setupFocusTraversalPolicy();
			// Name column visibility is taken from its toggle action so that the user's choice
			// survives a model change.
			getTableColumnModel()
					.setColumnVisible(
							ActivityContributionTableModel.PARTICIPANT,
							((ToggleAbstractAction) getAction("action.review.showNameColumn"))
									.getToggleState());
			updateStudentResponseColumnOptions();
			resetContributions();
			if (LOGGER.isLoggable(Level.INFO))
				LOGGER.info("!!!Initialized table-based contributions view plugin for "
						+ toString());
		} else if (LOGGER.isLoggable(Level.INFO))
			LOGGER.info("model was null.  not adding listener or resetting contribs for "
					+ toString());
	}

	/**
	 * Crosswise on purpose: the response toggle is enabled only while the name column shows, and
	 * the name toggle only while the response column shows, so these actions can never hide both.
	 */
	private void updateStudentResponseColumnOptions() {
		if (getTableColumnModel() != null) {
			setActionEnabled(
					"action.review.showResponseColumn",
					getTableColumnModel().isColumnVisible(ActivityContributionTableModel.PARTICIPANT));
			setActionEnabled(
					"action.review.showNameColumn",
					getTableColumnModel().isColumnVisible(ActivityContributionTableModel.CONTRIBUTION));
		}
	}

	/**
	 * Unregisters from the previous model first so its events stop arriving. The table update and
	 * the empty selection are sent only for a non-null model, since announceSelected calls into
	 * the model.
	 */
	private void resetModel(IActivityModel model) {
		if (activityModel != null)
			activityModel.removeActivityListener(this);

		this.activityModel = model;
		if (activityModel != null) {
			activityModel.addActivityListener(this);
			updateTableActivityModel();
			notifyNoItemsSelected();
		}
	}

	/**
	 * The second call also swaps selectedParticipantsWithoutContributionsInTable for an empty set
	 * and recomputes action enablement.
	 */
	private void notifyNoItemsSelected() {
		announceSelected(new HashSet<IContributionId>()); // let app know nothing is selected
		announceSelectedUncontributedParticipants(new HashSet<IParticipant>()); // let
		// app know no uncontributed participants are selected either
	}

	/**
	 * Only QP models are read, because non-QP models force the time column hidden and would
	 * otherwise overwrite the remembered choice.
	 */
	private void saveTimeColumnSettings() {
		if (getActivityModel() != null && getActivityModel().isQP())
			isTimeColumnVisibleOnMonitoring = ((ToggleAbstractAction) getAction("action.review.showTimeColumn"))
					.getToggleState();
	}

	/**
	 * The column is visible only for a QP model whose remembered state is true; the toolbar button
	 * appears only for QP models.
	 */
	private void setTimeColumnState(boolean isQP) {
		if (isQP) {
			if (!isTimeColumnVisibleOnMonitoring)
				makeTimeColumnVisible(false);
			else
				makeTimeColumnVisible(true);
		} else
			makeTimeColumnVisible(false);

		getToolBar().setTimeColumnButtonVisible(isQP);
	}

	/**
	 * Sets the column and its toggle action together so the menu check mark matches the column.
	 */
	private void makeTimeColumnVisible(boolean setVisible) {
		getTableColumnModel().setColumnVisible(ActivityContributionTableModel.TIME, setVisible);
		((ToggleAbstractAction) getAction("action.review.showTimeColumn"))
				.setToggleState(setVisible);
	}

	protected IActivityModel getActivityModel() {
		return activityModel;
	}

	/**
	 * Needs the table already built.
	 */
	private void setupPanel() {
		myPanel = new JPanel(new BorderLayout());
		myPanel.setFocusable(true);
		myScrollPane = new JScrollPane(getTable());
		// Clicks on the scroll pane area outside the table clear any selection, tell the
		// application nothing is selected, and give focus back to the table.
		myScrollPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// deselect all items
				if (myTable.getSelectedRowCount() > 0) {
					clearTableSelection();
					notifyNoItemsSelected();
				}
				myTable.requestFocus();
			}
		});
		myPanel.setName("ActivityTableExtension Main Panel");
		myPanel.add(myScrollPane, BorderLayout.CENTER);
		contributionsToolbar = new ContributionsToolbar(this);
		myPanel.add(contributionsToolbar, BorderLayout.NORTH);
	}

	/**
	 * Tab order runs through the toolbar's components and then the table; making the panel a focus
	 * cycle root keeps tabbing inside it. Each call installs a new policy.
	 */
	protected void setupFocusTraversalPolicy() {
		Vector<Component> order = new Vector<Component>();

		for (Component comp : getToolBar().getFocusTraversalOrder()) {
			order.add(comp);
		}

		order.add(getTable());

		GenericFocusTraversalPolicy ftp = new GenericFocusTraversalPolicy(order);
		myPanel.setFocusCycleRoot(true);
		myPanel.setFocusTraversalPolicy(ftp);
	}

	/**
	 * Refreshes before returning the panel, which does nothing while the extension is not marked
	 * visible.
	 */
	public JPanel getView() {
		if (myPanel == null) {
			setupPanel();
		}
		updateDisplay();
		return myPanel;
	}

	/**
	 * The order matters: the decorator wraps the base model, the table gets a back-reference to
	 * the decorator, and the hiding column model is installed before createDefaultColumnsFromModel
	 * so the columns are created inside it. The custom selection model is installed before
	 * contribSelectionListener is attached, so the listener is not left on a discarded default
	 * model.
	 */
	void setupTableInfrastructure() {
		ActivityContributionTableModel tcmodel = new ActivityContributionTableModel(
				this);
		// Base model changes trigger a redraw except in the two cases checked below.
		tcmodel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (getSortableModelDecorator() == null) // table not set up
				// yet - safe to ignore
				{
					return;
				}

				if (e.getFirstRow() >= getSortableModelDecorator()
						.getRowCount()) // covers special case when page has no
				// contributions and row count is 0
				{
					return;
				}

				updateDisplay();
			} // tableChanged
		});

		this.mSortableModel = new MySortableTableModelDecorator(tcmodel);
		this.myTable = new ActivityContributionTable(mSortableModel);
		this.mSortableModel.setTable(myTable);
		this.myColumnModel = new HideTableColumnModel();

		this.myTable.setColumnModel(myColumnModel);
		this.myTable.createDefaultColumnsFromModel();
		this.myTable.setSelectionModel(new ContributionSelectionModel(
				mSortableModel));
		createPopupMenu();

		TableColumn column = null;

		// Non-resizable columns are pinned by setting min, max and preferred to one width; a
		// column whose width is 40 gets 40 for all three.
		for (int i = 0; i < this.mSortableModel.getColumnCount(); i++) {
			column = myColumnModel.getColumnByModelIndex(i);
			int columnWidth = this.mSortableModel.getColumnWidths(i);
			column.setPreferredWidth(columnWidth);
			if (!this.mSortableModel.isColumnResizable(i)) {
				column.setResizable(false);
				column.setMaxWidth(columnWidth);
				column.setMinWidth(columnWidth);
			}
		}

		// From here on, model structure changes rebuild the columns automatically.
		myTable.setAutoCreateColumnsFromModel(true);
		// Seeds the math image width from the response column's width; ChangedColumnModelListener
		// keeps it current afterwards.
		myTable.setCurrentMathImageWidth(myTable
				.getCurrentColumnWidth(ActivityContributionTableModel.CONTRIBUTION));
		myTable.setUpDefaultRenderers();
		// Applies the last sorted column and direction again so a new table opens in the previous
		// order.
		mSortableModel.setSortingStatus(
				mSortableModel.getLastSortedColumn(),
				mSortableModel.isLastSortedColumnAscending());
		contribSelectionListener = new ContributionSelectionListener(myTable,
				this);
		myTable.getSelectionModel().addListSelectionListener(
				contribSelectionListener);
		myTable.getTableHeader().addMouseListener(
				new TableHeaderPopupMenu(myTable));
		changedColumnListener = new ChangedColumnModelListener();
		myColumnModel.addColumnModelListener(changedColumnListener);
		// Pairs with TableHeaderPopupMenu.mousePressed, which suspends selection listening; any
		// press on the table body turns it back on.
		myTable.addMouseListener(new MouseAdapter() { // resumes selection
			// listening when the table
					// is pressed
					public void mousePressed(MouseEvent evt) {
						contribSelectionListener.resumeListening();
					}
				});
	}

	/**
	 * The row popup shares its action objects with the toolbar, so enabling or disabling an action
	 * changes both.
	 */
	private void createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(getAction("action.review.hideSelected"));
		popupMenu.add(getAction("action.review.showSelected"));
		popupMenu.addSeparator();
		popupMenu.add(getAction("action.review.markCorrect"));
		popupMenu.add(getAction("action.review.markIncorrect"));
		getTable().addMouseListener(new PopupListener(getTable(), popupMenu));
	}

	/**
	 * Callers that skip work while hidden rely on getView calling this once the extension is shown
	 * again.
	 */
	public void updateDisplay() {
		if(isVisibleExtension()){
			getTable().refreshTableRowsHeight();
			getTable().validate();
			myPanel.repaint();
		}
	}

	/**
	 * Unregisters from the model and then stores the sort state and column widths.
	 */
	public void shutdown() {
		if (getActivityModel() != null)
			getActivityModel().removeActivityListener(this);

		saveTableStatus();
	}

	/**
	 * NspireJDK is told which extension changed the selection; while the flag is up, any
	 * selectedContributionsChanged arriving during the model call is ignored.
	 */
	public void announceSelected(Set<IContributionId> newContributionIds) {
		bChangingMyOwnSelection = true; // to ignore when we generate
										// selected contribution
		// changes from ourselves
		NspireJDK.setExtensionChangedContrSelection(this);
		getActivityModel().setSelectedContributionIds(newContributionIds);
		bChangingMyOwnSelection = false;
	}

	/**
	 * Null values and values starting with promptequation, promptexpression or steps are not
	 * displayed, so "steps..." returns false; anything else is shown unless NspireJDK reports it
	 * as a null contribution.
	 */
	private boolean isContributionDisplayable(String value) {
		if (value == null)
			return false;

		else if (value.startsWith("promptequation")
				|| value.startsWith("promptexpression")
				|| value.startsWith("steps"))
			return false;
		else
			return !NspireJDK.isNullContribution(value);
	}

	/**
	 * Copies the model's selected ids into a new list, which is empty with no model or a null set;
	 * callers may change the copy without affecting the model.
	 */
	private ArrayList<IContributionId> getCurrentlySelectedContributionIds() {
		Set<IContributionId> contributionIds = null;
		if (getActivityModel() != null)
			contributionIds = getActivityModel()
					.getSelectedContributionIds();
		ArrayList<IContributionId> selectedContributionIds = new ArrayList<IContributionId>();
		if (contributionIds != null) {
			for (IContributionId id : contributionIds) {
				selectedContributionIds.add(id);
			}
		}
		return selectedContributionIds;
	}

	/**
	 * Copies the field's set, so the snapshot stays fixed even if the field is replaced later.
	 */
	private ArrayList<IParticipant> getCurrentlySelectedParticipantsWithoutContributions() {
		ArrayList<IParticipant> selectedParticipantsWithoutContributions = new ArrayList();
		for (IParticipant p : selectedParticipantsWithoutContributionsInTable) {
			selectedParticipantsWithoutContributions.add(p);
		}
		return selectedParticipantsWithoutContributions;
	}

	/**
	 * Does nothing when both lists are empty or null, so an empty snapshot never clears the
	 * current selection; otherwise the custom selection model selects the rows again.
	 */
	private void restoreContributionSelectionInTable(
			ArrayList<IContributionId> contributionsToSelect,
			ArrayList<IParticipant> participantsToSelect) {
		if (contributionsToSelect != null && contributionsToSelect.size() > 0
				|| participantsToSelect != null
				&& participantsToSelect.size() > 0) {
			if (this.getTable().getSelectionModel() != null) {
				((ContributionSelectionModel) getTable().getSelectionModel())
						.setSelectedContributions(contributionsToSelect,
								participantsToSelect);
			}
		}
	}

	/**
	 * Routes one contribution to a row update, a new row, a placeholder or a row removal, keeping
	 * contributionMap and the decorator rows in step.
	 */
	public void contributionReceived(IContribution contr) {
		IContributionId id = contr.getId();
		IParticipant participant = contr.getParticipant();
		// The selection is copied before rows change, because adding, replacing or removing rows
		// can disturb the table selection.
		ArrayList<IContributionId> currentlySelectedContributionIds = getCurrentlySelectedContributionIds();
		ArrayList<IParticipant> currentlySelectedParticipantsWithoutContributions = getCurrentlySelectedParticipantsWithoutContributions();

		if (isContributionDisplayable(contr.getValue())) {
			// Displayable cases: a known id updates its row in place, and a participant who
			// already has an entry gets an extra row.
			if (contributionMap.containsKey(id)) {
				getSortableModelDecorator().updateRowForContribution(contr);
			} else if (hasParticipantContributed(participant)) {
				// The participant's only entry so far is an undisplayable placeholder, so that row
				// and entry are dropped before the real contribution's row is added.
				if (participantsWithFirtsContributionEmpty
						.contains(participant)) {
					removeFirstContributionEmpty(participant);
				}
				getSortableModelDecorator().addRow(contr);

			}

			// A teacher contribution gets a new row; a student's first
			// contribution updates the student's existing row.
			else if ((participant.getDisplayID().equals(PersonParticipant
					.getTeacher().getDisplayID()) && getSortableModelDecorator()
					.getRowIndexForParticipantDisplayId(
							participant.getDisplayID()) < 0)
					|| (contr instanceof TeacherContribution)) {
				// A teacher contribution gets its own row when no teacher row exists yet or when
				// it is a TeacherContribution; if the participant's row was selected, the
				// selection moves to the new contribution.
				updateSelectionForParticipantsFirstContribution(participant,
						contr);
				getSortableModelDecorator().addRow(contr);
			} else {
				// A student's first displayable contribution replaces the blank participant row.
				updateSelectionForParticipantsFirstContribution(participant,
						contr);
				getSortableModelDecorator().updateRowForStudent(participant,
						contr);
			}

			// Recorded last, so hasParticipantContributed sees this participant as contributed
			// from now on.
			contributionMap.put(id, contr);
		} else {
			// A known id whose new value cannot be shown: if it was the participant's only entry,
			// the row stays as a placeholder and a selection of that id moves to the participant;
			// otherwise the row is removed.
			if (contributionMap.containsKey(id)) {
				contributionMap.remove(id);
				if (!hasParticipantContributed(participant)) {
					addFirstContributionEmpty(contr);

					if (currentlySelectedContributionIds.contains(id)) {
						currentlySelectedContributionIds.remove(id);
						currentlySelectedParticipantsWithoutContributions
								.add(participant);
					}
				} else {

					getSortableModelDecorator().removeRowByContributionId(id);

				}
			} else {
				// An unknown undisplayable contribution only becomes a placeholder for a
				// participant with no entry who appears in the model's final response set.
				// Example: a student with no entry sending "steps..." gets a placeholder only if
				// listed there.
				if (!hasParticipantContributed(participant)
						&& getActivityModel().getStudentsWithFinalResponseSet().contains(contr.getParticipant())) {
					addFirstContributionEmpty(contr);
				}
			}

		}

		// should update display and restore selected contributions only if the
		// tab is visible/selected
		if(isVisibleExtension()){
			// While hidden, neither the selection restore nor the redraw runs.
			restoreContributionSelectionInTable(
					currentlySelectedContributionIds,
					currentlySelectedParticipantsWithoutContributions);
			updateDisplay();
		}
	}

	/**
	 * Writes the undisplayable contribution into the participant's row and records it in both the
	 * map and the placeholder set, so the participant counts as contributed.
	 */
	private void addFirstContributionEmpty(IContribution contr) {
		updateSelectionForParticipantsFirstContribution(
				contr.getParticipant(), contr);
		getSortableModelDecorator().updateRowForStudent(contr.getParticipant(),
				contr);
		participantsWithFirtsContributionEmpty.add(contr.getParticipant());
		contributionMap.put(contr.getId(), contr);
	}

	/**
	 * Removes at most one matching entry; the break also leaves the loop at once after
	 * contributionMap.remove, since going on iterating a HashMap's values after removing from it
	 * throws ConcurrentModificationException.
	 */
	private void removeFirstContributionEmpty(IParticipant participant) {
		for (IContribution cont : contributionMap.values()) {
			if (cont.getParticipant().equals(participant)
					&& !isContributionDisplayable(cont.getValue())) {
				getSortableModelDecorator().removeRowByContributionId(
						cont.getId());
				participantsWithFirtsContributionEmpty.remove(participant);
				contributionMap.remove(cont.getId());
				break;
			}
		}
	}
	

	/**
	 * Only stores the flag; nothing is redrawn until the next updateDisplay or getView.
	 */
	public void setVisibleExtension(boolean isVisibleExtension) {
		this.isVisibleExtension = isVisibleExtension;
	}
	
	public boolean isVisibleExtension() {
		return isVisibleExtension;
	}
	

	/**
	 * Matches by display id rather than object identity and counts placeholder entries; a linear
	 * scan of contributionMap on every call.
	 */
	private boolean hasParticipantContributed(IParticipant participant) {
		for (IContribution cont : contributionMap.values()) {
			if (cont.getParticipant().getDisplayID()
					.equals(participant.getDisplayID()))
				return true;
		}
		return false;
	}

	/**
	 * If the participant's row was selected while it had no contribution, the new contribution's
	 * id is selected instead and the participant leaves the set.
	 */
	private void updateSelectionForParticipantsFirstContribution(
			IParticipant participant, IContribution contr) {
		if (selectedParticipantsWithoutContributionsInTable
				.contains(participant)) {
			Set<IContributionId> contributionSelectionSet = new HashSet<IContributionId>();
			contributionSelectionSet.add(contr.getId());
			getTable().addSelectionForContributions(contributionSelectionSet);
			selectedParticipantsWithoutContributionsInTable.remove(participant);
		}
	}


	/**
	 * Replaces every row with a blank Contribution per participant; the cast needs concrete
	 * Participant objects, and these rows are not entered in contributionMap.
	 */
	public void showOnlyParticipants(Set<IParticipant> participants) {
		getSortableModelDecorator().removeAllRows();
		for (IParticipant p : participants) {
			Contribution contribution = new Contribution((Participant) p);
			getSortableModelDecorator().addRow(contribution);
		}
		updateDisplay();
	}

	public void showAllTableColumns() {
		getTableColumnModel().setAllColumnsVisible();
		updateDisplay();
	}

	/**
	 * Ids not in contributionMap are ignored; otherwise the selection is copied, the row and map
	 * entry removed, and the selection restored.
	 */
	public void contributionRemoved(IContribution contr) {
		IContributionId id = contr.getId();

		if (contributionMap.containsKey(id)) {
			ArrayList<IContributionId> currentlySelectedContributionIds = getCurrentlySelectedContributionIds();
			ArrayList<IParticipant> currentlySelectedParticipantsWithoutContributions = getCurrentlySelectedParticipantsWithoutContributions();
			IContribution toRemove = contributionMap.get(id);
			getSortableModelDecorator().removeRowByContributionId(
					toRemove.getId());
			contributionMap.remove(id);

			restoreContributionSelectionInTable(
					currentlySelectedContributionIds,
					currentlySelectedParticipantsWithoutContributions);
			updateDisplay();
		}
	}

	/**
	 * Only a redraw is needed for this event.
	 */
	public void contributionIdHidden(IContributionId contributionId) {
		updateDisplay();
	}

	public void contributionIdShown(IContributionId contributionId) {
		updateDisplay();
	}

	/**
	 * Rebuilds every row from the model.
	 */
	public void groupParticipantsChanged(Set<Participant> participants) {
		resetContributions();
	}

	/**
	 * Rebuilds contributionMap and all rows from the model: displayable contributions first, then
	 * one row per participant still without an entry.
	 */
	public void resetContributions() {
		boolean teacherFound = false;
		// Read first because an EmptyActivityModel below overrides it to hide the response column.
		boolean showResponse = ((ToggleAbstractAction) getAction("action.review.showResponseColumn"))
				.getToggleState();
		if (getActivityModel() != null) {
			Set<IContribution> contributions = getActivityModel()
					.getContributions();
			Set<IParticipant> participants = getActivityModel()
					.getParticipants();
			// Map and rows are cleared together so that they keep describing the same rows.
			contributionMap.clear();
			getSortableModelDecorator().removeAllRows();
			if (contributions.isEmpty()) {
				showOnlyParticipants(getActivityModel().getParticipants());

				if (getActivityModel() instanceof EmptyActivityModel) {
					getTableColumnModel().setColumnVisible(ActivityContributionTableModel.PARTICIPANT, true);
					showResponse = false;
				}
			} else {
				// The teacher flag is set by any teacher contribution, displayable or not, while
				// rows go only to displayable ones.
				for (IContribution contr : contributions) {

					if (contr.getParticipant().isTeacher()) {
						teacherFound = true;
					}

					if (isContributionDisplayable(contr.getValue())) {
						getSortableModelDecorator().addRow(contr);
						contributionMap.put(contr.getId(), contr);
					}
				}

				// Applies the model's selection to the newly built rows.
				selectedContributionsChanged(getSelectedContributionIds());

				if (teacherFound) {
					// Adds the teacher to the participants loop so a teacher whose contributions
					// were all undisplayable still gets a row.
					participants.add(PersonParticipant.getTeacher());

				}
				for (IParticipant p : participants) {
					// The model's first contribution becomes the row and is flagged as a
					// placeholder when undisplayable; with none, a blank Contribution row is added
					// outside contributionMap. Example: a participant whose only value starts with
					// promptequation gets a placeholder row here.
					if (!hasParticipantContributed(p)) {
						IContribution contribution = getActivityModel()
								.getParticipantFirstContribution(p);

						if (contribution != null) {

							getSortableModelDecorator().addRow(contribution);
							contributionMap.put(contribution.getId(),
									contribution);
							if (!isContributionDisplayable(contribution
									.getValue()))
								participantsWithFirtsContributionEmpty.add(p);
						} else {
							contribution = new Contribution(
									(Participant) p);
							getSortableModelDecorator().addRow(contribution);
						}
					}
				}
			}

			// Response column visibility is set after the rows are rebuilt, and then the crosswise
			// toggle enablement is recomputed.
			getTableColumnModel()
					.setColumnVisible(
							ActivityContributionTableModel.CONTRIBUTION,
							showResponse);
			updateStudentResponseColumnOptions();
			updateDisplay();
		}

	}

	/**
	 * Needs a non-null model; callers that may run without one check first.
	 */
	private Set<IContributionId> getSelectedContributionIds() {
		return getActivityModel()
				.getSelectedContributionIds();
	}

	/**
	 * Rebuilds the whole table selection from the model's set when another source changed it;
	 * ignored while this extension is announcing its own selection.
	 */
	public void selectedContributionsChanged(Set<IContributionId> selectedIds) {
		if (!bChangingMyOwnSelection) {
			contribSelectionListener.suspendListening(); // don't let
			// this selection
			// change trigger a
			// selected change
			// contributions
			// call into the
			// host (nsModel)
			clearTableSelection();
			getTable().addSelectionForContributions(selectedIds);
			contribSelectionListener.resumeListening();
		}
	}

	/**
	 * Works on the model's current selection; enablement is recomputed because the model's answers
	 * for canAddCorrect and canRemoveCorrect change with correctness.
	 */
	public void markCorrectness(boolean correct) {
		Set<IContributionId> selectedIds = getSelectedContributionIds();
		if (correct)
			getActivityModel().addCorrect(selectedIds);
		else
			getActivityModel().removeCorrect(selectedIds);

		enableContributionActions(); // updates buttons
		updateDisplay();
	}

	public void correctnessChanged() {
		updateDisplay();
	}

	public void selectAllContributions(boolean performSelect) {
		// Resumed first so that this selection change reaches the model even if a header press
		// left listening suspended.
		contribSelectionListener.resumeListening();
		if (performSelect) {
			selectAllInTable();
		} else
			clearTableSelection();
	}

	/**
	 * Stores the sort state and each column's width by model index, hidden columns included, with
	 * a one-based key suffix: model column 0 goes under Contributions_ColumnWidth_1.
	 */
	public void saveTableStatus() {
		int selectedColumn = getSortableModelDecorator().getSortedColumn();
		String isAscending = String.valueOf(getSortableModelDecorator()
				.isSortedDescending());
		getPropertyManager().setInteger(
				"Sorted_Column",
				selectedColumn);
		getPropertyManager().setUserProperty(
				"Sorted_Column_Ascending",
				isAscending);

		for (int i = 0; i < getTableColumnModel().getTotalColumnCount(); i++) {
			getPropertyManager()
					.setInteger(
							"Contributions_ColumnWidth_" + (i
									+ 1),
							getTableColumnModel().getColumnByModelIndex(i)
									.getWidth());
		}
	}

	/**
	 * The state lives in ReviewWSAPI and is shared with the rest of the app; toggling it forces
	 * row heights to be recomputed because row height depends on whether responses are drawn.
	 */
	public class ShowStudentResponsesAction extends
			ToggleableAbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public ShowStudentResponsesAction() {
			super("action.review.showResponses", false);

			setToggleState(ReviewWSAPI.isShowingStudentResponses());
		}

		public void actionPerformed(ActionEvent e) {
			ReviewWSAPI.setShowingStudentResponses(!ReviewWSAPI
					.isShowingStudentResponses());
			getTable().refreshTableRowsHeight(true);
			updateDisplay();
			setToggleState(ReviewWSAPI.isShowingStudentResponses());
		}
		public boolean getToggleState() {
			// return the boolean value for the property directly so we
			// are never out-of-sync with the rest of the app.
			return ReviewWSAPI.isShowingStudentResponses();
		}
	}

	/**
	 * Toggles the name column; currentStatus mirrors the real column visibility after the flip,
	 * and the crosswise enablement is recomputed so the response column cannot then be hidden too.
	 */
	public class HideNameColumnAction extends
			ToggleableAbstractExtensionAction {
		private static final long serialVersionUID = 1L;
		private boolean currentStatus = true;

		public HideNameColumnAction() {
			super("action.review.showNameColumn", false);
			setToggleState(currentStatus);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An IllegalArgumentException anywhere in this block, including the header lookup used
			// only for the log line, is logged as a warning and not rethrown; steps already done
			// stay done.
			try {
				hideShowColumn(ActivityContributionTableModel.PARTICIPANT);
				currentStatus = getTableColumnModel().isColumnVisible(ActivityContributionTableModel.PARTICIPANT);
				setToggleState(currentStatus);
				updateStudentResponseColumnOptions();
				updateDisplay();
				LOGGER.info("The 'Response' column index now is --> "
						+ getTableColumnModel()
								.getColumnIndex(
										getResourceManager()
												.lookupMessage(
														"app.panel.review.contributions.tableHeader.response")));
			} catch (IllegalArgumentException illegalArgumentException) {
				LOGGER.warning("The 'Response' column is not visible.");
			}
		}

		@Override
		public boolean getToggleState() {
			return currentStatus;
		}
	}
	
	/**
	 * Same pattern as HideNameColumnAction, applied to the response column.
	 */
	public class HideResponseColumnAction extends
			ToggleableAbstractExtensionAction {
		private static final long serialVersionUID = 1L;
		private boolean currentStatus = true;

		public HideResponseColumnAction() {
			super("action.review.showResponseColumn",
					false);
			setToggleState(currentStatus);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				hideShowColumn(ActivityContributionTableModel.CONTRIBUTION);
				currentStatus = getTableColumnModel().isColumnVisible(ActivityContributionTableModel.CONTRIBUTION);
				setToggleState(currentStatus);
				updateStudentResponseColumnOptions();
				updateDisplay();
				LOGGER.info("The 'Response' column index now is --> "
						+ getTableColumnModel()
								.getColumnIndex(
										getResourceManager()
												.lookupMessage(
														"app.panel.review.contributions.tableHeader.response")));
			} catch (IllegalArgumentException illegalArgumentException) {
				LOGGER.warning("The 'Response' column is not visible.");
			}
		}

		@Override
		public boolean getToggleState() {
			return currentStatus;
		}
	}

	/**
	 * The toggle state is read live from the column model, so it is false when the constructor
	 * runs before the table exists.
	 */
	public class ShowTimeColumnAction extends
			ToggleableAbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public ShowTimeColumnAction() {
			super("action.review.showTimeColumn", false);
			setToggleState(getToggleState());
		}

		public void actionPerformed(ActionEvent e) {
			hideShowColumn(ActivityContributionTableModel.TIME);
			setToggleState(getToggleState());
			updateDisplay();
		}

		@Override
		public boolean getToggleState() {
			boolean currentStatus = false;
			if (getTableColumnModel() != null) {
				currentStatus = getTableColumnModel().isColumnVisible(ActivityContributionTableModel.TIME);
			}
			return currentStatus;
		}

	}

	/**
	 * Marks the model's selected contributions correct.
	 */
	public class MarkCorrectAction extends AbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public MarkCorrectAction() {
			super("action.review.markCorrect", true);
		}

		public void actionPerformed(ActionEvent e) {
			markCorrectness(true);
		}

	}

	/**
	 * Removes the correct mark from the model's selected contributions.
	 */
	public class RemoveCorrectAction extends AbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public RemoveCorrectAction() {
			super("action.review.markIncorrect", true);
		}

		public void actionPerformed(ActionEvent e) {
			markCorrectness(false);
		}

	}

	/**
	 * The table selection is cleared after hiding; showSelectedContributions only restores the
	 * selection when showing.
	 */
	public class HideSelectedResponsesAction extends
			AbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public HideSelectedResponsesAction() {
			super("action.review.hideSelected", true);

		}

		public void actionPerformed(ActionEvent e) {
			showSelectedContributions(false);
			clearTableSelection();
		}
	}

	/**
	 * Shows the selected rows again and restores their selection.
	 */
	public class ShowSelectedResponsesAction extends
			AbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public ShowSelectedResponsesAction() {
			super("action.review.showSelected", true);
		}

		public void actionPerformed(ActionEvent e) {
			showSelectedContributions(true);
		}
	}

	/**
	 * Selects every table row, which the selection listener reports to the model.
	 */
	public class SelectAllContributionsAction extends
			AbstractExtensionAction {
		private static final long serialVersionUID = 1L;

		public SelectAllContributionsAction() {
			super("action.review.selectAll", true);
		}

		public void actionPerformed(ActionEvent e) {
			selectAllContributions(true);
		}

	}

	/**
	 * Base for every action here: the display name comes from the resource key plus ".text", and
	 * Toggle starts false.
	 */
	private abstract class AbstractExtensionAction extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;
		private String actionKey;

		/**
		 * Creates a basic MasterBaseAbstractAction for inclusion in the review panel,
		 * optionally registered as its own buddy action.
		 */
		public AbstractExtensionAction(String actionKey,
				boolean allowOptionalBuddyAction) {
			super(ActivityTableExtension.this.getResourceManager(), actionKey);
			this.actionKey = actionKey;
			if (allowOptionalBuddyAction)
				setBuddyAction(actionKey);
			putValue("Name", ActivityTableExtension.this.getResourceManager().lookupMessage(
					actionKey + ".text"));
			// by default this should always start in a disabled(off) state.
			putValue("Toggle", false);
		}

		public void setBuddyAction(String buddyAction) {
			putValue("BuddyAction", actionKey);
		}

		public void setCategory(String categoryName) {
			putValue("Category", categoryName);
		}

		public void setGroup(String groupName) {
			putValue("GroupName", groupName);
		}
	}

	/**
	 * Row popup handling: it checks for the popup trigger on press, release and click, since
	 * platforms differ on which event is the trigger.
	 */
	class PopupListener extends MouseAdapter {
		private ActivityContributionTable myTable = null;
		private JPopupMenu myPopupMenu = null;

		public PopupListener(ActivityContributionTable t, JPopupMenu popup) {
			super();
			this.myTable = t;
			this.myPopupMenu = popup;
		}

		public void mouseClicked(MouseEvent e) {
			showPopup(e);
		}

		public void mousePressed(MouseEvent e) {
			// A press with no selected rows tells the application nothing is selected.
			if (myTable.getSelectedRowCount() == 0) {
				notifyNoItemsSelected();
			}
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Point p = e.getPoint();
				int selectedRowIndex = myTable.rowAtPoint(p);
				ListSelectionModel rowSM = myTable.getSelectionModel();
				// Right-clicking a selected row keeps a multi-row selection; an unselected row
				// becomes the only selection. Example: rows 1 to 3 selected, right-click row 2
				// keeps 1 to 3, right-click row 5 selects only 5.
				if (rowSM.isSelectedIndex(selectedRowIndex)) {
					rowSM.addSelectionInterval(selectedRowIndex,
							selectedRowIndex);
				} else {
					rowSM.setSelectionInterval(selectedRowIndex,
							selectedRowIndex);
				}
				myPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	class ChangedColumnModelListener implements TableColumnModelListener {
		/**
		 * When the response column is visible and a column width changes, its width becomes the
		 * math image width and row heights are recomputed; with an offset of 0, a width of 300
		 * gives 300.
		 */
		public void columnMarginChanged(ChangeEvent e) {
			int MATH_IMAGE_OFFSET = 0;
			if (getTableColumnModel().isColumnVisible(ActivityContributionTableModel.CONTRIBUTION)) {
				int currentWidth = getTableColumnModel()
						.getColumnByModelIndex(ActivityContributionTableModel.CONTRIBUTION).getWidth()
						- MATH_IMAGE_OFFSET;
				myTable.setCurrentMathImageWidth(currentWidth);
				myTable.refreshTableRowsHeight(true);
			}
		}

		public void columnAdded(TableColumnModelEvent e) {
		}

		public void columnRemoved(TableColumnModelEvent e) {
		}

		public void columnMoved(TableColumnModelEvent e) {
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}

	/**
	 * Header popup with toggle items for the name, response and time columns, built from the
	 * shared toggle actions so checks and enablement follow them.
	 */
	class TableHeaderPopupMenu extends MouseAdapter {
		private ActivityContributionTable myTable = null;
		private JPopupMenu myPopupMenu = null;
		// note these are toggle menu items for each column
		private JTIToggleButtonMenuItem studentColumnMenuItem = null;
		private JTIToggleButtonMenuItem responseColumnMenuItem = null;
		private JTIToggleButtonMenuItem timeColumnMenuItem = null;

		public TableHeaderPopupMenu(ActivityContributionTable t) {
			super();
			this.myTable = t;
			createPopupMenu();
		}

		private void createPopupMenu() {
			myPopupMenu = new JPopupMenu();
			studentColumnMenuItem = createToggleMenuItemFromAction(getAction("action.review.showNameColumn"));
			responseColumnMenuItem = createToggleMenuItemFromAction(getAction("action.review.showResponseColumn"));
			timeColumnMenuItem = createToggleMenuItemFromAction(getAction("action.review.showTimeColumn"));

			myPopupMenu.add(studentColumnMenuItem);
			myPopupMenu.add(responseColumnMenuItem);
			myPopupMenu.add(timeColumnMenuItem);
		}

		/**
		 * Every header click flips the stored direction of the last sorted column and recomputes
		 * row heights.
		 */
		public void mouseClicked(MouseEvent e) {
			myTable.refreshTableRowsHeight();
			mSortableModel
					.setLastSortedColumAscending(!mSortableModel
							.isLastSortedColumnAscending());

		}

		public void mousePressed(MouseEvent e) {
			// Suspends selection listening; a later press on the table body or select all resumes
			// it.
			contribSelectionListener.suspendListening();
			showPopupHeader(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopupHeader(e);
		}

		public void showPopupHeader(MouseEvent e) {
			// No popup for an EmptyActivityModel; the time item is offered only for QP models.
			if (e.isPopupTrigger()
					&& !(myTable.getActivityModel() instanceof EmptyActivityModel)) {
				if (myTable.getActivityModel().isQP()) {
					timeColumnMenuItem.setVisible(true);
				} else
					timeColumnMenuItem.setVisible(false);
				myPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

	}

	/**
	 * Class start and end need no work in this view.
	 */
	public void classEnded() {

	}

	public void classStarted() {

	}

	/**
	 * Only a table sorted by the participant column needs re-sorting when name formatting changes;
	 * the selection is copied first because re-sorting moves rows.
	 */
	public void nameFormatChanged() {
		if (mSortableModel.getLastSortedColumn() == ActivityContributionTableModel.PARTICIPANT) {
			ArrayList<IContributionId> currentlySelectedContributionIds = getCurrentlySelectedContributionIds();
			ArrayList<IParticipant> currentlySelectedParticipantsWithoutContributions = getCurrentlySelectedParticipantsWithoutContributions();
			mSortableModel.setSortingStatus(mSortableModel
					.getLastSortedColumn(), mSortableModel
					.isLastSortedColumnAscending());
			updateDisplay();
			restoreContributionSelectionInTable(
					currentlySelectedContributionIds,
					currentlySelectedParticipantsWithoutContributions);
		}

	}

	public void showingCorrectChanged(boolean showing) {
		updateDisplay();
	}

	/**
	 * Keeps the caller's set object itself, then recomputes action enablement for the new
	 * selection.
	 */
	public void announceSelectedUncontributedParticipants(
			Set<IParticipant> selectedParticipantsWithoutContributions) {
		selectedParticipantsWithoutContributionsInTable = selectedParticipantsWithoutContributions;
		enableContributionActions();
	}

	public Set<IParticipant> getSelectedUncontributedParticipantSet() {
		return selectedParticipantsWithoutContributionsInTable;
	}

	public void setDataViewSettings(IDataViewSettings settings) {
		this.dataViewSettings = settings;
	}
	
	public IDataViewSettings getDataViewSettings() {
		return this.dataViewSettings;
	}

	/**
	 * Base for the column and response toggles: Toggle is true and each starts enabled.
	 */
	private abstract class ToggleableAbstractExtensionAction extends AbstractExtensionAction 
		implements ToggleAbstractAction
	{
		private static final long serialVersionUID = 1L;

		public ToggleableAbstractExtensionAction(String actionKey, boolean allowOptionalBuddyAction) {
			super(actionKey, allowOptionalBuddyAction);
			putValue("Toggle", true);
			setEnabled(true);
		}
		/**
		 * Writes Swing's standard selected property, which buttons built from the action follow,
		 * and passes the same state to ActionSupportForJDK5.
		 */
		public void setToggleState(boolean isToggled) {
			putValue(Action.SELECTED_KEY,isToggled);
			ActionSupportForJDK5.setActionSelected(this, isToggled);
		}
	}
}
