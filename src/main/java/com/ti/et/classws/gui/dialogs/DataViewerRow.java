package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.integration.NavCompLocator;

import java.io.File;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * 
 * Storage when a contribution is shared by a student. Contains all of the information that a row in
 * the table could need to cut down on view computation.
 * 
 */
public class DataViewerRow
{

    /** Is student selected for data viewing? **/
    private Boolean selected;
    /** Who added the content. **/
    private String student;
    /** dialog button which will open resource. **/
    private ImageIcon view;
    /** the name of the scrap book. **/
    private String fileName;
    /** Formatted to be type timestamp **/
    private Timestamp time;
    /** Formatted to be viewable **/
    private String formattedTime;
    /** The user who shared the entry **/
    private User user;
    /** Is this entry a repeated resource getting shared at same time? **/
    private Boolean isRepeated;
    /** Database stored entry **/
    private EventUser eventUser;
    /** Student name information. **/
    private StudentName studentName;
    /** FileName information. **/
    private FileName fName;

    private static final Logger LOG = Logger.getLogger(DataViewerRow.class.getName());

    /**
     * @param eventUser
     *            - the entry
     */
    public DataViewerRow(EventUser eventUser)
    {
        // All display values are computed once here, so that rendering the table needs no further
        // lookups.
        this.eventUser = eventUser;
        this.selected = false;
        this.isRepeated = false;
        this.user = null;
        try
        {
            // Only the first user returned for the id is used. Any failure, including an empty
            // result, is logged, and the student name is left as an empty string.
            this.user = NavCompLocator.getInstance().getNavDataStoreService().getUsersByUserID(
                    eventUser.getUserID()).get(0);
        } catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        if (this.user == null)
        {
            this.student = "";
        } else
        {
            // The name is shown as "Last, First", for example "Smith, Ann".
            this.student = this.user.getLastName() + ", " + this.user.getFirstName();
        }

        // Shows button if you need to view contributed resource. Extension
        // needed
        String fileExtension = eventUser.getSubmittedResourceName().substring(
                Math.max(0, eventUser.getSubmittedResourceName().lastIndexOf(".")));
        // An icon is set only for .tns and .tnsp files; any other extension, or a name with no
        // dot, leaves the view null.
        if (fileExtension.equalsIgnoreCase(".tns"))
        {
            this.view = NavCompLocator.getInstance().getGui().createImageIcon(
                    "tns_16.png");
        } else if (fileExtension.equalsIgnoreCase(".tnsp"))
        {
            this.view = NavCompLocator.getInstance().getGui().createImageIcon(
                    "tnsp_16.png");
        }

        // Produces user's scrapbook name only.
        String temp[] = eventUser.getSubmittedResourceName().split(
                NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator());
        // The last segment after the path separator is kept, with one leading file separator
        // removed. For example, "class/work.tns" becomes "work.tns".
        String tempName = temp[temp.length - 1];
        if (tempName.startsWith(File.separator))
        {
            tempName = tempName.substring(File.separator.length());
        }
        this.fileName = tempName;

        // Insert timeStamp, if it exists
        this.time = this.eventUser.getUpdated();

        // These wrappers are created last because they receive this row, whose fields are already
        // filled in by this point.
        this.studentName = new StudentName(this);
        this.fName = new FileName(this);

    }

    /**
     * @param selected
     *            - true/false
     */
    public void setSelected(Boolean selected)
    {
        this.selected = selected;
    }

    /**
     * @param view
     *            - ImageIcon
     */
    public void setView(ImageIcon view)
    {
        this.view = view;
    }

    /**
     * @return - isSelected boolean
     */
    public Boolean isSelected()
    {
        return this.selected;
    }

    /**
     * @return - the StudentName
     */
    public StudentName getStudent()
    {
        return this.studentName;
    }

    /**
     * @return - Only the String student returned
     */
    public String getStudentString()
    {
        return this.student;
    }

    /**
     * @return - the ImageIcon view
     */
    public ImageIcon getView()
    {
        return this.view;
    }

    /**
     * @return - the FileName
     */
    public FileName getFileName()
    {
        return this.fName;
    }

    /**
     * @return - only the String fileName
     */
    public String getFileNameString()
    {
        return this.fileName;
    }

    /**
     * @return - the Timestamp time
     */
    public Timestamp getTime()
    {
        return this.time;
    }

    /**
     * @return - the timestamp that is formated
     */
    public String getFormattedTime()
    {
        return this.formattedTime;
    }

    /**
     * @return - a object representing a entry in the eventUser table
     */
    public EventUser getEventUser()
    {
        return this.eventUser;
    }

    /**
     * @return - the user who shared the entry
     */
    public User getUser()
    {
        return this.user;
    }

    /**
     * @param isRepeated
     *            - boolean true/false
     */
    public void setIsRepeated(Boolean isRepeated)
    {
        this.isRepeated = isRepeated;
    }

    /**
     * @return - if repeated
     */
    public Boolean isRepeated()
    {
        return this.isRepeated;
    }

    /**
     * Rows are equal when they stand for the same event user entry.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Two rows are equal when their event users are equal. The model uses this to keep
        // selections across rebuilds.
        if (obj instanceof DataViewerRow)
        {
            return this.eventUser.equals(((DataViewerRow) obj).getEventUser());
        }
        return false;
    }

    /**
     * The hash is consistent with equals, since both depend only on the event user.
     */
    @Override
    public int hashCode()
    {
        return this.eventUser.hashCode();
    }

}
