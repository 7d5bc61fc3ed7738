package com.ti.et.classws.gui.classrecord;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This table holds the class queue history elements
 * 
 */
public class ClassQueueHistoryTable extends JTable implements SelectionListener, ClassSession.Listener
{
   private final static long serialVersionUID = 1L;

   /**
    * Minimum table font point size is 12
    */
   public static final float MIN_FONT_SIZE = 12f;

   /**
    * Minimum table row height
    */
   public final int MIN_TABLE_ROW_HEIGHT = 18;

   private final static Logger LOG = Logger.getLogger(ClassQueueHistoryTable.class.getName());

   private NavCompLocator app = null;
   
   private JFrame mainframe = null;

   /**
    * The table's data model.
    */
   private ClassQueueHistoryModel tableModel = null;

   private ClassActionManager mActionManager;
   
   /**
    * Holds the class period that is currently selected for this table.
    */
   private ClassPeriod curClassPeriod = null;
   
   /**
    * Store a reference to the class history panel. This is needed to update its scroller and navigator panel.
    */
   private ClassHistoryPanel classHistoryPanel;
   
   private static IResourceManagement resourceManagement;
      
   /**
    * Triangle icon
    */
   private final static Icon TRIANGLE =
      NavCompLocator.getInstance().getGui().createImageIcon("classRecordArrow16.png");

   private DefaultTableCellRenderer dtr = new DefaultTableCellRenderer();
   
   public ClassQueueHistoryTable(IApplication app, ClassHistoryPanel classHistoryPanel)
   {
      // The IApplication parameter shadows the field, so the field holds the locator instance
      // while resources and actions come from the passed application.
      this.app = NavCompLocator.getInstance();
      // Static field shared by all instances; each construction overwrites it, and the static
      // tooltip helper reads it.
      resourceManagement = app.getResourceManager();      
      mActionManager = ((ClassActionManager) app.getActionManager());

      this.classHistoryPanel = classHistoryPanel;

      setName(resourceManagement.lookupMessage(
            "panel.classrecord.table.name"));

      // The key handler needs mActionManager, which is assigned above.
      addKeyListener(new KeyHandlerTable());
      
      // Must run after resourceManagement and classHistoryPanel are set, since init renders and
      // loads rows that use them.
      init();
   }

   /**
    * Initialize the table
    */
   private void init()
   {
      mainframe = NavCompLocator.getInstance().getAppUtils().getAppFrame();
      // remove grid
      setShowGrid(false);

      // don't allow header columns to be reordered
      getTableHeader().setReorderingAllowed(false);

      // Set font
      setFont(deriveFont(getFont()));

      // Set the header font to be the same as the table font
      getTableHeader().setFont(getFont());

      // Set row height
      setRowHeight(this);

      // Set intercell spacing
      setIntercellSpacing(new Dimension(1, 0));
      
      // set this table model
      tableModel = new ClassQueueHistoryModel(
            getSelectionModel(),NavCompLocator.getInstance().getNavDataStoreService());
      // Column renderers and widths below index columns 0 to 3, so the model has to be installed
      // first or getColumn would fail.
      setModel(tableModel);
      // The model is registered here and again below inside the null check; both calls pass the
      // same model.
      app.getHostModelManager().setClassQueueHistoryModel(tableModel);

      setColumnSelectionAllowed(false);
      setRowSelectionAllowed(true);

      // set image renderer       
      getColumnModel().getColumn(0).setCellRenderer(
            new QueueHistoryTableImageRenderer());

      // set text renderer
      getColumnModel().getColumn(1).setCellRenderer(
            new QueueHistoryTableTextRenderer());

      // set status renderer
      getColumnModel().getColumn(2).setCellRenderer(
            new QueueHistoryTableStatusRenderer());

      // set triangle renderer
      getColumnModel().getColumn(3).setCellRenderer(new CellRenderer()
      {
         // The triangle column draws the same icon and tooltip in every row whatever the cell
         // value.
         private final static long serialVersionUID = -9213027697591717528L;

         @Override
         public Component getTableCellRendererComponent(JTable table,
               Object value, boolean arg2, boolean arg3, int arg4, int arg5)
         {
            Component comp = super.getTableCellRendererComponent(table, value,
                  arg2, arg3, arg4, arg5);

            if (comp instanceof JLabel){
               JLabel label = (JLabel) comp;
               label.setIcon(TRIANGLE);
               label.setToolTipText(resourceManagement.lookupMessage("ClickHereForMoreOptions"));
            }

            return comp;
         }});

      //
      // When autoresizing, only the text column will fill extra space
      //
      getColumnModel().getColumn(0).setMaxWidth(100);
      // With columns 0, 2 and 3 capped at 100, 100 and 20 pixels, extra width goes to column 1.
      getColumnModel().getColumn(2).setMaxWidth(100);
      getColumnModel().getColumn(3).setMaxWidth(20);

      // Registered for session events; open, closed and the user session callbacks do nothing, and
      // only close saves history.
      ClassSession.addListener(this);

      if( null != app ){
        // register for selection changes
        app.getAppSelectionManager().addSelectionListener(this);
        app.getHostModelManager().setClassQueueHistoryModel(tableModel);
      }
      
      // Passing forceLoad true skips the load when the selected period equals curClassPeriod,
      // which starts null, so the first call loads unless no period is selected.
      populateTableSegment(false, true);
   }

   /**
    * Clicks on the triangle column leave the selection unchanged, so choosing the options menu
    * does not move the selected row.
    */
   @Override
   public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
         boolean extend)
   {
      // Never select the triangle column
      if (columnIndex != 3) {
         // Let the standard table functionality handle this
         super.changeSelection(rowIndex, columnIndex, toggle, extend);
      }
   }

   public void open(ClassPeriod period)
   {
   }

   public void close()
   {
      // Persist data to the database
      tableModel.saveClassHistory();
   }

   public void closed()
   {
   }

   public void addUserSession(UserSession session)
   {
   }

   public void removeUserSession(UserSession session)
   {
   }

   /**
    * The row index is used directly against the model list, so this assumes the table is not
    * sorted or filtered.
    */
   @Override
   public Component prepareRenderer(
         TableCellRenderer renderer, int rowIndex, int vColIndex)
   {
      // Default rendering
      Component renderered = super.prepareRenderer(renderer, rowIndex, vColIndex);

      //
      // If the row is selected, then the default highlighting will contrast sufficiently and
      // setting the color to black will prevent the text from being visible.
      //
      // Deleted records keep their own rendering, so no need to reset the color.
      // Otherwise, if the row is NOT selected and the record is NOT "deleted", then
      // set the foreground to black- this ensures that it will contrast with the light gray background
      //
      if (!isCellSelected(rowIndex, vColIndex) &&
          tableModel.getQueueHistory().get(rowIndex).getState() != ClassQueueHistoryElement.STATE_DELETED)
      {
         // If unselected, then we'll need to do this
         renderered.setForeground(Color.BLACK);
      }
      return renderered;
   }
   
   /**
    * Actions other than 0, 1, 2, 3 and 13 add no text, so the tooltip may be empty or start with
    * the separator when forced.
    */
   private static String createToolTipText(ClassQueueHistoryElement classAndAction)
   {
      StringBuffer b = new StringBuffer(32);

      // not all fields in queue history element have values
      switch (classAndAction.getAction())
      {
         case 0:
         case 1:
         case 3:
            b.append(classAndAction.getDisplayName().toString());
            break;
         case 2:
            b.append(resourceManagement.lookupMessage("classQueueHistory.tooltip.delete"));
            break;
         case 13:
            b.append(resourceManagement.lookupMessage("classQueueHistory.tooltip.activity"));
            break;
      }
      // check to see if there is forced data as well
      if (classAndAction.isForced()){
         b.append(", ");
         b.append(resourceManagement.lookupMessage("classQueueHistory.tooltip.forcedText"));
      }

      return b.toString();
   }

   /**
    * This method derives the Font given a Font passed to it.  The
    * size of the Font will be no smaller than the min value specified 
    * in the MIN_FONT_SIZE defined above.
    * 
    * @param font The initial Font object.
    * @return The derived Font object.
    */
   public final static Font deriveFont(Font font)
   {
      if (font == null){
         // A null font yields a 12 point plain dialog font.
         return new Font("dialog", Font.PLAIN, (int)MIN_FONT_SIZE);
      } 
      else if (font.getSize() < MIN_FONT_SIZE){
         // For example an 11 point font becomes 12 point; 12 or larger is kept as is.
         return font.deriveFont(MIN_FONT_SIZE);
      }
      else{
         return font;
      }
   }

   /**
    * This method sets the row heights of the table based on the Font in the
    * table.  The row heights of the table can be no smaller than
    * 18 pixels.
    * 
    * @param table The table object whose row heights need to be set.
    */
   public void setRowHeight(JTable table)
   {
      // Sets row height
      table.setRowHeight(
          Math.max(MIN_TABLE_ROW_HEIGHT,
              table.getFontMetrics(table.getFont()).getHeight()));
   }

   /**
    * This method will check to see if the currently selected class period
    * for this table matches the current class period value from the app
    * selection manager.  A DB load to populate the rows for this table
    * occurs when the class period has changed, or whenever forceLoad is
    * false.
    * 
    * @param clearTable
    * @param forceLoad
    */
   public void populateTableSegment(boolean clearTable, boolean forceLoad)
   {
      // Periods are compared by reference, so an equal but distinct ClassPeriod object counts as a
      // change.
      ClassPeriod classPeriod =
         NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
      
      //
      // Don't load the db unless the class period has changed, OR if
      // forceLoad is false. This is completed to save a potential trip to the db
      //
      if (curClassPeriod != classPeriod || !forceLoad) {
         LOG.finest("Rx:Class period selection event in queueHistory segment");
         curClassPeriod = classPeriod;

         // Passing forceLoad false always reloads; passing true reloads only when the selected
         // period changed.
         tableModel.loadClassHistoryFromDB(curClassPeriod, clearTable, forceLoad);
      }
   }
   
   /**
    * Convenience method
    * 
    * @param clearTable
    */
   public void populateTableSegment(boolean clearTable)
   {
     // Always forces a reload, whether or not the period changed.
     populateTableSegment(clearTable, false);
   }
   
   /**
    * Loads one more segment while segments are missing and returns the count left; a count of zero
    * or less loads nothing and is returned unchanged.
    */
   public float populateSegment()
   {
      float numMissing = tableModel.getNumberMissingSegments();

      if (numMissing > 0)
      {
         populateTableSegment(false);
         numMissing --;
         tableModel.setNumberMissingSegments(numMissing);
      }
      return numMissing;
   }

   /**
    * Reloads the table when a different class period is selected.
    */
   public void selectionChanged(SelectionEvent event)
   {
      Object sel = event.getSelection();
      // Exact class match, so subclasses of ClassPeriodSelection are ignored.
      if (sel.getClass() == ClassPeriodSelection.class)
      {
         ClassPeriod classPeriod = 
            NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();

         // If this class period is the same as the last one
         // then no data refresh is needed for the table.
         if (curClassPeriod != classPeriod){
            // The check above and this call's own check agree, so a reload always happens here.
            populateTableSegment(false, true);
            
            // Delegate nav panel to ClassHistoryPanel
            classHistoryPanel.setScrollerValue(0);
            setNavigatorPanel();
         }
      }
   }

   /**
    * Hides the Navigator Panel when the number of missing segments is
    * negative, otherwise shows it.
    */
   private void setNavigatorPanel()
   {
      // Zero missing segments still shows the panel; only a negative count hides it.
      if(tableModel.getNumberMissingSegments() < 0)
      {
         classHistoryPanel.setNavigatorPanelVisible(false);
      }
      else
      {
         classHistoryPanel.setNavigatorPanelVisible(true);
      }
   }

   /**
    * The first index replaces any existing selection and the rest are added, so the result is
    * exactly the given rows.
    */
   public void reestablishTableSelection(int[] viewRow)
   {
     if(viewRow == null || viewRow.length <= 0)
     {
        return;
     }
     ListSelectionModel model=getSelectionModel();
     if(model == null)
     {
        return;
     }
     else
     {
        for(int rowIndex = 0; rowIndex < viewRow.length; rowIndex ++)
        {
          if(rowIndex == 0)
          {
           model.setSelectionInterval(viewRow[rowIndex], viewRow[rowIndex]);
          }
          else
          {
           model.addSelectionInterval(viewRow[rowIndex], viewRow[rowIndex]);
          }
        }
     }
   }

   public void removeTableSelection()
   {
     ListSelectionModel model=getSelectionModel();

     if(model == null)
     {
        return;
     }
     else
     {
       model.clearSelection();
     }
   }

   /**
    * Key handler that runs the remove-from-class-record action on
    * Cmd+Backspace when running on Mac.
    */
   class KeyHandlerTable extends KeyAdapter
   {

      // keep track of CMD key pressed or not.
      boolean isCmdKeyPressed = false;

      @Override
      public void keyPressed(KeyEvent e)
      {

         if (e.getKeyCode() == KeyEvent.VK_META)
         {
            isCmdKeyPressed = true;
         }

      }

      @Override
      public void keyReleased(KeyEvent e)
      {

         // The backspace check follows, so Cmd released in this event clears the flag before it is
         // tested.
         if (e.getKeyCode() == KeyEvent.VK_META)
         {
            isCmdKeyPressed = false;
         }

         if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && isCmdKeyPressed)
         {
            if (PlatformManagement.isMac() &&
             		mActionManager.getAction("action.classws.edit.removeFromClassRecord").isEnabled() )
            {
            	  mActionManager.getAction("action.classws.edit.removeFromClassRecord").actionPerformed(null);
               
            }
            // The flag is cleared after Cmd+Backspace whether or not the action ran, so each press
            // needs Cmd pressed again.
            isCmdKeyPressed = false;
         }

      }

   }

   private class QueueHistoryTableImageRenderer extends ClassQueueHistoryTable.CellRenderer
   {
      private final static long serialVersionUID = 1L;

      private DefaultTableCellRenderer dtr = new DefaultTableCellRenderer();

      public QueueHistoryTableImageRenderer()
      {
      }

      @Override
      public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
      {
         // Colors and border come from a plain renderer so selection and focus highlighting match
         // the other columns.
         JLabel prePreparedLabel = (JLabel)dtr.getTableCellRendererComponent(table,
               value, isSelected, hasFocus, row, column);
         setForeground(prePreparedLabel.getForeground());
         setBackground(prePreparedLabel.getBackground());
         setBorder(prePreparedLabel.getBorder());

         setText("");
         // Cleared on each call because the renderer instance is reused for every row.
         setIcon(null);
         if (value != null)
         {
            // The cell value must be an ImageIcon or null; any other type throws
            // ClassCastException.
            setIcon((ImageIcon) value);
         }

         // Center the text
         setHorizontalAlignment(SwingConstants.CENTER);

         return this;
      }
   }

   private class QueueHistoryTableTextRenderer extends ClassQueueHistoryTable.CellRenderer
   {
      private final static long serialVersionUID = 1L;

      public QueueHistoryTableTextRenderer()
      {
      }

      @Override
      public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
      {
        //
        // Pull out the rendered JLabel colors and border and set the row style to match,
        // so that selection highlighting is rendered properly.
        //
        JLabel prePreparedLabel = (JLabel)dtr.getTableCellRendererComponent(table, 
            value, isSelected, hasFocus, row, column);        
        setForeground(prePreparedLabel.getForeground());
        setBackground( prePreparedLabel.getBackground());
        
        setBorder(prePreparedLabel.getBorder());

        // The row is a view index used directly on the model list.
        String tooltip = createToolTipText(tableModel.getQueueHistory().get(row));
        if (tooltip.length()>0){
           setToolTipText(tooltip);
        }
        else{
           setToolTipText(null);
        }
        
        // Deleted record is rendered in italic
        Font myfont = getFont().deriveFont(Font.PLAIN);
        
        // Same deleted-state check as in prepareRenderer.
        if (tableModel.getQueueHistory().get(row).getState() == ClassQueueHistoryElement.STATE_DELETED){
          myfont = getFont().deriveFont(Font.ITALIC);
        }
        
        setFont(myfont);

        if (value != null)
        {
           setText(value.toString());
        } 
        else
        {
           setText("");
        }
        
        // Left align text
        setHorizontalAlignment(SwingConstants.LEFT);
        
        return this;
      }
   }
   
   private class QueueHistoryTableStatusRenderer extends ClassQueueHistoryTable.CellRenderer
   {
      private final static long serialVersionUID = 1L;

      public QueueHistoryTableStatusRenderer()
      {
      }

      @Override
      public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
      {
         
        // A new renderer is built on every paint of this column.
        DefaultTableCellRenderer dtr = new DefaultTableCellRenderer();
         
        JLabel dtrUsed = ((JLabel)dtr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)); 
         
        //
        // Pull out the rendered JLabel colors and border and set the row style to match,
        // so that selection highlighting is rendered properly.
        //
        setForeground(dtrUsed.getForeground());
        setBackground( dtrUsed.getBackground());
        setBorder(dtrUsed.getBorder());

        // set italic when deleted record.
        if (tableModel.getQueueHistory().get(row).getState() == ClassQueueHistoryElement.STATE_DELETED){
           setFont(getFont().deriveFont(Font.ITALIC));
        }
        else{
           setFont(getFont().deriveFont(Font.PLAIN));
        }
          
        setText("");

        if (value != null)
        {
           // The value must be a String or null; other types throw ClassCastException.
           setText((String) value);
        }

        // Right align text
        setHorizontalAlignment(SwingConstants.RIGHT);

        return this;
      }
   }

   /**
    * Base cell renderer for the table's columns.
    * Applies the minimum table font size.
    */
   private static class CellRenderer extends DefaultTableCellRenderer
   {
      private final static long serialVersionUID = 1L;

      public CellRenderer()
      {
         // The font is fixed at construction; later table font changes do not reach these
         // renderers.
         setFont(ClassQueueHistoryTable.deriveFont(getFont()));
      }
   }

}
