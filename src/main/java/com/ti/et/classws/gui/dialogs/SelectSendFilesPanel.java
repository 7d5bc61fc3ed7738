/*
 * Wizard page for choosing files or folders to send to the current class, built on a multi-select
 * JFileChooser inside FilesFolderChooserTabbedPane, where tab 0 is for files and tab 1 is for
 * folders. The constructor builds the chooser and restores the last directory and tab from class
 * properties, then preselects any initial list, and only then attaches listeners. A
 * selection-change listener and a key listener on the chooser's name field both check each file
 * with DeviceFileFilterAll and set the wizard's Next button. getResult hands back the initial list
 * until the first selection change, and after that builds a new list from the chooser and saves
 * the directory and tab for next time.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.actionSupport.NestedFile;
import com.ti.eps.nav.host.actionSupport.SendableToClass;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.actionSupport.SingleFile;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.gui.wizards.SimpleWizardDialog;
import com.ti.et.classws.gui.wizards.SimpleWizardPanel;
import com.ti.et.phoenix.app.ProductConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class SelectSendFilesPanel extends SimpleWizardPanel implements PropertyChangeListener
{

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(SelectSendFilesPanel.class.getName());

    private SimpleWizardDialog wizard;

    private JFileChooser chooser;

    private FilesFolderChooserTabbedPane filesFolderChooserTabbedPane;

    private JTextField nameField;

    private String title;

    private DeviceFileFilterAll fileFilter;

    /**
     * Filled only by initFiles, so getSelectedFiles returns null when there was no initial list.
     */
    private File[] files;

    private ClassPeriod cp;

    /**
     * Cleared by the first chooser selection change. While it is non-null, getResult returns it
     * unchanged and saves no properties.
     */
    private SendableToClassList initialList;

    /**
     * Class property key for the tab index. It is written by getResult and read back by initUI.
     */
    private static final String send2ClassType = "send2ClassType";

    public SelectSendFilesPanel(String title, SendableToClassList initialList)
    {
        super();
        this.title = title;
        // A current ClassSession must exist when the panel is built.
        cp = ClassSession.getCurrent().getPeriod();
        fileFilter = new DeviceFileFilterAll(cp);
        this.initialList = initialList;

        // initUI must come first because initFiles and addListeners use the chooser and the tabbed
        // pane. Listeners are attached after initFiles, so its setSelectedFiles does not reach
        // propertyChange, which would clear initialList and call the wizard before it is set.
        initUI();
        initFiles();

        addListeners();
        LOG.log(Level.FINE, "Initializing SelectSendFilesPanel with "
                        + ((null == initialList) ? " a null list" : " a list of "
                                        + initialList.size() + " files"));
    }

    /**
     * The type of the first entry decides the tab: SingleFile selects tab 0 and preselects each
     * wrapped file, and NestedFile selects tab 1 and preselects the list's roots. A null or empty
     * list changes nothing.
     */
    private void initFiles()
    {
        if (initialList != null && initialList.size() > 0)
        {
            SendableToClass first = initialList.get(0);
            if (first instanceof SingleFile)
            {
                filesFolderChooserTabbedPane.setSelectedIndex(0);
                this.files = new File[initialList.size()];
                int i = 0;
                for (Iterator iterator = initialList.iterator(); iterator.hasNext();)
                {
                    SendableToClass singleFile = (SendableToClass) iterator.next();
                    this.files[i++] = singleFile.getWrappedFile();
                }
                chooser.setSelectedFiles(this.files);

            }
            else if (first instanceof NestedFile)
            {
                filesFolderChooserTabbedPane.setSelectedIndex(1);
                List<File> roots = initialList.getRoots();
                this.files = new File[roots.size()];

                int i = 0;
                for (File f : roots)
                {
                    this.files[i++] = f;
                }
                chooser.setSelectedFiles(this.files);

            }
        }
    }

    @Override
    public void setWizard(SimpleWizardDialog wizard)
    {
        this.wizard = wizard;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * The tab index is saved as a decimal string, for example "1" for folders, which initUI parses
     * back. The directory is saved under SendLocation for the current period.
     */
    @Override
    public Object getResult()
    {
        SendableToClassList result = this.initialList;

        if (null == result)
        {
            File[] selectedFiles = chooser.getSelectedFiles();
            NavCompLocator.getInstance().getPropertyManager()
                            .setClassProperty(ClassSession.getCurrent().getPeriod(), "SendLocation",
                                            chooser.getCurrentDirectory().getPath());
            NavCompLocator.getInstance().getPropertyManager()
                            .setClassProperty(ClassSession.getCurrent().getPeriod(), send2ClassType,
                                            filesFolderChooserTabbedPane.getSelectedIndex() + "");
            result = new SendableToClassList(Arrays.asList(selectedFiles), this.cp);
        }

        return result;
    }

    @Override
    public boolean canContinue()
    {
        // JFileChooser reports an empty array when nothing is selected, so the length check
        // decides.
        return chooser.getSelectedFiles() != null && chooser.getSelectedFiles().length > 0;
    }

    /**
     * Next is enabled only if every newly selected file passes the filter. The scan stops at the
     * first rejection, and an error is shown only when that file is a regular file. For example,
     * with a, b and c selected and b rejected, Next goes off, the error names b, and c is never
     * checked.
     */
    public void propertyChange(PropertyChangeEvent arg0)
    {
        this.initialList = null;
        File[] newFiles = (File[]) arg0.getNewValue();
        boolean enableNext = false;
        if (newFiles != null && newFiles.length > 0)
        {
            enableNext = true;
            for (File f : newFiles)
            {
                if (!canAcceptFile(f))
                {
                    enableNext = false;
                    // So far, it seems that whenever we reject somthing here, what was clicked already gets
                    // a margin active highlight on it. so the user should see what failed.
                    // EXCEPT for os files, so we have to only display the error for normal files
                    if (f.isFile())
                    {
                        ErrorUtils.showError("sendWizard.selectFiles.error", f.getName(), null);
                    }

                    break;
                }
            }
        }

        wizard.setNextEnabled(enableNext);
    }

    public boolean canAcceptFile(File f)
    {
        // The filter is applied here even in laptop mode, where it is not offered in the chooser.
        return fileFilter.accept(f);
    }

    private void initUI()
    {
        setLayout(new BorderLayout());

        chooser = new JFileChooser();
        chooser.setControlButtonsAreShown(false);

        chooser.setMultiSelectionEnabled(true);

        // In laptop mode the chooser lists every file, but both listeners still reject files
        // through canAcceptFile.
        if(!ProductConfig.isLaptopEnabled())
        {
        	chooser.addChoosableFileFilter(fileFilter);
        }
        // Get send files start location from property manager
        PropertyManager pm = NavCompLocator.getInstance().getPropertyManager();

        String sendLocationProp = pm.getClassProperty(cp, "SendLocation");
        // When no saved location exists, the chooser keeps its default directory.
        if (sendLocationProp != null)
        {
            chooser.setCurrentDirectory(new File(sendLocationProp));
        }

        filesFolderChooserTabbedPane = new FilesFolderChooserTabbedPane(chooser);

        // A missing or non-numeric saved value makes parseInt throw, so the files tab (0) is used.
        int whatType = 0;
        String whatTypeStr = pm.getClassProperty(cp, send2ClassType);
        try
        {
            whatType = Integer.parseInt(whatTypeStr);
        }
        catch (Exception e)
        {
            LOG.log(Level.INFO, "Doing nothing here, just use default value");
        }

        filesFolderChooserTabbedPane.setSelectedIndex(whatType);
        add(filesFolderChooserTabbedPane, BorderLayout.CENTER);
    }

    private void addListeners()
    {
        // Only SELECTED_FILES_CHANGED_PROPERTY events reach propertyChange.
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY, this);

        // Add a keylistener to the file type field.
        nameField = getTextFields(chooser)[0];
        // The name field is the first text field getTextFields finds in the chooser's component
        // tree; if none is found, indexing [0] throws.
        nameField.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            // Navigation, modifier and space keys are skipped, and nothing happens before
            // setWizard has been called.
            public void keyReleased(KeyEvent e)
            {
                String selecedFilePath = nameField.getText();

                int keyCode = e.getKeyCode();

                if (keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_RIGHT
                                && keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN
                                && keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_CONTROL
                                && keyCode != KeyEvent.VK_HOME && keyCode != KeyEvent.VK_SPACE)
                {
                    // Ignore the following keys!

                    if (null == wizard)
                    {
                        return;
                    }

                    File[] selectedFiles = chooser.getSelectedFiles();
                    File currentDirectory = chooser.getCurrentDirectory();

                    // Here, we can get multiple selected files in Windows.
                    Vector<File> filelist = new Vector<File>();

                    // For Win32, handle multiple file selection from the "File name:" box.
                    StringTokenizer st = new StringTokenizer(selecedFilePath, "\"");

                    // Splits on double quotes, so typing "a.tns" "b.tns" gives a.tns, a blank
                    // token that is skipped, and b.tns. Relative names are resolved against the
                    // chooser's current directory.
                    while (st.hasMoreTokens())
                    {
                        String select = st.nextToken().trim();
                        if (select.length() == 0)
                        {
                            continue;
                        }

                        File file = new File(select);

                        if (file.isAbsolute())
                        { // Enter absolute file
                            // name.
                            filelist.add(file);
                        }
                        else
                        { // Enter relative file name.

                            filelist.add(new File(currentDirectory, select));
                        }
                    }

                    selectedFiles = new File[filelist.size()];

                    for (int i = 0; i < selectedFiles.length; i++)
                    {
                        selectedFiles[i] = filelist.get(i);
                    }

                    boolean nextButtonEnabled = true;
                    for (File f : selectedFiles)
                    {

                        // Each file must pass the filter and match the tab: tab 0 needs an
                        // existing regular file, and tab 1 needs a directory. A partly typed name
                        // that does not exist yet therefore turns Next off.
                        int fileType = filesFolderChooserTabbedPane.getSelectedIndex();
                        if (!canAcceptFile(f))
                        {
                            nextButtonEnabled = false;
                        }
                        else if ((fileType == 0 && !f.isFile())
                                        || (fileType == 1 && !f.isDirectory()))
                        {
                            nextButtonEnabled = false;
                        }
                    }

                    if (nextButtonEnabled && selectedFiles.length > 0) // there is at least one file
                    {
                        // Auto select if they meet the filter.
                        chooser.setSelectedFiles(selectedFiles);

                        // After a typed quote, a space and an opening quote are appended to the
                        // field's text.
                        if (e.getKeyChar() == '\"')
                        {
                            nameField.setText(nameField.getText() + " \"");
                        }

                        wizard.setNextEnabled(true);
                    }
                    else
                    {
                        wizard.setNextEnabled(false);
                    }

                    // This sets the directory if the user is typing in a name and hits enter. It also clears the text box
                    // so the name that was set doesn't persist in the text box.
                    if (selectedFiles.length == 1 && selectedFiles[0].exists()
                                    && selectedFiles[0].isDirectory() && selecedFilePath.length() > 0
                                    && e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        chooser.setCurrentDirectory(selectedFiles[0]);
                        nameField.setText("");
                        nameField.requestFocus();
                    }
                }
            }

            public void keyTyped(KeyEvent evt)
            {
            }
        });
    }

    /**
     * Walks the component tree with an explicit stack and does not descend into text fields.
     * Because children are pushed in index order and popped last-first, later subtrees are
     * searched first, and that order decides which field ends up at index 0.
     */
    public final JTextField[] getTextFields(JFileChooser fc)
    {
        Vector<Component> vec = new Vector<Component>();
        Stack<Component> components = new Stack<Component>();
        components.push(fc);

        while (!components.isEmpty())
        {
            Component comp = components.pop();
            if (comp instanceof Container)
            {
                Container c = (Container) comp;
                for (int i = 0; i < c.getComponentCount(); i++)
                {
                    if (c.getComponent(i) instanceof JTextField)
                    {
                        vec.add(c.getComponent(i));
                    }
                    else
                    {
                        components.push(c.getComponent(i));
                    }
                }
            }
        }

        JTextField[] jtfs = new JTextField[vec.size()];
        for (int i = 0; i < jtfs.length; i++)
        {
            jtfs[i] = (JTextField) vec.get(i);
        }
        return jtfs;
    }

    /**
     * Returns the files preselected by initFiles, not the chooser's current selection.
     */
    public File[] getSelectedFiles()
    {
        return this.files;
    }

    public FilesFolderChooserTabbedPane getFileChooserPanel()
    {
        return this.filesFolderChooserTabbedPane;
    }

}
