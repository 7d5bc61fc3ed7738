/*
 * Shows a modal Swing dialog listing the participant files submitted for one class queue history
 * element. The teacher can check rows, open them in the nspire perspective, export them to a
 * folder, delete them from the element, or save them to a portfolio. Rows come from a
 * ClassEventDataViewerTableModel wrapped in a sorter that the JTable renders. A model listener
 * recomputes which actions are enabled after every data change. The dialog registers itself on the
 * static ClassQueueHistoryElement listener list in the constructor and leaves it in
 * closeProcedure, which also stores the dialog size for the next opening.
 */
package com.ti.et.classws.gui.dialogs;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.queue.UnpromptedClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.utilities.TIFileChooser;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.gui.utilities.DataViewerAbstractAction;
import com.ti.et.classws.gui.utilities.LocaleUtils;
import com.ti.et.classws.gui.utilities.TableSorter;
import com.ti.et.classws.gui.utilities.TableSorterMouseHandler;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.gui.SaveToPortfolioErrorDialog;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Implements the history element listener, but only participantFileAdded does any work; every
 * other callback has an empty body.
 */
public class ClassEventDataViewer extends JDialog implements ClassQueueHistoryElementListener{

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ClassEventDataViewer.class.getName());

	private static final String SELECT_ALL_BUTTON_NAME = "selectAllButton";
	private static final String DESELECT_ALL_BUTTON_NAME = "deselectAllButton";
	private static final String VIEW__BUTTON_NAME = "viewButton";
	private static final String EXPORT_BUTTON_NAME = "exportButton";
	private static final String REMOVE_BUTTON_NAME = "removeButton";
	private static final String SAVETO_PORTFOLIO_BUTTON_NAME = "saveToPortfolioButton";
	private static final String CLOSE_BUTTON_NAME = "closeButton";

	//Separator used when building temporary file names
	private static final String FILENAME_SEPARATOR = "_";
	
	//Actions
	private JButton selectAll;
	private JButton deselectAll;
	private JButton view;
	private JButton export;
	private JButton remove;
	private JButton saveToPortolio;
	private JButton close;
	/**
	 * Select all and deselect all share one action class and differ only by the boolean passed to
	 * its constructor.
	 */
	private SelectDeselectAllAction selectAllAction;
	private SelectDeselectAllAction deselectAllAction;
	/**
	 * viewAction (the View button) opens every checked row, while openItem opens only the row
	 * selected in the table; openItem serves mouse clicks and the Enter key.
	 */
	private ViewAction viewAction;
	private ViewAction openItem;
	private ExportAction exportAction;
	private RemoveAction removeAction;
	private SaveSelectedToPortfolioAction saveToPortfolioAction;
	private CloseAction closeAction;

	//ClassQueueHistoryElement
	private ClassQueueHistoryElement cqhe;

	//Properties
	private Properties properties;
	private PropertyManager propertyManager;

	//The internal application
	private ClassApplication mApp;

	//Table
	private JTable table;
	/**
	 * Owns the rows shown in this dialog; the export builds its own separate model, so nothing
	 * done there changes this one.
	 */
	private final ClassEventDataViewerTableModel model;
	/**
	 * All table access goes through this sorter, so the row indexes the table passes around are
	 * view indexes, not model indexes.
	 */
	private ClassEventViewerSorter sorter;

	//Table UI Color
	public static final Color CELL_BCKGND_LIGHT_GREY = new Color(229, 229, 229);
	/**
	 * Selection background used while the table lacks focus; the focus listener swaps it with the
	 * default selection color.
	 */
	public static final Color SELECTED_CELL_MUTED_BCKGND = new Color(210, 200, 200);

	//Used for saving and restoring the dialog's size
	private static final String SIZE_KEY_W = "classevent.dataviewer.lastwidth." + Locale.getDefault().getLanguage() ;
	/**
	 * Both size keys end with the default locale's language code, so each UI language keeps its
	 * own saved size; with English the width key ends in ".en".
	 */
	private static final String SIZE_KEY_H = "classevent.dataviewer.lastheight." + Locale.getDefault().getLanguage() ;

	//ResourceManagement
	private IResourceManagement resourceManagement;
	
	//The ClassPeriod
	private ClassPeriod classPeriod;

	/**
	 * Reads the selected class period, resources and properties, and looks up the classroom
	 * delegate before building anything. The actions must exist before initGUI, because every
	 * button is built from an action field.
	 */
	public ClassEventDataViewer(JFrame frame, ClassQueueHistoryElement cqhe) {
		super(frame);

		//Save the ClassQueueHistoryElement
		this.cqhe = cqhe;
		
		//Save the ClassPeriod
		this.classPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();

		//Initialize ResourceManagment
		resourceManagement = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();

		//Initialize properties
		properties = NavCompLocator.getInstance().getPropertyManager().getApplicationProps();

		// propertyManager stores the last export folder for each class period, while the
		// properties object above holds the dialog size.
		propertyManager = NavCompLocator.getInstance().getPropertyManager();

		//Initialize the InternalApp
		mApp = (ClassApplication) Application.getINSTANCE().
				getAppDelegateManager().getDelegate("classroom");

		//Set up Table to be used with ClassQueueHistoryElement
		model = new ClassEventDataViewerTableModel(cqhe);
		// Every table change, including checkbox edits and select or deselect all, runs
		// updateEnableStateActions through this listener.
		model.addTableModelListener(new ClassEventViewerTableModelListener());

		//Register the view with the model
		ClassQueueHistoryElement.addClassQueueHistoryElementListener(this);
		
		initActions();
		initGUI();
	}
	
	private void initActions(){
		selectAllAction = new SelectDeselectAllAction(true);
		deselectAllAction = new SelectDeselectAllAction(false);
		viewAction = new ViewAction(true);
		openItem = new ViewAction(false);
		exportAction = new ExportAction();
		removeAction = new RemoveAction();
		saveToPortfolioAction = new SaveSelectedToPortfolioAction();
		closeAction = new CloseAction();

        // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it closes the dialog
        // through closeProcedure whichever child has focus.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", closeAction);
	}
	
	/**
	 * View, export, remove and save to portfolio are enabled only when at least one row is
	 * checked; select all, deselect all and close are never changed here.
	 */
	private void updateEnableStateActions() {
        if (model.hasRowsSelected()) {
            viewAction.setEnabled(true);
            exportAction.setEnabled(true);
            removeAction.setEnabled(true);
            saveToPortfolioAction.setEnabled(true);
        } else {
            viewAction.setEnabled(false);
            exportAction.setEnabled(false);
            removeAction.setEnabled(false);
            saveToPortfolioAction.setEnabled(false);
        }
        
        // Discards any cell editor in progress before states are refreshed; table must already
        // exist, so this relies on initGUI having created it.
        table.removeEditor();
        
        // Each action's own updateEnableState runs after its enabled flag has been set above.
        viewAction.updateEnableState();
        exportAction.updateEnableState();
        removeAction.updateEnableState();
        saveToPortfolioAction.updateEnableState();

	}

	/**
	 * Builds the buttons, then the sorter and table with their listeners, then the panels, and
	 * finally restores or packs the size. The sorter's setTableHeader must run before the custom
	 * header listener is installed, because that call is what creates the listener being replaced.
	 */
	public void initGUI(){
        setLayout(new BorderLayout());
        // No default button, so Enter is not taken by a dialog button; inside the table Enter is
        // bound to openItem by setupTableActions.
        getRootPane().setDefaultButton(null);

        selectAll = new JButton(selectAllAction);
		selectAll.setName(SELECT_ALL_BUTTON_NAME);
		selectAll.setToolTipText(resourceManagement.lookupMessage("classevent.dataviewer.action.selectUnselectAllAction.select.tooltip"));

		deselectAll = new JButton(deselectAllAction);
        deselectAll.setName(DESELECT_ALL_BUTTON_NAME);
		deselectAll.setToolTipText(resourceManagement.lookupMessage("classevent.dataviewer.action.selectUnselectAllAction.unselect.tooltip"));
		
        view = new JButton(viewAction);
        view.setName(VIEW__BUTTON_NAME);
		view.setToolTipText(resourceManagement.lookupMessage("classevent.dataviewer.action.view.tooltip"));

        export = new JButton(exportAction);
		export.setName(EXPORT_BUTTON_NAME);
		export.setToolTipText(resourceManagement.lookupMessage("classevent.dataviewer.action.export.tooltip"));

		remove = new JButton(removeAction);
		remove.setName(REMOVE_BUTTON_NAME);
		remove.setToolTipText(resourceManagement.lookupMessage("classevent.dataviewer.action.remove.tooltip"));

        saveToPortolio = new JButton(saveToPortfolioAction);
        saveToPortolio.setName(SAVETO_PORTFOLIO_BUTTON_NAME);
		saveToPortolio.setToolTipText(resourceManagement.lookupMessage("classevent.dataviewer.action.savetoportfolio.tooltip"));

        close = new JButton(closeAction);
        close.setName(CLOSE_BUTTON_NAME);

        sorter = new ClassEventViewerSorter(model);

        table = new JTable(sorter){
			private static final long serialVersionUID = -1396141669770511339L;

			// Adjusts each cell: sets the tooltip to column 3 of the same row, applies alternating
			// backgrounds unless the row is selected, colors repeated rows red and shows column 4
			// as a localized time.
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column){
				Component comp = super.prepareRenderer(renderer, row, column);
				if (comp instanceof JComponent) {
                    ((JComponent)comp).setToolTipText(getValueAt(row,3).toString());
				}
                // The renderer's own background is kept first so a selected row can restore the
                // selection color after the stripe color is applied.
                Color back = comp.getBackground();
				// Stripes use the view row index, so they stay alternating after any sort.
				comp.setBackground(colorForRow(row));
				if (isRowSelected(row)) {
					comp.setBackground(back);
				}
				// The table's normal foreground, used for unselected rows that are not flagged as
				// repeated.
				Color fore = this.getForeground();
                // Columns are passed through the sorter to the model, and DATA_VIEWER_ROW_COL returns the
                // DataViewerRow itself. Rows flagged as repeated are drawn in red whether or not
                // they are selected.
                if(((DataViewerRow)getValueAt(row,ClassEventDataViewerTableModel.DATA_VIEWER_ROW_COL)).isRepeated()){
                	comp.setForeground(Color.RED);
                }else{
					// With SINGLE_SELECTION, getSelectedRow is the one selected row, so only that
					// row gets the selection foreground.
					if (getSelectedRow() == row)
						comp.setForeground(getSelectionForeground());
					else
						comp.setForeground(fore);
                }
                // Column 4 holds a Timestamp, read through the sorter with the same view row, and
                // its label text is replaced with the localized time.
                if ((column == 4) && (comp instanceof JLabel)) {
                    Timestamp ts = (Timestamp)sorter.getValueAt(row, column);
                    String txt = LocaleUtils.getLocalizedTime(new Date(ts.getTime()));
                	((JLabel)comp).setText(txt);
                }

				return comp;
			}
			
            /**
             * Keeps the row selection in step with the edited row.
             * @param obj
             * @param row
             * @param column
             */
            public void setValueAt(Object obj, int row, int column)
            {
                // The table model here is the sorter, so the view row is mapped to the model row
                // before the value is stored.
                super.setValueAt(obj, row, column);
                // Select the row whose value has just been changed.
                this.setRowSelectionInterval(row, row);

            }
		};

		//Set up MouseListener to enable sorting the JTable based on user mouse clicks
		//on the column headers
		ClassEventViewerTableHeaderMouseListener mouseListener = new ClassEventViewerTableHeaderMouseListener(sorter);

		//The following code is where we replace the default mouse listener in the
		//TableSorter (added in the setTableHeader call) with the new MouseListener 
		sorter.setTableHeader(table.getTableHeader());
		// Replaces the sorter's header listener with one that ignores column 2, so clicking that
		// header never changes the sort.
		sorter.setTableHeaderMouseListener(mouseListener);

		// Captured once so focusGained can put back the default color after focusLost has muted
		// it.
		Color defaultBackgroundSelectionColor = table.getSelectionBackground();
		table.addFocusListener(new FocusListener () {
			public void focusGained(FocusEvent e) {
		        // Gaining focus with nothing selected selects row 0, so Enter and Space have a row
		        // to act on.
		        if(table.getSelectedRowCount()==0){
			        table.setRowSelectionInterval(0,0);
                }
				table.setSelectionBackground(defaultBackgroundSelectionColor);
			}
			public void focusLost(FocusEvent e) {
		        table.setSelectionBackground(SELECTED_CELL_MUTED_BCKGND);
			}
			
        });
        
        table.addMouseListener(new MouseListener() {
            // open the clicked item
            public void mouseClicked(MouseEvent e) {
            	// The column index is in view order, which matches model order because reordering
            	// is turned off below.
            	int column = table.columnAtPoint(e.getPoint());
            	// ignore clicks on the first column (checkbox)
            	if (column != 0) {
            		// A single click in column 2 opens at once; in columns 1, 3 or 4 an item opens
            		// only on the second click of a double click; column 0 never opens anything.
            		if (column == 2 && e.getClickCount() == 1) {
            			openItem.view();
            		}
            		if (e.getClickCount() == 2) {
            			openItem.view();
            		}
            	}
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }        	
        });
        
        
        // Fixed column order keeps the hard-coded indexes 0, 2, 3 and 4 used by the renderer and
        // the mouse handlers valid.
        table.getTableHeader().setReorderingAllowed(false);
        // Single selection keeps getSelectedRow, used by openItem and the Space handler, well
        // defined.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
        // Keeps keystrokes on the table instead of passing them to a cell editor, so the Tab and
        // Space handlers receive them.
        table.setSurrendersFocusOnKeystroke(false);
        
        //Fix the size of the checkbox column
        table.getColumnModel().getColumn(0).setPreferredWidth(0);
        
        // A preferred width of 0 lets the layout give columns 0 and 2 only their minimum width,
        // leaving the extra space to the other columns.
        table.getColumnModel().getColumn(2).setPreferredWidth(0);
        table.getColumnModel().getColumn(4).setPreferredWidth(50);
                
        setupTableActions();
        
        // Sorts on the student column at startup. The export copy uses the same sort order.
        sorter.setSortingStatus(ClassEventDataViewerTableModel.STUDENT_COL, TableSorter.ASCENDING);
        
		// These strings are BorderLayout's constants: "Center" is CENTER, and "First", "Last",
		// "Before" and "After" are PAGE_START, PAGE_END, LINE_START and LINE_END.
		add(new JScrollPane(table),"Center");

		// Top Buttons
		// select all, deselect all
		FormLayout fl = new FormLayout("10px, pref, 5dlu, pref, pref", "5dlu, pref, 5dlu");
		// Columns are a 10px margin, button, 5dlu gap, button and a trailing pref column; rows pad
		// 5dlu above and below, so both buttons sit in row 2 at columns 2 and 4.
		JPanel topPanel = new JPanel(fl);
		CellConstraints cc = new CellConstraints();
		topPanel.add(selectAll, cc.xy(2, 2));
		topPanel.add(deselectAll, cc.xy(4, 2));

		add(topPanel, "First");

		//view, export, remove, save to portfolio, close
		fl = new FormLayout("10px, pref:grow, right:pref, 4dlu, right:pref, 4dlu, right:pref, 4dlu, right:pref, 4dlu, right:pref, 10px", "5dlu, pref, 5dlu");
		// Column 2 grows and pushes the five buttons right; odd columns 3 to 11 hold them, with
		// 4dlu gaps between.
		JPanel bottomPanel = new JPanel(fl);

		// On Mac, close comes first and the other four buttons keep their order; elsewhere close
		// comes last.
		if(!NavPlatformManagement.isMac()){
			bottomPanel.add(view, cc.xy(3, 2, "right, bottom"));
			bottomPanel.add(export, cc.xy(5, 2, "right, bottom"));
			bottomPanel.add(remove, cc.xy(7, 2, "right, bottom"));
			bottomPanel.add(saveToPortolio, cc.xy(9, 2, "right, bottom"));
			bottomPanel.add(close, cc.xy(11, 2, "right, bottom"));
		}else{
			bottomPanel.add(close, cc.xy(3, 2, "right, bottom"));
			bottomPanel.add(view, cc.xy(5, 2, "right, bottom"));
			bottomPanel.add(export, cc.xy(7, 2, "right, bottom"));
			bottomPanel.add(remove, cc.xy(9, 2, "right, bottom"));
			bottomPanel.add(saveToPortolio, cc.xy(11, 2, "right, bottom"));
		}

		add(bottomPanel, "Last");

		//Add blank space left and right
		JPanel before = new JPanel();
		// Fixed 10px strips on the left and right so the table does not touch the dialog edges.
		before.setPreferredSize(new Dimension(10,0));

		JPanel after = new JPanel();
		after.setPreferredSize(new Dimension(10,0));

		add(before,"Before");
		add(after,"After");

		//Set title and modality
		setTitle(cqhe.getDisplayName().toString() + " " + LocaleUtils.getLocalizedTime(new Date(cqhe.getStartTime().getTime())));
		// Modal, so making the dialog visible blocks the caller until closeProcedure disposes it.
		setModal(true);
		
		// The window close box goes through closeProcedure, so the size is saved and the listener
		// removed just as with the Close button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				new CloseAction().closeProcedure();
			}
		});
		
        // set up keyboard navigation
        configureNavigationKeys();

        // ensure that all the action enable state are correctly set up at startup
        updateEnableStateActions();

		//Set the size from a previous session; otherwise pack the table
		String tempW = properties.getProperty(SIZE_KEY_W);
		// Size is restored only when both keys are present; for example, "800" and "600" give a
		// preferred size of 800x600, which pack then uses. A non-numeric value is logged, and pack
		// falls back to the computed size.
		String tempH = properties.getProperty(SIZE_KEY_H);
		int w = 0;
		int h = 0;
		if(null != tempH && null != tempW){
			try{
				w = Integer.parseInt(tempW);
				h = Integer.parseInt(tempH);
				setPreferredSize(new Dimension(w,h));
			}catch(NumberFormatException nfe){
				LOGGER.log(Level.SEVERE, nfe.getMessage(), nfe);
			}
		}
		pack();
		
		//Center the dialog on its owner
		setLocationRelativeTo(getOwner());
	}
	
	/**
	 * Even view rows are white and odd rows light grey; for example, row 0 is white and row 3 is
	 * grey.
	 */
	public static Color colorForRow(int row) {
        Object obj = null;
        //alternate the row colors
		return (row % 2 == 0) ? Color.WHITE : CELL_BCKGND_LIGHT_GREY ;
	}

	/**
	* Start of Block of Methods in support of ClassQueueHistoryElementListener
	**/
	/**
	* Method for when a new ClassQueueHistoryElement is added
	**/
	public void elementAdded(ClassQueueHistoryElementEvent e){

	}

	/**
	* Method for when points are changed for a ClassQueueHistoryElement
	**/
	public void pointsChanged(ClassQueueHistoryElementEvent e){

	}

	public void portfolioNameChanged(ClassQueueHistoryElementEvent e) {

	}
	
	/**
	* Method for when the state of a ClassQueueHistoryElement is changed
	**/
	public void stateChanged(ClassQueueHistoryElementEvent e){

	}

	/**
	* Method for receiving notification when a ParticipantFile is added to ClassQueueHistoryElement
	**/
	public void participantFileAdded(ClassQueueHistoryElementEvent e){
		// The listener list is static, so every open dialog gets events for every element; only
		// events for this dialog's own element are handled.
		if(this.cqhe.equals(e.getClassQueueHistoryElement())){
			Runnable rAdd = new UpdateRowsAndSort();

			// The rebuild touches Swing models, so it runs directly on the event dispatch thread
			// or is queued there.
			if(SwingUtilities.isEventDispatchThread()){
				rAdd.run();
			}else{
				SwingUtilities.invokeLater(rAdd);
			}
		}
	}

	/**
	* Method for receiving notification when a ParticipantFile is removed from ClassQueueHistoryElement
	**/
	public void participantFileRemoved(ClassQueueHistoryElementEvent e){



	}
	/**
	* End of Block of Methods in support of ClassQueueHistoryElementListener
	**/
	
	public void updateEventUsersState() {
		// Collects the event users of all rows, not just checked ones, and marks the rows that
		// getMultipleEventUsersForUsers returns for them.
		List<EventUser> list = new LinkedList<EventUser>();
		for (DataViewerRow row : model.getDataView()) {
			list.add(row.getEventUser());
		}
		updateEventUsersState(list);
	}
	
	/**
	 * Clears every repeated flag, then flags the first row whose event user equals each returned
	 * user; the break means one returned user marks only one row. The final fire repaints red rows
	 * and recomputes action states.
	 */
	private void updateEventUsersState(List<EventUser> list) {
		List<EventUser> eus = ClassEventSaveToPortfolioHandler.getMultipleEventUsersForUsers(list);
		clearIsRepeatedFlag();
		for(EventUser eu : eus){
			for(DataViewerRow dvr : model.getDataView()){
				if(dvr.getEventUser().equals(eu)){
					dvr.setIsRepeated(true);
					break;
				}
			}
		}
		model.fireTableDataChanged();
	}

	/**
	 * Resets the repeated flag on every row; it is called before new flags are applied and after a
	 * successful save.
	 */
	private void clearIsRepeatedFlag() {
		for(DataViewerRow dvr : model.getDataView()){
			dvr.setIsRepeated(false);
		}
	}
	
	/**
	 * Uses the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, replacing JTable's default Enter binding
	 * that moves to the next row.
	 */
	private void setupTableActions() {
        InputMap input = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = table.getActionMap();
        // This local shadows the viewAction field and refers to openItem, so Enter opens only the
        // selected row.
        ViewAction viewAction = openItem;
        input.put(KeyStroke.getKeyStroke("pressed ENTER"), "openPortfolioItem");
        actionMap.put("openPortfolioItem", viewAction);
    }
	
	private void configureNavigationKeys() {
        table.addKeyListener (new KeyListener() {
            public void keyPressed(KeyEvent e) {
	            if (e.getKeyCode() == KeyEvent.VK_TAB) {
					if (e.isShiftDown()) {
		                // Shift+Tab moves focus back to the deselect-all button
	                    deselectAll.requestFocus();
						// The column expression always equals 1; with five columns it is 5 - 4, so
						// the selection lead moves to column 1 of the current row.
						table.changeSelection(table.getSelectedRow(), table.getColumnCount() - (table.getColumnCount() - 1), false, false);
	                } else {
		                // Tab moves focus to the view button, or to close when view is disabled
	                    if (view.isEnabled()) {
	                        view.requestFocus();
	                    } else {
	                        close.requestFocus();
	                    }
						// Passes the column count itself, one past the last index (5 for five
						// columns), while keeping the selected row.
						table.changeSelection(table.getSelectedRow(), table.getColumnCount(), false, false);
	                }
	            }
				// Space toggles editing of the checkbox in column 0 for the selected row; when no
				// row is selected (-1), nothing happens.
				if (e.getKeyCode() == KeyEvent.VK_SPACE && table.hasFocus() && table.getSelectedRow() != -1) {
					table.editCellAt(table.getSelectedRow(), 0);
				}
            }
            public void keyReleased(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
            }
         }); 
    }

	/**
	 * Passes header clicks to the standard sorting handler except on column 2, which therefore
	 * cannot be sorted by clicking.
	 */
	private class ClassEventViewerTableHeaderMouseListener  extends TableSorterMouseHandler {
		public ClassEventViewerTableHeaderMouseListener(TableSorter sorter) {
			super(sorter);
		}
		public void mouseClicked(MouseEvent e) {
			// user click on header
			if (table.columnAtPoint(e.getPoint()) != 2) {
				super.mouseClicked(e);
			}
			
		}
	}
	
	private class ClassEventViewerSorter extends TableSorter{
		private static final long serialVersionUID = 1L;

		public ClassEventViewerSorter(TableModel model){
			super(model);
		}

		/**
		 * Every column uses the same COMPARABLE_COMAPRATOR, whatever type the column holds.
		 */
		protected Comparator<Object> getComparator(int column){
			return COMPARABLE_COMAPRATOR;
		}
		
	    public void setTableHeaderMouseListener(MouseListener listener) {
	    	
	        // Swaps listeners only when both the new listener and the header are set, so it has no
	        // effect before setTableHeader has run.
	        if (null != listener && null != this.tableHeader) {
	        	this.tableHeader.removeMouseListener(this.mouseListener);
	        	this.mouseListener = listener;
	        	this.tableHeader.addMouseListener(this.mouseListener);

	        }
	    }
	}

	/**
	 * Rebuilds rows after a participant file arrives and then puts back the sort order that was in
	 * place before the rebuild.
	 */
	private class UpdateRowsAndSort implements Runnable{
		public void run(){
			//Remember the column the table is currently sorted on
			int status = 0;
			int columnToSortOn = -1;
			// Takes the first column with a non-zero status; for example, if only column 4 is
			// sorted, columnToSortOn becomes 4 and its status is reapplied after the rebuild.
			for(int i = 0; i < model.getColumnCount(); i++){
				status = sorter.getSortingStatus(i);
				if(status != 0){
					columnToSortOn = i;
					break;
				}
			}

			model.rebuildParticipantFileAdded();	
			
			//Restore the previous sort order, if any
			if(columnToSortOn != -1 ){
				sorter.setSortingStatus(columnToSortOn,status);
			}

		}
	}

	private class ClassEventViewerTableModelListener implements TableModelListener {
		public void tableChanged(TableModelEvent evt) {
			updateEnableStateActions();
		}
	}

	/**
	 * Saves only the checked rows, and only when no two of them belong to the same student;
	 * otherwise it shows an error dialog and marks the rows involved.
	 */
	private class SaveSelectedToPortfolioAction extends DataViewerAbstractAction{
		private static final long serialVersionUID = -7442017509564073521L;

		// The internal application
		private PortfolioApplication mApp;

		public SaveSelectedToPortfolioAction(){
			super("classevent.dataviewer.action.savetoportfolio");
			// This mApp shadows the dialog's classroom field and holds the portfolio delegate,
			// which the error dialog receives.
			this.mApp = (PortfolioApplication) Application.getINSTANCE().getAppDelegateManager().getDelegate("portfolio"); 
		}

		public void actionPerformed(ActionEvent e) {
			List<DataViewerRow> selection = model.getSelection();
			
			// get users from the selected rows (to find duplicates - multiple 
			// event items from the same student)
			List<EventUser> list = new LinkedList<EventUser>();
			for (DataViewerRow row : selection) {
				list.add(row.getEventUser());
			}
			List<EventUser> eus = ClassEventSaveToPortfolioHandler.getMultipleEventUsersForUsers(list);

			// An empty result means no duplicates, so the save goes ahead.
			if (eus.isEmpty()) {
				// no duplicates
				// filter only for selected dataviewer rows
				UnpromptedClassQueueHistoryElement cqhe = (UnpromptedClassQueueHistoryElement) ClassEventDataViewer.this.cqhe;
				// The local cqhe shadows the dialog's field, so the field keeps pointing at the
				// element the viewer shows; the assignment on the next line works on the clone.
				cqhe = cqhe.cloneForEventUsers(list);
                cqhe.delete(); // mark the cloned class event items deleted before saving
				ClassEventSaveToPortfolioHandler.saveClassEvent2Portfolio(cqhe, true, ClassEventDataViewer.this);
				
				clearIsRepeatedFlag();
				model.fireTableDataChanged();
			} else {
				// The error dialog gets the helper's result for the duplicate list eus, not for
				// the whole selection.
				SaveToPortfolioErrorDialog dlg = new SaveToPortfolioErrorDialog(ClassEventSaveToPortfolioHandler.getMultipleEventUsersForUsers(eus), mApp);
	            dlg.show();
	            // Marks the duplicate rows so the renderer draws them in red.
	            updateEventUsersState(eus);
			}
		}
	}

	private class RemoveAction extends DataViewerAbstractAction {
		private static final long serialVersionUID = -4638365013822999451L;

		// ResourceManagement
		private IResourceManagement resourceManagement;
			
		public RemoveAction(){
			super("classevent.dataviewer.action.remove");
			resourceManagement = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();	
		}

		public void actionPerformed(ActionEvent e) {
	        Object[] options = {resourceManagement.lookupMessage("classevent.dataviewer.action.remove.warning.dialog.remove"),
	        resourceManagement.lookupMessage("classevent.dataviewer.action.remove.warning.dialog.dontremove")};
	        	
			// YES_OPTION is index 0, the "remove" label; choosing "don't remove" or closing the
			// box removes nothing. Off Mac, "don't remove" is the initial choice, while on Mac no
			// initial value is given.
			int gotDelPort = JOptionPane.showOptionDialog(ClassEventDataViewer.this,
					resourceManagement.lookupMessage("classevent.dataviewer.action.remove.warning.dialog.text"),
					resourceManagement.lookupMessage("classevent.dataviewer.action.remove.warning.dialog.title"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					(Icon) UIManager.get("OptionPane.warningIcon"),
					options,
					NavPlatformManagement.isMac() ? null : options[1] ); 

			if (gotDelPort == JOptionPane.YES_OPTION) {
				remove();
			}
		}

		/**
		 * For each checked row, deletes its event user from the element, refreshes the host
		 * history model and drops the row from the viewer data. After the loop, it updates the
		 * element status and fires both models once more.
		 */
		public void remove() {
			for (DataViewerRow row : model.getSelection()) {
				((UnpromptedClassQueueHistoryElement) cqhe).deleteEventUser(row.getEventUser());
				ClassQueueHistoryModel m =
					NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
				m.fireTableDataChanged();
				model.getDataView().remove(row);
			}
			
			ClassQueueHistoryModel classQueueHistoryModel =
				NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
			
			((UnpromptedClassQueueHistoryElement)cqhe).updateStatus();

			classQueueHistoryModel.refreshStatus(cqhe);
			classQueueHistoryModel.fireTableDataChanged();
			
			// Makes the sorter and table redraw; the model listener then disables the actions if
			// no checked rows remain.
			model.fireTableDataChanged();
		}
	}
	
	private class ExportAction extends DataViewerAbstractAction{
		private static final long serialVersionUID = 7861883632404704641L;
		
		public ExportAction(){
			super("classevent.dataviewer.action.export");
		}
		
		public void actionPerformed(ActionEvent e) {
			initExport();
		}

		public void initExport() {
            String filePath = showFolderChooser();
            // On Mac, after the chooser closes, the apple.awt.fileDialogForDirectories property is
            // set back to false.
            if(NavPlatformManagement.isMac()){
               System.setProperty("apple.awt.fileDialogForDirectories", "false");
            }

            if (filePath != null) {
            	// The folder is stored for the current class period before the export, so the next
            	// chooser starts there.
            	propertyManager.setClassProperty(classPeriod, "classevent.dataviewer.latestfilepath" , filePath);
                export(filePath);
            }
		}

		private void export(String filePath) {
			// The export builds its own model over the selection only, sorted on the student column. Rows
			// are read from that unsorted model by index, so files are written in selection order,
			// not sorted order. A row whose person is not in the roster is logged and skipped.
			ClassEventDataViewerTableModel model = new ClassEventDataViewerTableModel(ClassEventDataViewer.this.model.getSelection());
	        TableSorter sorter = new TableSorter(model);
	        sorter.setSortingStatus(ClassEventDataViewerTableModel.STUDENT_COL, TableSorter.ASCENDING);
	        
			File file = null;	
			Person person = null;
			Resource resource;
			List<Resource> resources = null;
			Roster roster = Roster.getInstance();
			try {
				// The bound is the sorter's row count, which equals the export model's row count,
				// so every selected row is visited.
				for (int i = 0; i < sorter.getRowCount(); i++) {
					DataViewerRow dvr = (DataViewerRow) model.getValueAt(i, ClassEventDataViewerTableModel.DATA_VIEWER_ROW_COL);
					EventUser user = dvr.getEventUser();
					person = roster.getParticipantByUserId(user.getUserID());
					if (filePath != null && person != null) {
						// Name parts come from the roster person and the row's file name; any dot
						// is removed from the extension before it is passed on.
						file = FileUtils.generateFilename(person.getFirstName(), 
								person.getLastName(),
								FileUtils.filePathWithoutExtension(dvr.getFileNameString()),
								FileUtils.getExtension(dvr.getFileNameString()).replace(".", ""),
								filePath);

						resources = NavCompLocator.getInstance().getNavDataStoreService().getResourceByResourceID(dvr.getEventUser().getSubmittedResourceID());

						// Exactly one stored resource is needed; zero or several are logged and
						// that row is skipped.
						if (resources.size() == 1) {
							resource = resources.get(0);  
							resource.extractFile(file);
						} else {
                            LOGGER.info("There are no resources for the given person");
                        }
					} else {
                 		LOGGER.severe("filePath or person cannot be null");
                 	} 
				}
			} catch (IOException e) {
				// An IOException ends the whole loop, so rows after the failing one are not
				// written, and an error naming the folder is shown.
				JOptionPane.showMessageDialog(null, MessageUtils.formatMessage(resourceManagement.lookupMessage("classevent.dataviewer.action.view.accesserror.text"), filePath), resourceManagement.lookupMessage("classevent.dataviewer.action.view.accesserror.title"), JOptionPane.ERROR_MESSAGE, null);
			} catch (Exception excp) {
                LOGGER.severe(excp.getMessage());
			}
		}
		
	    /**
	     * Lets the user choose a folder only, starting at the last export folder saved for this
	     * class period; returns null on cancel or when nothing is chosen.
	     */
	    public String showFolderChooser() {
		    TIFileChooser fileChooser = new TIFileChooser();
			if (null != propertyManager.getClassProperty(classPeriod, "classevent.dataviewer.latestfilepath")) {
                fileChooser.setCurrentDirectory(new File(propertyManager.getClassProperty(classPeriod, "classevent.dataviewer.latestfilepath")));
            }
            String filePathStr = null;
            fileChooser.setDialogTitle(MessageUtils.lookupMessage("classevent.dataviewer.action.view.select.folder.title"));
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setApproveButtonMnemonic(MessageUtils.lookupMnemonic("classevent.dataviewer.action.view.select.folder.button.mnemonic"));
            if (fileChooser.showDialog(ClassEventDataViewer.this, MessageUtils.lookupMessage("classevent.dataviewer.action.view.select.folder.button.text")) == JFileChooser.APPROVE_OPTION) {
                if (fileChooser.getSelectedFile() != null) {
                    filePathStr = fileChooser.getSelectedFile().toString();
                }
            } else {
                filePathStr = null;
            }
			return filePathStr;
	    }

	}
	
	private class ViewAction extends DataViewerAbstractAction{
		private static final long serialVersionUID = 4951148525947075801L;
		
		/**
		 * Holds the row last opened in single-row mode; checked-row mode never sets it.
		 */
		private DataViewerRow dataRow;
		
		// if true, action opens all checked items, if false - only one
		private boolean openCheckedItems = false;
		
		public ViewAction(boolean openCheckedItems) {
			super("classevent.dataviewer.action.view");
			this.openCheckedItems = openCheckedItems;
		}
		
		public void actionPerformed(ActionEvent e) {
			view();
		}

		public void view() {
			// In checked mode, a failure on one row is logged and the loop moves on to the next
			// row.
			if (openCheckedItems) {
				for (DataViewerRow row : model.getSelection()) {
					try {
						EventUser eventUser = row.getEventUser();
						if(null != eventUser ){
							File tmpFile = extractResourceToTempFile(row);
							if (tmpFile != null) {
								LOGGER.info("trying to open file " + tmpFile.toString());
								// The temporary copy is made read-only before it is handed to the
								// document opener.
								tmpFile.setReadOnly();
								openFile(tmpFile);
							}
						}
					} catch (Exception e) {
						LOGGER.severe("Cannot open file: " + row.getFileNameString() + " for user: "
								+ row.getStudentString() + " whom was submitted at: "
								+ row.getFormattedTime());
					}
				}
			} else {
				// The row is read through the table, and so through the sorter, so it matches the
				// row shown as selected.
				int opRow = table.getSelectedRow();
	            dataRow = (DataViewerRow) table.getValueAt(opRow, ClassEventDataViewerTableModel.DATA_VIEWER_ROW_COL);
	            try {
					EventUser eventUser = dataRow.getEventUser();
					if(null != eventUser ){
		                File tmpFile = extractResourceToTempFile(dataRow);
						if (tmpFile != null) {
							tmpFile.setReadOnly();
							openFile(tmpFile);
						}
	                } else {
	                    LOGGER.severe("Event User is null!!! ");
	                }
	            } catch (Exception e) {
		                LOGGER.severe("Cannot open file: " + dataRow.getFileNameString() + " for user: "
		                        + dataRow.getStudentString() + " whom was submitted at: "
		                        + dataRow.getFormattedTime());
	            } 
			}
			

		}

		/**
		 * Sets the wait cursor, closes this dialog, switches to the nspire perspective and opens
		 * the file; the finally block restores the cursor even if opening fails.
		 */
		protected void openFile(File tmpFile) {
			mApp.getParentApp().setWaitCursor();
			try {
				// close this dialog
		        new CloseAction().closeProcedure();

		        // activate nspire perspective
				mApp.getParentApp().getMainFrame().getPerspectiveManager().switchPerspective("nspire");
				// open file
				((NspireApplication)mApp.getParentApp().getAppDelegateManager().getDelegate("nspire")).openDocument(tmpFile);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while opening the app : " + e.getCause());
			} finally {
				mApp.getParentApp().setDefaultCursor();
			}
		}

		/**
		 * Pull the resource from NavDataStore and build a temporary file from it.
		 *
		 */
		protected File extractResourceToTempFile(DataViewerRow dvr) {
			// Needs the submitted resource ID, the resource name and the row's user; if any is
			// missing the result is null. The name becomes last_first_file, for example
			// "Last_First_report.tns".
			EventUser eventUser = dvr.getEventUser();
			File resultFile = null;
			String fileName = null, nameOverride = null;
			if(null != eventUser && null != eventUser.getSubmittedResourceID() &&
					null != eventUser.getSubmittedResourceName()){
				
				User foundUser = dvr.getUser();
			    	
				if (null != foundUser) {
					fileName = dvr.getFileNameString();
					nameOverride = foundUser.getLastName() + FILENAME_SEPARATOR + foundUser.getFirstName() + FILENAME_SEPARATOR + fileName;
					resultFile = extractResourceToTempFile(eventUser.getSubmittedResourceID().intValue(), nameOverride);
				}else{
					LOGGER.severe("No user found for userID = " + eventUser.getUserID());
				}
			}

			return resultFile;
		}

		/**
		 * Pull a resource from NavDataStore and build a temporary file from it
		 * given the Resource ID.
		 *
		 */
		private File extractResourceToTempFile(int id, String overrideName){

			// Returns null unless exactly one resource matches the ID; errors are logged and also
			// yield null.
			File resultFile = null;
			
			try{	
				List<Resource> resources = NavCompLocator.getInstance().getNavDataStoreService().getResourceByResourceID(id);

				if(resources.size() == 1){
					Resource resource = resources.get(0);  

					String fileName = resource.getName();

					if(null != overrideName ){
						fileName = overrideName;
					}

					String name = fileName;
					String extension = null;
					// Splits at the last dot; for example, "Last_First_report.tns" gives name
					// "Last_First_report" and extension ".tns", and a name with no dot keeps a
					// null extension.
					int delimPosition = fileName.lastIndexOf('.');

					//Make sure to add the separator char at the beginning of the extension
					//if it is detected.
					if(-1 != delimPosition){
						name = fileName.substring(0, delimPosition);
						extension = fileName.substring(delimPosition,fileName.length());
					}

					// The prefix ends with the separator, for example "Last_First_report_", before
					// the resource is extracted into the new file.
					resultFile = FileUtils.createTmpFile(name + FILENAME_SEPARATOR,extension);
					resource.extractFile(resultFile);
				}
			}catch(Exception e){
				LOGGER.severe(e.getMessage());
			}
			return resultFile;
		}
	}

	private class CloseAction extends DataViewerAbstractAction {
		private static final long serialVersionUID = 4333693999471309750L;

		public CloseAction() {
			super("classevent.dataviewer.action.close");
		}

		public void actionPerformed(ActionEvent e) {
			closeProcedure();
		}

		/**
		 * Stores the current width and height in the application properties before disposing, then
		 * unregisters the listener. Several CloseAction instances are created elsewhere, and all
		 * of them act on the same outer dialog.
		 */
		public void closeProcedure() {
	        int w = ClassEventDataViewer.this.getWidth();
	        int h = ClassEventDataViewer.this.getHeight();

	        //Persist the dimensions of the dialog
	        //This will be picked up when bringing up
	        //this dialog in subsequent sessions
            properties.setProperty(SIZE_KEY_W, Integer.toString(w));
            properties.setProperty(SIZE_KEY_H, Integer.toString(h));

            ClassQueueHistoryElement.removeClassQueueHistoryElementListener(ClassEventDataViewer.this);

            ClassEventDataViewer.this.dispose();
		}
	}

	private class SelectDeselectAllAction extends DataViewerAbstractAction{

		private static final long serialVersionUID = -5531304592649749855L;
		private boolean selection;
		
		public SelectDeselectAllAction(boolean selection){
			// The flag must be set before setupProperties, because it chooses the resource key
			// used for the label.
			this.selection = selection;
			setupProperties();
		}
		
		private void setupProperties(){
			if(selection){
				setupProperties(this, "classevent.dataviewer.action.selectUnselectAllAction.select");
			}else{
				setupProperties(this, "classevent.dataviewer.action.selectUnselectAllAction.unselect");
			}	
		}
		
		public void actionPerformed(ActionEvent e) {
		    // Sets the flag on every row in the data view, checked or not, and then fires one
		    // table change for the whole batch.
		    for (DataViewerRow row : model.getDataView()) {
		        row.setSelected(selection);
		    }
		    model.fireTableDataChanged();
		}
	}
}
