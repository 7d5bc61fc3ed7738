/*
 * Shows the people of the selected class period in a sortable six-column Swing table and keeps it
 * in step with the application selection, the roster model, the class session and participant
 * status. ClassRosterTableModel reads people straight from the current classPeriod, RosterSorter
 * wraps it, and ClassRosterTable with two renderers draws it, so every lookup by row first maps a
 * view row to a model row through the sorter. Selection flows both ways: RosterSelectionListener
 * pushes table selection to the application selection manager, and selectionChanged mirrors
 * incoming selections back or switches to a new period. Column order, widths and sort order are
 * saved per class name through the property manager and restored by updateTableSettings, and the
 * notRestoringTableSettings flag keeps a restore from being saved back. Roster and session events
 * refire a whole-table change and drop the cached popup menu so that it is rebuilt on next use.
 */
package com.ti.et.classws.gui.roster;

import com.ti.eps.nav.host.actionSupport.NameFormat;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.RosterElement;
import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.LabeledPanel;
import com.ti.et.classws.gui.classQueueHistory.ClassQueueHistoryDropListener;
import com.ti.et.classws.gui.utilities.GuiUtils;
import com.ti.et.classws.gui.utilities.OnScreenPopupMenu;
import com.ti.et.classws.gui.utilities.TableSorter;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.plaf.PreviewViewport;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Implements the roster table.
 * 
 */

public class RosterTable extends LabeledPanel implements SelectionListener {
	/**
	 * Needed for Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Font size of the roster cells
	 */
	public final static int ROSTER_CELLS_FONT_SIZE = 12;

	/**
	 * Key to get the roster table settings
	 */
	private final static String ROSTER_TABLE_SETTINGS_SUBKEY = "TableSettings.";

	/**
	 * Key to get the roster table sort order
	 */
	private final static String SORT_ORDER_SUBKEY = "SortOrder.";

	/**
	 * Key to get the roster table column width
	 */
	private final static String COLUMN_WIDTH_SUBKEY = "ColumnWidth.";

	/**
	 * Key to get the roster table column order
	 */
	private final static String COLUMN_ORDER_SUBKEY = "ColumnOrder.";

	/**
	 * Key to get the roster table sort order
	 */
	private final static String SORT_ORDER_KEY = ROSTER_TABLE_SETTINGS_SUBKEY
			+ SORT_ORDER_SUBKEY;
	/**
	 * Key to get the roster table column width
	 */
	private final static String COLUMN_WIDTH_KEY = ROSTER_TABLE_SETTINGS_SUBKEY
			+ COLUMN_WIDTH_SUBKEY;

	/**
	 * Key to get the roster table column order
	 */
	private final static String COLUMN_ORDER_KEY = ROSTER_TABLE_SETTINGS_SUBKEY
			+ COLUMN_ORDER_SUBKEY;

	/**
	 * Index of the picture column.
	 */
	private static final int COL_IMAGE = 0;

	/**
	 * Index of the nick name column.
	 */
	private static final int COL_NICK_NAME = 1;

	/**
	 * Index of the first name column.
	 */
	private static final int COL_FIRST_NAME = 2;

	/**
	 * Index of the last name column.
	 */
	private static final int COL_LAST_NAME = 3;

	/**
	 * Index of the user name column.
	 */
	private static final int COL_USER_NAME = 4;

	/**
	 * Index of the student ID column.
	 */
	private static final int COL_STUDENT_ID = 5;

	/**
	 * Count of columns in the table.
	 */
	private static final int COL_COUNT = 6;

	/**
	 * Needed for the Logger call.
	 */
	private static final Logger LOGGER = Logger.getLogger(RosterTable.class
			.getName());

	/**
	 * Selection manager.
	 */
	private final SelectionManager selectionMgr;

	/**
	 * GUI control.
	 */
	private final ClassRosterTable table;

	/**
	 * Table model for the roster.
	 */
	private final ClassRosterTableModel crTableModel;

	/**
	 * Table sorter.
	 */
	private final RosterSorter sorterTableModel;

	/**
	 * Table model used by the table
	 */
	private final TableModel tableModel;

	/**
	 * Keeps track of the roster and its students
	 */
	private final Roster rosterModel;

	/**
	 * The selected class period
	 */
	private ClassPeriod classPeriod;

	/**
	 * The action for the popup menu button.
	 */
	private final Action popupAction = new PopupAction();

	/**
	 * All right clicking is handled by this.
	 */
	private OnScreenPopupMenu popupMenu;

	/**
	 * Used for reading and storing the application properties
	 */
	private final PropertyManager propertyManager;

	/**
	 * Drop target for drag and drop.
	 */
	private DropTarget dropTarget;

	/**
	 * Static and overwritten by each constructor call, so every instance uses the application
	 * passed most recently; setupTableActions and launchEditor look up their actions through it.
	 */
	private static ClassApplication mClassApp;

	/**
	 * Supplies the column header labels, dialog texts, tooltips and status icons used throughout
	 * the table.
	 */
	private final IResourceManagement mResourceManager;

	/**
	 * The order of these steps matters: classPeriod and sorterTableModel must be assigned before
	 * new ClassRosterTable, because its constructor calls updateTableSettings, which reads both,
	 * and the model's row count depends on classPeriod.
	 */
	RosterTable(SelectionManager selectionMgr, HostModelManager manager,
			PropertyManager propertyManager, ClassApplication app) {
		// reset RosterPopupFactory models
		RosterPopupFactory.setClassActionManager((ClassActionManager) app
				.getActionManager());
		// The popup factory is configured before any popup can be triggered, because
		// popupTriggered builds menus through it.
		RosterPopupFactory.setResourceManager(app.getResourceManager());
		mClassApp = app;
		this.mResourceManager = mClassApp.getResourceManager();

		this.propertyManager = propertyManager;
		this.rosterModel = manager.getRoster();
		this.selectionMgr = selectionMgr;
		// Captures the period selected at construction; afterwards classPeriod changes only in
		// selectionChanged when a different period arrives.
		this.classPeriod = getClassPeriod();

		// create table model and table sorter
		this.crTableModel = new ClassRosterTableModel();
		// the sorter model
		this.sorterTableModel = new RosterSorter(crTableModel);
		// and set the table model that the table will use to this sorter..
		this.tableModel = sorterTableModel;

		// initialize table object based on sorter model
		table = new ClassRosterTable(tableModel);
		// When a keystroke starts a cell edit, the editor component takes keyboard focus instead
		// of the table keeping it.
		table.setSurrendersFocusOnKeystroke(true);
		// use the table header with sorter table
		sorterTableModel.setTableHeader(table.getTableHeader());

		// Runs after the table constructor has already restored stored settings, and sets last
		// name and then first name to ascending on the sorter.
		setupSorter(sorterTableModel);
		// Must follow table creation because the key bindings are installed on the table's own
		// input and action maps.
		setupTableActions();
		// Wires the mouse, selection, column, roster, sort and session listeners; all of them
		// assume the table and models above already exist.
		setupListeners();

		// place table in scroll pane
		JScrollPane sp = new JScrollPane(table) {
			/**
			 * Needed for Serializable
			 */
			private static final long serialVersionUID = 1L;

			// The scroll pane uses a PreviewViewport in place of the default viewport, so the
			// table is shown inside that viewport class.
			@Override
			protected JViewport createViewport() {
				return new PreviewViewport();
			}
		};
		// Handles clicks on the empty part of the scroll pane below the rows. Each of press,
		// release and click clears the application selection, and each checks isPopupTrigger
		// because platforms differ on which of these events is the popup trigger.
		sp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// clicks on the scroll pane outside the table clear the
				// selection
				NavCompLocator.getInstance().getAppSelectionManager()
						.setSelection(new EmptySelection());
				if (e.isPopupTrigger()) {
					popupTriggered(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				NavCompLocator.getInstance().getAppSelectionManager()
						.setSelection(new EmptySelection());
				if (e.isPopupTrigger()) {
					popupTriggered(e);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				NavCompLocator.getInstance().getAppSelectionManager()
						.setSelection(new EmptySelection());
				if (e.isPopupTrigger()) {
					popupTriggered(e);
				}
			}
		});
		// The scroll pane holding the table becomes this panel's content.
		add(sp);

	}

	// Focus Support
	public boolean isFocusOnTable() {
		// True only when the table itself owns focus; a cell editor that has focus makes this
		// false.
		return table.isFocusOwner();
	}

	public void setFocusOnTable() {
		// Asks for focus without raising the window; the request can be refused if the window is
		// not focused.
		table.requestFocusInWindow();
	}

	// called from the constructor to get the selected class
	private ClassPeriod getClassPeriod() {
		// Reads the period from the selection manager passed to the constructor, not from the
		// application selection manager.
		return selectionMgr.getSelectedClassPeriod();
	}

	private void setupSorter(RosterSorter sorter) {
		// default sort: last name, then first name
		sorter.setSortingStatus(COL_LAST_NAME, TableSorter.ASCENDING);
		sorter.setSortingStatus(COL_FIRST_NAME, TableSorter.ASCENDING);
	}

	/**
	 * Bindings go in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so Shift+F10 and the edit
	 * shortcuts work while a cell editor inside the table has focus. Each of the three edit
	 * actions must be registered in the action manager under these names, because copy.getValue
	 * and the others are called on the result here during construction.
	 */
	private void setupTableActions() {
		// add contextually valid popup menu
		InputMap map = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap atMap = table.getActionMap();
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10,
				InputEvent.SHIFT_MASK, false), "popupTriggered");
		atMap.put("popupTriggered", popupAction);

		// Cut - Copy - Paste
		Action copy = mClassApp.getActionManager().getAction(
				"action.classws.edit.copy");
		// The table reuses each application action's own accelerator keystroke, so changing the
		// accelerator on the action changes the table binding too.
		map.put((KeyStroke) copy.getValue(Action.ACCELERATOR_KEY),
				"action.classws.edit.copy");
		atMap.put("action.classws.edit.copy", copy);

		Action cut = mClassApp.getActionManager().getAction(
				"action.classws.edit.cut");
		map.put((KeyStroke) cut.getValue(Action.ACCELERATOR_KEY),
				"action.classws.edit.cut");
		atMap.put("action.classws.edit.cut", cut);

		Action paste = mClassApp.getActionManager().getAction(
				"action.classws.edit.paste");
		map.put((KeyStroke) paste.getValue(Action.ACCELERATOR_KEY),
				"action.classws.edit.paste");
		atMap.put("action.classws.edit.paste", paste);
	}

	/**
	 * Registers this table with the roster model, the sorter, the class session and its own column
	 * and selection models; these are the only places that react to outside changes.
	 */
	private void setupListeners() {
		table.addMouseListener(new TableMouseListener());
		table.getSelectionModel().addListSelectionListener(
				new RosterSelectionListener());
		table.getColumnModel().addColumnModelListener(
				new MyTableColumnModelListener(table));
		rosterModel.addRosterListener(new RosterTableListener());
		sorterTableModel.addTableModelListener(new TableDataChangedListener());
		ClassSession.addListener(new ClassSessionListener());

		// Drops onto the table are handled by ClassQueueHistoryDropListener.
		dropTarget = new DropTarget(table, new ClassQueueHistoryDropListener());
	}

	/**
	 * Change selection based on mouse location.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	private void changeSelection(MouseEvent e) {
		// Keeps an existing multi-row selection when the right-click lands on one of its rows;
		// otherwise only the clicked row becomes selected.
		int row = table.rowAtPoint(e.getPoint());
		// set the selection
		if (!table.getSelectionModel().isSelectedIndex(row)) {
			table.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Something has triggered the popup.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	private void popupTriggered(MouseEvent e) {
		// The menu is built once and cached; the roster listener and the selection listener reset
		// it to null so the next trigger rebuilds it for the current roster and period. A null
		// result from the factory leaves the cache empty, so the factory is asked again on the
		// next trigger.
		if (popupMenu == null) {
			// dynamically populate the context sensitive roster popup menu
			popupMenu = RosterPopupFactory.createPopupMenu(this.rosterModel,
					this.classPeriod);
			// if there is nothing, then nothing to show
			if (popupMenu == null) {
				return;
			}
		}
		// Coordinates are taken relative to the event's component, which is the table, the scroll
		// pane, or this panel for the keyboard-built event from PopupAction.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * The index is a view position. For an index at or past the column count, -1 is returned; for
	 * example, index 6 with the six columns gives -1.
	 */
	public int getColumnWidth(int index) {

		int returnVal = 0;
		if (index >= table.getColumnCount()) {
			returnVal = -1;
		} else {
			returnVal = table.getColumnModel().getColumn(index)
					.getPreferredWidth();
		}

		return returnVal;
	}

	/**
	 * A whole-table change makes JTable drop its row selection, which would reach
	 * RosterSelectionListener and be pushed out as a new selection. The application selection
	 * manager is told to ignore selections around the change, and the finally block clears that
	 * flag even if firing throws.
	 */
	private void rosterTableChanged() {
		try {
			if (NavCompLocator.getInstance().getAppSelectionManager() != null) {
				NavCompLocator.getInstance().getAppSelectionManager()
						.setIgnoreSelection(true);
			}
			ClassRosterTableModel model = crTableModel;
			// Fired on the unsorted model with the sorter as source; a TableModelEvent built from
			// a source alone covers every row and every column, so all rows are reread from
			// classPeriod.
			model.fireTableChanged(new TableModelEvent(tableModel));
		} finally {
			if (NavCompLocator.getInstance().getAppSelectionManager() != null) {
				NavCompLocator.getInstance().getAppSelectionManager()
						.setIgnoreSelection(false);
			}
		}

	}

	/**
	 * Runs on a left double-click. It ends any cell edit, then opens the edit-student action for
	 * the selected person, or the teacher preferences action when editing is disabled and that
	 * person is a teacher.
	 */
	private void launchEditor() {
		try {
			// Any exception while ending the current edit is logged, and the method carries on to
			// act on the selection.
			table.getCellEditor().stopCellEditing();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}

		// The selection comes from the application selection manager, not the table, so it is
		// whatever RosterSelectionListener last pushed.
		Selection selection = NavCompLocator.getInstance()
				.getAppSelectionManager().getSelection();
		// can only edit persons...
		if (selection instanceof PersonSelection) {
			// With several people selected, only the first one in the selection is edited.
			Person person = ((PersonSelection) selection).getPersons()[0];
			Action a1 = mClassApp.getActionManager()
					.getAction("action.classws.classroom.editStudent");
			Action preferencesAction = mClassApp
					.getActionManager().getAction(
							"action.classws.file.teacherPreferences");
			ClassBaseAbstractAction launchLivePresenterWndwAction = (ClassBaseAbstractAction) mClassApp
					.getActionManager().getAction(
							"action.classws.tools.livePresenter");

			// Enable states are recomputed here so the isEnabled tests below reflect the current
			// selection; the three actions must be ClassBaseAbstractAction instances, or the casts
			// fail.
			launchLivePresenterWndwAction.updateEnableState();
			((ClassBaseAbstractAction) a1).updateEnableState();
			((ClassBaseAbstractAction) preferencesAction).updateEnableState();

			// The person is passed as the event source so the action knows whom to act on.
			if (a1.isEnabled()) {
				a1.actionPerformed(new ActionEvent(person,
						0, "Edit"));
			} else if (person instanceof Teacher && preferencesAction.isEnabled()) {
				preferencesAction.actionPerformed(new ActionEvent(person,
						0, "Preferences"));
			}
		}
	}

	/**
	 * @see com.ti.eps.nav.host.gui.selection.SelectionListener#selectionChanged(com.ti.eps.nav.host.gui.selection.SelectionEvent)
	 */
	public void selectionChanged(SelectionEvent event) {
		// if the class period in the event is the class period we are set to
		// then update the selection, otherwise switch to the new class period
		ClassPeriod newPeriod = event.getSelectionManager()
				.getSelectedClassPeriod();
		// Periods are compared by identity, so a different ClassPeriod object counts as a switch
		// even if it describes the same class. For the same period, a person selection is mirrored
		// into the rows and any other selection clears them.
		if (newPeriod == classPeriod) {
			JTable table = this.table;
			ListSelectionModel listModel = table.getSelectionModel();
			final ClassRosterTableModel model = this.crTableModel;
			if ((event.getSelection() instanceof PersonSelection)) {

				// handle person selection
				PersonSelection personSelection = (PersonSelection) event
						.getSelection();
				// The adjusting flag serves as an echo guard. RosterSelectionListener holds it
				// true while it pushes this table's own selection to the manager, so an event that
				// arrives then is that echo: the flag is reset and nothing is reapplied.
				if (listModel.getValueIsAdjusting()) {
					listModel.setValueIsAdjusting(false);
					return;
				}
				// While adjusting, each row added below makes RosterSelectionListener return at
				// once. The final setValueIsAdjusting(false) sends a single non-adjusting event,
				// after which the listener pushes the resulting person list once.
				listModel.setValueIsAdjusting(true);
				try {
					// Loop according to view index but translate to model index
					// to get correct row
					table.clearSelection();
					// Rows are visited in view order, and each is mapped to its model row to fetch
					// the person. For example, if the sort puts model row 4 at view row 0, view
					// row 0 is selected when the person at model row 4 is in the selection.
					for (int viewIndex = 0; viewIndex < model.getRowCount(); viewIndex++) {
						int modelIndex = sorterTableModel
								.modelIndex(viewIndex);
						Person person = (Person) model.getValueAt(modelIndex);

						if (personSelection.contains(person)) {
							table.addRowSelectionInterval(viewIndex, viewIndex);
						}
					}
				} finally {
					listModel.setValueIsAdjusting(false);
				}
			} else {
				// Clearing inside an adjusting pair makes the clear reach RosterSelectionListener
				// as one final event.
				listModel.setValueIsAdjusting(true);
				table.clearSelection();
				listModel.setValueIsAdjusting(false);
			}
		} else {
			// a new class has been selected, so update the table
			classPeriod = newPeriod;
			// Restores the new class's stored column order, widths and sort before the data is
			// refired, so the rows appear directly in that class's layout.
			this.table.updateTableSettings();
			rosterTableChanged();
		}
	}

	/**
	 * TableModel implementation for displaying content in the table.
	 */
	private class ClassRosterTableModel extends AbstractTableModel {
		/**
		 * Needed for Serializable
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			// With no period selected the table has zero rows, and every other lookup in this
			// model returns null or throws.
			return (classPeriod == null) ? 0 : getClassMembers().size();
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return COL_COUNT;
		}

		/**
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
		 *      int)
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {

			// rowIndex is a model row in the current member list. The list includes the teacher
			// only when isTeacherPresent is true, so the same index can name different people
			// after that setting changes.
			if (classPeriod == null) {
				throw new IllegalArgumentException("No class set");
			}

			Person p = getClassMembers().get(rowIndex);

			try {
				switch (columnIndex) {
				case COL_IMAGE:
					p.setPicture((Image) value);
					break;
				case COL_NICK_NAME:
					// Nickname uses are counted before and after the change, and the warning
					// appears only if the count changed and is now above one. For example, with
					// another student already called "Sam", renaming this one to "Sam" goes from 1
					// to 2 and warns. If this person was already "Sam", the count stays 2 and
					// there is no warning.
					int uses = classPeriod.countNickNameUses((String) value);
					p.getName().setNickName((String) value);
					int newUses = classPeriod.countNickNameUses((String) value);
					if (uses != newUses && newUses > 1) {
						JOptionPane
								.showMessageDialog(
										RosterTable.this,
										MessageUtils
												.formatMessage(
														"warning.dupNickName.text",
														(String) value),
										mResourceManager
												.lookupMessage("warning.dupNickName.title"),
										JOptionPane.WARNING_MESSAGE);
					}
					break;
				case COL_FIRST_NAME:
					// Name fields and the user name are not written while the name format is
					// HIDDEN.
					if (NameFormatManager.getCurrenNameFormat() != NameFormat.HIDDEN) {
						p.getName().setFirstName((String) value);
					}
					break;
				case COL_LAST_NAME:
					if (NameFormatManager.getCurrenNameFormat() != NameFormat.HIDDEN) {
						p.getName().setLastName((String) value);
					}
					break;
				case COL_USER_NAME:
					if (NameFormatManager.getCurrenNameFormat() != NameFormat.HIDDEN) {
						p.getUserInfo().setUserName((String) value);
					}
					break;
				case COL_STUDENT_ID:
					// Only students carry a school ID; the value is dropped for a teacher row.
					if (p instanceof Student) {
						((Student) p).setSchoolStudentID((String) value);
					}
					break;
				default:
					LOGGER.log(Level.FINE, "Illegal column (" + columnIndex
							+ ")");
				}
				// Reached only when the setter did not throw, so a rejected value sends no row
				// update.
				this.fireTableRowsUpdated(rowIndex, rowIndex);
			} catch (DuplicateUserNameException duplicateUserNameException) {
				// The duplicate user name reported by the exception is shown in a warning over the
				// application frame.
				final String message = MessageUtils.formatMessage(
						"error.dupUserName.text",
						duplicateUserNameException.getUserName());

				JOptionPane.showMessageDialog(NavCompLocator.getInstance()
						.getAppUtils().getAppFrame(), message,
						MessageUtils.lookupMessage("error.dupUserName.title"),
						JOptionPane.WARNING_MESSAGE);

			} catch (InvalidInformationException invalidInformationException) {

				// Each known invalid-field type picks its own message key. An unknown type falls
				// back to the generic invalid-data text and is logged at FINE.
				int type = invalidInformationException.getType();
				String message = null;
				if (type == InvalidInformationException.FIRST_NAME) {
					message = MessageUtils.formatMessage(
							"error.invalidStudentFirstName.text",
							invalidInformationException.getInvalidString());
				} else if (type == InvalidInformationException.LAST_NAME) {
					message = MessageUtils.formatMessage(
							"error.invalidStudentLastName.text",
							invalidInformationException.getInvalidString());
				} else if (type == InvalidInformationException.NICK_NAME) {
					message = MessageUtils.formatMessage(
							"error.invalidStudentNickName.text",
							invalidInformationException.getInvalidString());
				} else if (type == InvalidInformationException.PASSWORD) {
					message = MessageUtils.formatMessage(
							"error.invalidStudentPassword.text",
							invalidInformationException.getInvalidString());
				} else if (type == InvalidInformationException.USER_NAME) {
					message = MessageUtils.formatMessage(
							"error.invalidStudentUserName.text",
							invalidInformationException.getInvalidString());
				} else {
					message = MessageUtils.formatMessage(
							"error.invalidStudentData.text",
							invalidInformationException.getInvalidString());
					LOGGER.fine("Missing type of invalid student data");
				}
				JOptionPane.showMessageDialog(NavCompLocator.getInstance()
						.getAppUtils().getAppFrame(), message,
						mResourceManager
								.lookupMessage("error.invalidStudentData.title"),
						JOptionPane.WARNING_MESSAGE);
			}
		}

		/**
		 * The teacher row appears only when the property manager enables teacher-in-class-view and
		 * the roster has a teacher with user info. classPeriod must be non-null, which every
		 * caller checks first.
		 */
		private boolean isTeacherPresent() {
			return propertyManager.isTeacherInClassView()
					&& ((classPeriod.getRoster().getTeacher() != null) && (classPeriod
							.getRoster().getTeacher().getUserInfo() != null));
		}

		private List<? extends Person> getClassMembers() {
			// The list is fetched anew on each call, so rows always reflect the period's current
			// members rather than a snapshot.
			return (isTeacherPresent() ? classPeriod.getPeople() : classPeriod
					.getStudents());
		}

		public Object getValueAt(int rowIndex) {
			// Null for no period or for an index past the end of the members, for example a stale
			// row index after students were removed.
			return (classPeriod == null) ? null
					: ((rowIndex >= getClassMembers().size()) ? null : (Person) getClassMembers()
							.get(rowIndex));
		}

		/**
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is read-only through the table.
			return false;
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */

		public Object getValueAt(int rowIndex, int columnIndex) {

			Object value = null;

			Person person = (Person) getValueAt(rowIndex);

			switch (columnIndex) {
			case COL_IMAGE: {
				ParticipantStatus status = null;
				// Without a locator the status stays null, and the icon is chosen for a null
				// status.
				if (null != NavCompLocator.getInstance()) {
					status = NavCompLocator.getInstance()
							.getParticipantStatusManager().getStatus(person);
				}

				try {
					// The warning flag is recomputed each time the picture cell is read. If that
					// throws, the failure is logged at INFO and the person keeps the flag it had.
					person.setShouldWarning(RosterGuiUtils
							.shouldWarningStudentIcon(person));
				} catch (Exception exp) {
					LOGGER.info("Version information not available for:"
							+ person.getNickName());
				}

				// Icons are requested at 16 pixels and the cell value is the Image, which
				// RosterTableImageRenderer wraps in an icon.
				value = person.getIconNameForStatus(status,
						16,
						person.isShouldWarning(), mResourceManager).getImage();

				break;
			}
			case COL_NICK_NAME: {
				// A teacher row shows the localized "teacher" text in place of a nickname, and the
				// other text columns below stay blank for anyone who is not a Student.
				if (person instanceof Teacher) {
					value = mResourceManager.lookupMessage("teacher");
				} else {
					value = person.getNickName();
				}
				break;
			}
			case COL_FIRST_NAME:
				if (person instanceof Student) {
					value = person.getFirstName();
				} else {
					value = "";
				}
				break;

			case COL_LAST_NAME:
				if (person instanceof Student) {
					value = person.getLastName();
				} else {
					value = "";
				}
				break;

			case COL_USER_NAME:
				if (person instanceof Student) {
					value = person.getUserInfo().getUserName();
				} else {
					value = "";
				}
				break;

			case COL_STUDENT_ID:
				if (person instanceof Student) {
					value = ((Student) person).getSchoolStudentID();
				} else {
					value = "";
				}

				break;

			default:
				LOGGER.log(Level.FINE, "Illegal column (" + columnIndex + ")");
			}
			return value;
		}
	}

	/**
	 * The text renderer used for all the cells in the table.
	 */
	private class RosterTableTextRenderer extends DefaultTableCellRenderer {
		/**
		 * Generated serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable jtable,
				Object object, boolean isSelected, boolean flag, int row,
				int cellNumber) {

			// The default renderer returns itself, so comp and this are the same label and the
			// font set at the end applies to what is returned.
			Component comp = super.getTableCellRendererComponent(jtable,
					object, isSelected, flag, row, cellNumber);

			// set attributes like color and status like connecting...

			Person person = (Person) crTableModel.getValueAt(sorterTableModel
					.modelIndex(row));

			// Row-specific colours and status styling come from RosterGuiUtils before the
			// selection and status colours below, so the later steps override it where they apply.
			RosterGuiUtils.updateStudentRowAttributes(person, comp);

			// highlight text of cell
			if (isSelected) {
				comp.setForeground(UIManager.getColor("textHighlightText"));
			}

			final ClassRosterTable rtable = (ClassRosterTable) jtable;
			// Runs last so a status colour, with its white text, overrides both the row attributes
			// and the selection text colour set above.
			rtable.updateStatus(comp, row);

			// Set the font size in the cells
			setFont(getFont().deriveFont(getFont().getStyle(),
					ROSTER_CELLS_FONT_SIZE));

			return comp;
		}
	}

	/**
	 * Paints the user icons, sometimes the offline/online status icons on top
	 */
	private class RosterTableImageRenderer extends DefaultTableCellRenderer {
		/**
		 * Needed for Serializable
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// A fresh default renderer supplies the look-and-feel foreground, background and
			// border for this cell's selected and focus state. They are copied onto this label
			// because its text is not used.
			JLabel label = (JLabel) new DefaultTableCellRenderer()
					.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, col);
			this.setForeground(label.getForeground());
			this.setBackground(label.getBackground());
			this.setBorder(label.getBorder());
			this.setText("");
			// The renderer is shared by every row, so text and icon are reset before each cell; a
			// null value leaves the cell blank.
			this.setIcon(null);

			if (value != null) {
				this.setIcon(new ImageIcon((Image) value));
			}

			this.setHorizontalAlignment(CENTER);

			final ClassRosterTable rtable = (ClassRosterTable) table;
			rtable.updateStatus(this, row);

			return this;
		}

	}

	/**
	 * Implements the roster table.
	 */
	private class ClassRosterTable extends JTable implements
			ParticipantStatusManager.Listener {
		/**
		 * Generated serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * A constant of how much the first shade of grey should be muted
		 */
		private final static double SHADE1_PCT = 0.95;

		/**
		 * A shade of grey used to display.
		 */

		private final Color shade1 = new Color(Math.max(
				(int) (getBackground().getRed() * SHADE1_PCT), 0), Math.max(
				(int) (getBackground().getGreen() * SHADE1_PCT), 0), Math
				.max((int) (getBackground().getBlue() * SHADE1_PCT), 0));

		/**
		 * A light grey color used for background
		 */
		private final Color LIGHT_GREY = new Color(229, 229, 229);

		/**
		 * Check to see if it's restoring table settings
		 */
		public boolean notRestoringTableSettings = true;

		/**
		 * Field initializers such as shade1 run after super(model), so they see the table's
		 * default background. Each channel is scaled by 0.95; for example, 255 becomes 242, a
		 * slightly darker grid colour.
		 */
		public ClassRosterTable(TableModel model) {
			super(model);
			this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			this.setShowGrid(true);
			this.setIntercellSpacing(new Dimension(1, 0));
			this.setGridColor(shade1);
			this.setFont(GuiUtils.deriveFont(getFont()));
			this.getTableHeader().setFont(getFont());
			this.getTableHeader().setName("ClassRosterTable.header");

			// picture column
			this.getColumnModel().getColumn(COL_IMAGE)
					.setCellRenderer(new RosterTableImageRenderer());
			this.getColumnModel()
					.getColumn(COL_IMAGE)
					.setHeaderValue(
							mResourceManager
									.lookupMessage("classRoster.tableRoster.pictureColumn.header.label"));

			this.getColumnModel().getColumn(COL_NICK_NAME)
					.setHeaderValue(
							mResourceManager
									.lookupMessage("classRoster.tableRoster.nickNameColumn.header.label"));

			this.getColumnModel().getColumn(COL_NICK_NAME)
					.setCellRenderer(new RosterTableTextRenderer());

			this.getColumnModel()
					.getColumn(COL_FIRST_NAME)
					.setHeaderValue(
							mResourceManager
									.lookupMessage("classRoster.tableRoster.firstNameColumn.header.label"));
			this.getColumnModel().getColumn(COL_FIRST_NAME)
					.setCellRenderer(new RosterTableTextRenderer());

			this.getColumnModel()
					.getColumn(COL_LAST_NAME)
					.setHeaderValue(
							mResourceManager
									.lookupMessage("classRoster.tableRoster.lastNameColumn.header.label"));

			this.getColumnModel().getColumn(COL_LAST_NAME)
					.setCellRenderer(new RosterTableTextRenderer());

			this.getColumnModel()
					.getColumn(COL_USER_NAME)
					.setHeaderValue(
							mResourceManager
									.lookupMessage("classRoster.tableRoster.userNameColumn.header.label"));
			this.getColumnModel().getColumn(COL_USER_NAME)
					.setCellRenderer(new RosterTableTextRenderer());

			this.getColumnModel()
					.getColumn(COL_STUDENT_ID)
					.setHeaderValue(
							mResourceManager
									.lookupMessage("classRoster.tableRoster.studentIDColumn.header.label"));
			this.getColumnModel().getColumn(COL_STUDENT_ID)
					.setCellRenderer(new RosterTableTextRenderer());

			// Applies the stored layout of the initially selected class before the table is shown.
			updateTableSettings();

			// Status changes repaint the table through statusUpdated, so status colours and icons
			// refresh without any model event.
			NavCompLocator.getInstance().getParticipantStatusManager()
					.addListener(this);
		}

		/**
		 * The flag is false for the whole restore so that the moves, width changes and sort
		 * changes made here are not saved back by MyTableColumnModelListener,
		 * ColumnPropertyChangeListener or TableDataChangedListener.
		 */
		private void updateTableSettings() {
			notRestoringTableSettings = false;

			// lets try to restore column sort and column order.
			// if they are not stored for this class, the default is loaded
			HashMap<Integer, Integer> colOrder = null;
			List<Integer> sortOrder = null;

			// first, build the property keys used to store this info
			final String colClassOrdKey;
			final String colClassWidthKey;
			final String sortClassOrdKey;
			// Without a named period the keys stay null, and the concatenations below then look up
			// keys such as "null0", so the defaults apply unless such a key exists.
			if (classPeriod == null || classPeriod.getName() == null) {
				colClassOrdKey = null;
				colClassWidthKey = null;
				sortClassOrdKey = null;
			} else {

				// Keys take the form class name, a dot, then the settings key, with the index
				// appended later. For example, class "P1" gives "P1.TableSettings.ColumnOrder.0"
				// for position 0.
				colClassOrdKey = classPeriod.getName().getName() + "."
						+ COLUMN_ORDER_KEY;
				colClassWidthKey = classPeriod.getName().getName() + "."
						+ COLUMN_WIDTH_KEY;
				sortClassOrdKey = classPeriod.getName().getName() + "."
						+ SORT_ORDER_KEY;

			}

			Properties prop = propertyManager.getApplicationProps();
			int currentColCount = this.getColumnModel().getColumnCount();
			// column order...
			colOrder = new HashMap<Integer, Integer>();
			// Each stored value is the model index for view position i. If any position is missing
			// or does not parse, the whole map is dropped so a partial order is never applied.
			for (int i = 0; i < currentColCount; i++) {
				try {
					colOrder
							.put(i, Integer
									.parseInt(prop.getProperty(colClassOrdKey
											+ Integer.toString(i))));
				} catch (Exception npe) {
					// lets clear out the map, in case partially filled.
					colOrder = null;
					break;
				}
			}
			if (colOrder != null) {
				// Working from the last position down, the wanted column is always at or left of
				// i, so each move leaves the positions already fixed alone. For example, [0,1,2]
				// with stored order [2,0,1]: i=2 moves model 1 to the end, giving [0,2,1]; i=1
				// moves model 0 to position 1, giving [2,0,1]; i=0 is already correct.
				for (int i = currentColCount - 1; i >= 0; i--) {
					if (colOrder.containsKey(i)) {
						this.getColumnModel().moveColumn(
								this.toViewIndex(colOrder.get(i)), i);
					}
				}
			} else {
				// if not stored, we put our columns back to default order
				// (0..n)
				for (int i = currentColCount - 1; i >= 0; i--) {
					// The same descending loop with the identity order puts model column i back at
					// position i.
					this.getColumnModel()
							.moveColumn(this.toViewIndex(i), i);
				}
			}
			for (int i = 0; i < currentColCount; i++) {
				// restore the column width if stored
				String colWidthStr = prop.getProperty(colClassWidthKey
						+ Integer.toString(i));
				// Widths are stored and restored by view position, matching how
				// ColumnPropertyChangeListener and columnMoved write them, so they are applied
				// after the reordering above.
				if (colWidthStr != null) {
					this.getColumnModel().getColumn(i)
							.setPreferredWidth(Integer.parseInt(colWidthStr));
				}
				// Each column gets a width listener here so that later user resizes are saved for
				// the current class.
				this.getColumnModel()
						.getColumn(i)
						.addPropertyChangeListener(
								new ColumnPropertyChangeListener());
			}
			// address sort order: the class's own replaces the one shown, else the default
			for (int i = 0; i < currentColCount; i++) {
				// Clearing every column first keeps the previous class's sort from carrying over
				// to this one.
				sorterTableModel.setSortingStatus(i, TableSorter.NOT_SORTED);
			}
			// Only the presence of entry "0" decides whether the default last-name and first-name
			// sort is applied.
			if (prop.getProperty(sortClassOrdKey + "0") == null) {
				setupSorter(sorterTableModel);
			}
			for (int i = 0; i < currentColCount; i++) {

				sortOrder = null;
				String arSort = prop.getProperty(sortClassOrdKey
						+ Integer.toString(i));
				if (arSort != null) {
					// Each entry holds a column and a sorting status separated by a comma; for
					// example, "3,1" gives column 3 the status 1. A malformed entry throws
					// NumberFormatException out of this method.
					String[] arStr = arSort.split(",", 2);
					sorterTableModel.setSortingStatus(Integer
							.parseInt(arStr[0]), Integer.parseInt(arStr[1]));
				}
			}
			notRestoringTableSettings = true;
		}

		/**
		 * A linear search over view positions for the column showing the given model index; -1 is
		 * returned when no column shows it.
		 */
		public int toViewIndex(int modelIndex) {
			int viewIndex = -1;
			for (int i = 0; i < this.getColumnCount(); i++) {
				if (this.getColumnModel().getColumn(i).getModelIndex() == modelIndex) {
					viewIndex = i;
					break;
				}
			}
			return viewIndex;
		}

		@Override
		public Component prepareEditor(final TableCellEditor editor,
				final int row, final int column) {
			// The editor text gets the normal text colour rather than the selection colour, and a
			// text field has all its text selected so that typing replaces the old value.
			final Component comp = super.prepareEditor(editor, row, column);

			// set the text color....
			comp.setForeground(UIManager.getColor("textText"));

			// Let set text within the text box selected for editing....
			if (comp instanceof JTextField) {
				((JTextField) comp).selectAll();
			}

			return comp;
		}

		/**
		 * The row under the mouse is mapped to a model row before the person is looked up. A
		 * folder-structure send error takes precedence; otherwise the code from RosterGuiUtils
		 * picks one or two messages, and any other code gives null, which shows no tooltip.
		 */
		@Override
		public String getToolTipText(MouseEvent e) {
			String tip = null;
			String errMsg = null;

			if ((null != e) && (null != NavCompLocator.getInstance())) {
				int row = this.rowAtPoint(e.getPoint());
				row = sorterTableModel.modelIndex(row);

				Object value = crTableModel.getValueAt(row);

				if (value instanceof Person) {
					Person person = (Person) value;
					ParticipantStatusManager statusManager = NavCompLocator
							.getInstance().getParticipantStatusManager();
					ParticipantStatus status = statusManager.getStatus(person);

					if (status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
						errMsg = mResourceManager
								.lookupMessage("error.seatingChartView.sendFailed.toolTip");
						tip = errMsg;
					} else {
						int handheldOSVersiontooltip = RosterGuiUtils
								.shouldDisplayToolTip(person);
						switch (handheldOSVersiontooltip) {
						case RosterGuiUtils.DEVICE_OS_LOW_TOOLTIP:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.os.minor.tooltip");
							break;

						case RosterGuiUtils.DEVICE_OS_GREATER_TOOLTIP:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.os.major.tooltip");
							break;

						case RosterGuiUtils.DEVICE_IN_PTT_BY_MHH:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.ptt.tooltip")
									+ ".";
							break;

						case RosterGuiUtils.DEVICE_IN_PTT_BY_MHH_OS_LOW_TOOLTIP:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.ptt.tooltip")
									+ "; "
									+ mResourceManager
											.lookupMessage("seatingChartView.handheld.os.minor.tooltip");
							break;

						case RosterGuiUtils.DEVICE_IN_PTT_BY_MHH_OS_GREATER_TOOLTIP:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.ptt.tooltip")
									+ "; "
									+ mResourceManager
											.lookupMessage("seatingChartView.handheld.os.major.tooltip");
							break;

						case RosterGuiUtils.DEVICE_IN_PTT_WARN:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.mptt.tooltip")
									+ ".";
							break;

						case RosterGuiUtils.DEVICE_IN_PTT_WARN_OS_LOW_TOOLTIP:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.mptt.tooltip")
									+ "; "
									+ mResourceManager
											.lookupMessage("seatingChartView.handheld.os.minor.tooltip");
							break;

						case RosterGuiUtils.DEVICE_IN_PTT_WARN_OS_GREATER_TOOLTIP:
							tip = mResourceManager
									.lookupMessage("seatingChartView.handheld.mptt.tooltip")
									+ "; "
									+ mResourceManager
											.lookupMessage("seatingChartView.handheld.os.major.tooltip");
							break;
						}
					}
				}
			}
			return tip;
		}

		/**
		 * Called when a watched source gets an updated status. Updates the
		 * table repaint.
		 */
		public void statusUpdated(ParticipantStatusManager manager) {
			// The whole table is repainted, and the renderers reread each person's status while
			// painting.
			repaint();
		}

		/**
		 * Update how a component looks depending on the student status
		 * 
		 * @param component
		 *            the component
		 * @param row
		 *            - the view index of the student in the roster table
		 */
		private void updateStatus(Component component, int row) {
			// The row is a view row and is mapped to a model row for the person. A status colour
			// wins over the alternating stripes, so even view rows get light grey and odd rows
			// white only when there is no status colour. A selected row always ends with the
			// selection background, even over a status colour, and then keeps the white text.
			int modelRow = sorterTableModel.modelIndex(row);
			Person person = (Person) crTableModel.getValueAt(modelRow);
			Color color = GuiUtils.colorForStatus(NavCompLocator.getInstance()
					.getParticipantStatusManager().getStatus(person));
			if (color != null) {
				component.setBackground(color);
				component.setForeground(Color.WHITE);
			} else if (!isRowSelected(row)) {
				if (row % 2 == 0) {
					component.setBackground(LIGHT_GREY);
				} else {
					component.setBackground(Color.WHITE);
				}
			}

			if (this.isRowSelected(row)) {
				component.setBackground(getSelectionBackground());
			}
		}
	}

	private class ColumnPropertyChangeListener implements
			PropertyChangeListener {
		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent arg0) {
			// Fires for every property change on a column it is attached to. Widths are saved only
			// for "width" changes, only outside a restore and only when the class has a name.
			int currentColCount = table.getColumnCount();
			int[] columnWidth = new int[currentColCount];
			String nameColClassWidthKey = null;
			if (classPeriod != null && classPeriod.getName() != null)
				nameColClassWidthKey = classPeriod.getName().getName() + "."
						+ COLUMN_WIDTH_KEY;

			// compareTo equal to zero means an exact match of the property name.
			if (table.notRestoringTableSettings && nameColClassWidthKey != null
					&& (arg0.getPropertyName().compareTo("width") == 0)) {

				TableColumnModel tcm = table.getColumnModel();
				int length = tcm.getColumnCount();
				if (length != currentColCount)
					columnWidth = new int[length];
				for (int i = 0; i < length; i++) {
					TableColumn tc = tcm.getColumn(i);
					// Widths are collected in view order, the layout that updateTableSettings
					// reads back by position.
					columnWidth[i] = (tc.getPreferredWidth());
				}
				propertyManager.setFilesColumnWidth(nameColClassWidthKey,
						columnWidth);
			}
		}
	}

	class PopupAction extends AbstractAction {
		/**
		 * Needed for Serializable
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// The keyboard popup is aimed at the bottom-left corner of the selected cell. A
			// synthetic mouse event with click count 1 and the popup-trigger flag set then goes
			// through the same path as a right-click.
			Rectangle rect = table.getCellRect(table.getSelectedRow(),
					table.getSelectedColumn(), false);

			MouseEvent popupEvent = new MouseEvent(RosterTable.this,
					0, 0, 0, rect.x, rect.y
							+ rect.height, 1, true);

			popupTriggered(popupEvent);
		}
	}

	/**
	 * Mouse listener for the roster table.
	 *
	 */
	private class TableMouseListener extends MouseAdapter {

		/**
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {

			// Only events whose source is the table itself are handled. A left double-click on
			// press opens the editor, and a popup trigger selects the row under the mouse first.
			if (e.getSource() == table) {
				if (e.isPopupTrigger()) {
					// Selecting before the popup lets the selection listener publish the clicked
					// row and reset the cached menu before the menu is shown.
					changeSelection(e);
					popupTriggered(e);
				}
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					launchEditor();
				}
			}
		}

		/**
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			// Unlike the other two handlers, release does not check the source, which matters on
			// platforms where release is the popup trigger.
			if (e.isPopupTrigger()) {
				changeSelection(e);
				popupTriggered(e);
			}
		}

		/**
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getSource() == table && e.isPopupTrigger()) {
				changeSelection(e);
				popupTriggered(e);
			}
		}
	}

	private class MyTableColumnModelListener implements TableColumnModelListener {

		private ClassRosterTable rtable;

		private int nbColumn = 0;

		private int[] movedOrder = null;

		private int[] columnWidth = null;

		private String nameColClassOrdKey = null;

		/**
		 * The column count and arrays are sized from the outer table at construction and resized
		 * in columnMoved if the count changes.
		 */
		public MyTableColumnModelListener(ClassRosterTable tcm) {

			rtable = table;
			nbColumn = rtable.getColumnCount();
			movedOrder = new int[nbColumn];
			columnWidth = new int[nbColumn];
		}

		/**
		 * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
		 */
		public void columnAdded(TableColumnModelEvent e) {

		}

		/**
		 * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
		 */
		public void columnRemoved(TableColumnModelEvent e) {
		}

		/**
		 * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
		 */
		public void columnMoved(TableColumnModelEvent e) {

			// Only moves made outside a restore are saved; moves made by updateTableSettings are
			// skipped through the flag.
			if (rtable.notRestoringTableSettings) {
				if (classPeriod != null && classPeriod.getName() != null)
					nameColClassOrdKey = classPeriod.getName().getName() + "."
							+ COLUMN_ORDER_KEY;
				TableColumnModel tcm = (TableColumnModel) e.getSource();
				int length = tcm.getColumnCount();
				if (length != nbColumn) {
					nbColumn = length;
					movedOrder = new int[nbColumn];
					columnWidth = new int[nbColumn];
				}
				// movedOrder[i] is the model index shown at view position i, the same format
				// updateTableSettings reads back. Widths are saved too because they are stored by
				// view position, which a move changes.
				for (int i = 0; i < length; i++) {
					TableColumn tc = tcm.getColumn(i);
					movedOrder[i] = (tc.getModelIndex());
					columnWidth[i] = (tc.getPreferredWidth());
				}

				// Nothing is saved without a named class period, so a table with no period never
				// writes settings.
				if (classPeriod != null && classPeriod.getName() != null) {
					propertyManager.setFilesColumnOrder(nameColClassOrdKey,
							movedOrder);
					propertyManager
							.setFilesColumnWidth(classPeriod.getName().getName()
									+ "." + COLUMN_WIDTH_KEY,
									columnWidth);
				}
			}
		}

		/**
		 * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
		 */
		public void columnMarginChanged(ChangeEvent e) {
		}

		/**
		 * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}

	private class ClassSessionListener implements ClassSession.Listener {
		/**
		 * @see com.ti.eps.nav.host.session.ClassSession.Listener#classSessionUpdated()
		 */
		public void classSessionUpdated() {
			// Session callbacks may arrive off the event dispatch thread. The refresh therefore
			// runs right away on that thread and is queued onto it otherwise.
			Runnable r = new Runnable() {
				public void run() {
					rosterTableChanged();
				}
			};

			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeLater(r);
			}
		}

		/**
		 * @see com.ti.eps.nav.host.session.ClassSession.Listener#open(com.ti.eps.nav.host.model.roster.ClassPeriod)
		 */
		public void open(ClassPeriod period) {
			// Opening, closing and adding or removing a user session all trigger the same
			// whole-table refresh; close does nothing because closed follows it.
			classSessionUpdated();
		}

		/**
		 * @see com.ti.eps.nav.host.session.ClassSession.Listener#close()
		 */
		public void close() {
		}

		/**
		 * @see com.ti.eps.nav.host.session.ClassSession.Listener#closed()
		 */
		public void closed() {
			classSessionUpdated();
		}

		/**
		 * @see com.ti.eps.nav.host.session.ClassSession.Listener#addUserSession(com.ti.eps.nav.host.session.UserSession)
		 */
		public void addUserSession(UserSession userSession) {
			classSessionUpdated();
		}

		/**
		 * @see com.ti.eps.nav.host.session.ClassSession.Listener#removeUserSession(com.ti.eps.nav.host.session.UserSession)
		 */
		public void removeUserSession(UserSession userSession) {
			classSessionUpdated();
		}
	}

	/**
	 * Register for the roster changes
	 * 
	 */
	private class RosterTableListener implements RosterListener {
		/**
		 * @see com.ti.eps.nav.host.model.roster.RosterListener#rosterNodesChanged(com.ti.eps.nav.host.model.roster.RosterModelEvent)
		 */
		public void rosterNodesChanged(RosterModelEvent event) {

            // Only the first changed element is checked. A change reported as
            // PASSWORD_DATA_CHANGED, ignoring case, skips the refresh because no column shows it;
            // a null element also skips it, but the popup cache is reset in every case.
            RosterElement rosterElement = event.getChildren()[0];
            if(rosterElement != null) {
                if(null == rosterElement.getDataChanged() || ! rosterElement.getDataChanged().equalsIgnoreCase("PASSWORD_DATA_CHANGED")) {
                    rosterTableChanged();
                }
            }
			popupMenu = null;
		}

		/**
		 * @see com.ti.eps.nav.host.model.roster.RosterListener#rosterNodesInserted(com.ti.eps.nav.host.model.roster.RosterModelEvent)
		 */
		public void rosterNodesInserted(RosterModelEvent event) {
			// Members were added, so the row count changes and the table is fully refreshed, and
			// the popup is rebuilt for the new roster.
			rosterTableChanged();
			popupMenu = null;
		}

		/**
		 * @see com.ti.eps.nav.host.model.roster.RosterListener#rosterNodesRemoved(com.ti.eps.nav.host.model.roster.RosterModelEvent)
		 */
		public void rosterNodesRemoved(RosterModelEvent event) {
			rosterTableChanged();
			popupMenu = null;
		}
	}

	private class TableDataChangedListener implements TableModelListener {

		/**
		 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
		 */
		public void tableChanged(TableModelEvent e) {
			// Saves the sorter's status list only for update events with a real first row (-1 is
			// the header row) covering all columns (-1), outside a restore and for a named class.
			if ((e.getType() == TableModelEvent.UPDATE)
					&& e.getFirstRow() != -1 && e.getColumn() == -1 && table.notRestoringTableSettings) {
				List theSortOrder = sorterTableModel.getSortingStatus();
				if (classPeriod != null && classPeriod.getName() != null)
					propertyManager.setFilesSortOrder(classPeriod.getName()
							.getName()
							+ "." + SORT_ORDER_KEY, theSortOrder);
			}
		}
	}

	/**
	 * Handles changes to the roster selection.
	 * 
	 * @see javax.swing.event.ListSelectionListener
	 */
	private class RosterSelectionListener implements ListSelectionListener {

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {

			// Intermediate events and those sent while selectionChanged holds the adjusting flag
			// are ignored; only the final state is published.
			if (e.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();

			// An empty row selection publishes the class period itself, or an empty selection when
			// no period is set.
			if (lsm.isSelectionEmpty()) {
				// select the class period itself when no person is selected
				if (classPeriod == null) {
					NavCompLocator.getInstance().getAppSelectionManager().setSelection(new EmptySelection());
				} else {
					NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(classPeriod));
				}
			} else {
				List l = new ArrayList();
				// Every index from the lowest to the highest selected one is tested, and each
				// selected view row is mapped to its model row. Null people from stale rows are
				// skipped.
				for (int i = lsm.getMinSelectionIndex(); i <= lsm
						.getMaxSelectionIndex(); i++) {
					if (lsm.isSelectedIndex(i)) {
						Person person = (Person) crTableModel
								.getValueAt(sorterTableModel.modelIndex(i));
						if (person != null) {
							l.add(person);
						}
					}
				}
				// Holding the adjusting flag while publishing lets selectionChanged recognise the
				// echo. If every selected row was stale, the selection is cleared instead, and
				// once adjusting ends that clear publishes the class period.
				lsm.setValueIsAdjusting(true);
				try {
					if (l.isEmpty()) {
						lsm.clearSelection();
					} else {
						Person[] array = new Person[l.size()];
						l.toArray(array);
						NavCompLocator.getInstance().getAppSelectionManager()
								.setSelection(
										new PersonSelection(array,
												classPeriod));
					}
				} finally {
					lsm.setValueIsAdjusting(false);
				}
			}
			// The cached popup menu is dropped so that the next popup is built for the new
			// selection.
			popupMenu = null;
		}

	}
}
