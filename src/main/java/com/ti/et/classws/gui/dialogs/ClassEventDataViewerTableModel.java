package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * This is a table model listing the active student contributions to one class event. Its columns
 * are select, student, view, file name and time.
 */
public class ClassEventDataViewerTableModel extends AbstractTableModel
{
    /** Resource manager used for the column names **/
    private IResourceManagement resourceManagement = Application.getINSTANCE().getAppDelegateManager()
            .getDelegate("classroom").getResourceManager();

    /** UID for serialization **/
    private static final long serialVersionUID = 1L;
    /** Name of Columns in table **/
    private String[] columnNames = {
            this.resourceManagement.lookupMessage("classevent.dataviewer.columnnames.select.text"),
            this.resourceManagement.lookupMessage("classevent.dataviewer.columnnames.student.text"),
            this.resourceManagement.lookupMessage("classevent.dataviewer.columnnames.view.text"),
            this.resourceManagement.lookupMessage("classevent.dataviewer.columnnames.filename.text"),
            this.resourceManagement.lookupMessage("classevent.dataviewer.columnnames.time.text") };
    /** Selected Column Index **/
    public static final int SELECT_COL = 0;
    /** Student Column Index **/
    public static final int STUDENT_COL = 1;
    /** View Column Index **/
    public static final int VIEW_COL = 2;
    /** FileName Column Index **/
    public static final int FILENAME_COL = 3;
    /** Time column Index **/
    public static final int TIME_COL = 4;
    /** DataViewerRow Column Index **/
    public static final int DATA_VIEWER_ROW_COL = -1;
    /** Class of each column's values **/
    private static final Class[] COLUMN_CLASSES = { Boolean.class, StudentName.class, ImageIcon.class,
            FileName.class, Timestamp.class };
    /** Selection **/
    private List<DataViewerRow> selectionPreserved;
    /** The data **/
    private List<DataViewerRow> dataView;

    /** The source CQHE **/
    private ClassQueueHistoryElement cqhe = null;

    /**
     * @param cqhe -
     *            the class event whose student contributions are listed
     */
    public ClassEventDataViewerTableModel(ClassQueueHistoryElement cqhe)
    {
        this.cqhe = cqhe;

        /** Populate this object with information **/
        this.initData();
    }

    /**
     * Constructor
     * 
     * @param dataViewerRows
     *            the rows to display
     */
    public ClassEventDataViewerTableModel(List<DataViewerRow> dataViewerRows)
    {
        // A null list is rejected here, because every row method reads dataView directly.
        if (dataViewerRows == null)
            throw new IllegalArgumentException();
        this.dataView = dataViewerRows;
    }

    /**
     * Builds the rows from the event users of the class event.
     */
    @SuppressWarnings("unchecked")
    private void initData()
    {
        // Rows are rebuilt from scratch. Entries with a non-null deleted mark are dropped, and so
        // are users the roster does not know as students.
        this.dataView = new ArrayList<DataViewerRow>();
        List<EventUser> activeEventUsers = new ArrayList<EventUser>();
        // get a list of all current student participants for a class event
        List<EventUser> allEventUsers = new ArrayList<EventUser>();
        allEventUsers = this.cqhe.getEventUsers();

        // remove all the deleted eventUsers
        for (int i = 0; i < allEventUsers.size(); i++)
        {
            if (allEventUsers.get(i).getDeleted() == null)
                activeEventUsers.add(allEventUsers.get(i));
        }

        // build EventUsers into dataViewerRows
        for (EventUser eu : activeEventUsers)
        {
            // Do not list the teacher's user.
            if (Roster.getInstance().getStudentByUserId(eu.getUserID()) != null)
            {
                DataViewerRow dvr = new DataViewerRow(eu);
                // check to see if the selections have been preserved.
                if (this.selectionPreserved != null)
                {
                    // Selection carries across rebuilds by row equality, which compares event
                    // users. A row that is new since the last rebuild starts unselected.
                    dvr.setSelected(this.selectionPreserved.contains(dvr));
                }
                this.dataView.add(dvr);
            }
        }

    }

    /**
     * This constructor leaves dataView null, so row methods throw until data is supplied some
     * other way.
     */
    public ClassEventDataViewerTableModel()
    {
    }

    /*
     * This table with 5 columns * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return columnNames.length;
    }

    /*
     * This table is dependent on the number of participants * @see
     * javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return this.dataView.size();
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    /*
     * Object value or class depending on column * @see
     * javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        DataViewerRow dvr = dataView.get(rowIndex);
        switch (columnIndex)
        {
        // -1 is not a visible column; it lets callers fetch the whole row object through
        // getValueAt.
        case DATA_VIEWER_ROW_COL:
            return dvr;
        case SELECT_COL:
            return dvr.isSelected();
        case STUDENT_COL:
            return dvr.getStudent();
        case VIEW_COL:
            return dvr.getView();
        case FILENAME_COL:
            return dvr.getFileName();
        case TIME_COL:
            return dvr.getTime();
        default:
            return null;
        }
    }

    public Class getColumnClass(int column)
    {
        // Each column has a fixed class, so an empty table or a row without a view icon (a file
        // other than .tns or .tnsp) or without a time is drawn like the others.
        return COLUMN_CLASSES[column];
    }

    /*
     * Only the select column is editable * @see
     * javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (columnIndex == SELECT_COL)
            return true;

        else
            return false;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // Only the select column is ever written, but a cell-updated event fires for any column
        // index passed in.
        DataViewerRow dvr = dataView.get(rowIndex);
        switch (columnIndex)
        {
        case SELECT_COL:
            dvr.setSelected((Boolean) value);
            break;
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * @return - the rows of the table
     */
    public List<DataViewerRow> getDataView()
    {
        return dataView;
    }

    /**
     * @return true if at least one row is selected
     */
    public boolean hasRowsSelected()
    {
        for (DataViewerRow dvr : this.dataView)
        {
            if (dvr.isSelected())
                return true;
        }
        return false;
    }

    /**
     * @return a List<DataViewerRow> of the selected rows
     */
    public List<DataViewerRow> getSelection()
    {
        // The selection is returned as a new list, so callers can change it without altering the
        // table.
        List<DataViewerRow> selection = new LinkedList<DataViewerRow>();
        for (DataViewerRow dvr : this.dataView)
        {
            if (dvr.isSelected())
            {
                selection.add(dvr);
            }
        }
        return selection;
    }

    /**
     * Rebuilt participant list If you get a new participant file when the dialog is open, it
     * refreshes the entire List
     */
    public void rebuildParticipantFileAdded()
    {
        // The selection is saved before clearing, because initData reads selectionPreserved to
        // restore it.
        this.selectionPreserved = this.getSelection();
        this.dataView.clear();
        this.initData();
        // The old rows were replaced, so the whole table is reported changed.
        this.fireTableDataChanged();
    }

}
