package com.ti.et.classws.gui.wizards;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * The folder on the handhelds that documents are sent to: the top folder, the running class's
 * folder (shown in bold), or a folder used lately, or a folder name the teacher types. Handhelds
 * hold folders one level deep. The folders used lately are kept in the classroom's settings. One
 * combo box serves every wizard.
 */
public class HandheldFolderComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    /** The classroom setting that holds the folders used lately, newest first, one a line. */
    static final String RECENT_FOLDERS_PROPERTY = "handheldFolders.recent";
    /**
     * addFolder keeps at most this many, dropping the oldest.
     */
    private static final int MAX_RECENT_FOLDERS = 10;
    /** Characters a handheld's file and folder names can't hold. */
    private static final String ILLEGAL_CHARACTERS = "\\/:*?\"<>|";
    private static final int MAX_NAME_LENGTH = 255;

    /**
     * Shared by every wizard; made on the first call to getInstance.
     */
    private static HandheldFolderComboBox instance;

    private final List<String> recentFolders = new ArrayList<String>();

    private HandheldFolderComboBox() {
        // Editable so the teacher can type a folder that is not in the list.
        setEditable(true);
        setRenderer(new ComboBoxRenderer());
        setName(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("sendWizard.handheldFolder.name"));
        // The setting holds one path a line, newest first. Blank lines are skipped and entries are
        // trimmed.
        String kept = NavCompLocator.getInstance().getPropertyManager().getProperty(RECENT_FOLDERS_PROPERTY);
        if (kept != null) {
            for (String folder : kept.split("\n")) {
                if (!folder.trim().isEmpty()) {
                    recentFolders.add(folder.trim());
                }
            }
        }
        refreshList();
    }

    /**
     * Synchronized so that two threads calling at once cannot make two combo boxes.
     */
    public static synchronized HandheldFolderComboBox getInstance() {
        if (instance == null) {
            instance = new HandheldFolderComboBox();
        }
        return instance;
    }

    private static String root() {
        return NavCompLocator.getInstance().getSuportedFilesService().getRoot();
    }

    private static String separator() {
        return NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator();
    }

    /**
     * @param folder a folder's name or path, such as "Unit 1" or "/Unit 1/"
     * @return the folder's path on the handhelds, such as "/Unit 1/"; the top folder for a blank
     *         name
     */
    public static String toPathOnDevice(String folder) {
        // Backslashes count as separators. With root and separator both "/", " \Unit 1\ " and
        // "//Unit 1//" both give "Unit 1", then "/Unit 1/". Null or blank gives the root.
        String name = folder == null ? "" : folder.trim().replace("\\", separator());
        while (name.startsWith(separator())) {
            name = name.substring(separator().length()).trim();
        }
        while (name.endsWith(separator())) {
            name = name.substring(0, name.length() - separator().length()).trim();
        }
        // Inner separators stay, so "A/B" becomes "/A/B/", which isValidData refuses as too deep.
        return name.isEmpty() ? root() : root() + name + separator();
    }

    /**
     * Lists the top folder, the running class's folder (or else the selected class's) and the
     * folders used lately, and chooses the folder used last.
     */
    public void refreshList() {
        removeAllItems();
        // The top folder is always item 0, so selecting index 0 as the fallback picks it.
        addItem(new RecentlyUsedDestinationFolder(root(), root()));
        ClassSession session = ClassSession.getCurrent();
        // A class in session wins over the class selected in the roster.
        ClassPeriod period = session != null ? session.getPeriod()
                : NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        if (period != null) {
            addItem(new ClassPeriodRecentlyUsedFolder(period));
        }
        for (String path : recentFolders) {
            // Paths already listed (compared ignoring case), such as the top folder, get no second
            // row.
            if (indexOfFolder(path) < 0) {
                addItem(new RecentlyUsedDestinationFolder(path, path));
            }
        }
        // The first recent path is the one used last. If there is none, or its row is not found,
        // the top folder is selected.
        int last = recentFolders.isEmpty() ? 0 : indexOfFolder(recentFolders.get(0));
        setSelectedIndex(Math.max(last, 0));
    }

    /** @return the index of the folder of that path in the list, or -1 */
    private int indexOfFolder(String path) {
        for (int i = 0; i < getItemCount(); i++) {
            // Every item must be a RecentlyUsedDestinationFolder, or this cast throws.
            if (((RecentlyUsedDestinationFolder) getItemAt(i)).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return -1;
    }

    /** @return the path on the handhelds of the folder chosen or typed, such as "/Unit 1/" */
    public String getDestinationFolder() {
        // While editable, the editor holds either the chosen item or the typed text as a String.
        Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
        if (item instanceof RecentlyUsedDestinationFolder) {
            return ((RecentlyUsedDestinationFolder) item).getPath();
        }
        return toPathOnDevice(item == null ? "" : item.toString());
    }

    /**
     * Checks that the files can go into the folder chosen; tells the teacher when not.
     *
     * @return whether they can
     */
    public boolean isValidData(File[] files) {
        String folder = getDestinationFolder();
        // Stops at the first bad name, so the teacher sees one message. An empty array passes.
        for (File f : files) {
            if (!isValidData(f.getName(), folder)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that a document of that name can go into the folder: the folder is the top folder or
     * one folder in it, and neither name is empty, too long, or holds a character a handheld
     * refuses. Tells the teacher when not.
     *
     * @param fileName   the document's name
     * @param destFolder the folder's path on the handhelds
     * @return whether it can
     */
    public boolean isValidData(String fileName, String destFolder) {
        List<String> folders = new ArrayList<String>();
        // Pattern.quote makes split take the separator literally; a "\\" separator would otherwise
        // be a regex escape. Empty parts are dropped, so "/Unit 1/" gives ["Unit 1"] and the root
        // gives none.
        for (String part : destFolder.split(java.util.regex.Pattern.quote(separator()))) {
            if (!part.trim().isEmpty()) {
                folders.add(part);
            }
        }
        // Two parts or more mean a folder inside a folder, which handhelds cannot hold.
        if (folders.size() > 1) {
            ErrorUtils.showError("sendWizard.folderTooDeep", destFolder, null);
            return false;
        }
        for (String folder : folders) {
            if (!isValidName(folder)) {
                ErrorUtils.showError("sendWizard.invalidFolderName", folder, null);
                return false;
            }
        }
        if (!isValidName(fileName)) {
            ErrorUtils.showError("sendWizard.invalidFileName", fileName, null);
            return false;
        }
        return true;
    }

    private static boolean isValidName(String name) {
        String n = name.trim();
        // "." and ".." would name the folder itself or its parent. The length is counted in chars
        // after trimming.
        if (n.isEmpty() || n.equals(".") || n.equals("..") || n.length() > MAX_NAME_LENGTH) {
            return false;
        }
        for (char c : n.toCharArray()) {
            if (ILLEGAL_CHARACTERS.indexOf(c) >= 0 || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /** Makes the folder the one used last. */
    public void addFolder(String folder) {
        String path = toPathOnDevice(folder);
        // Walks backwards so a removal does not skip the next entry. With ["/A/", "/b/"], adding
        // "B" gives ["/B/", "/A/"]. The displayed list and the setting change only when
        // refreshList or persistListOfRecentFolders runs.
        for (int i = recentFolders.size() - 1; i >= 0; i--) {
            if (recentFolders.get(i).equalsIgnoreCase(path)) {
                recentFolders.remove(i);
            }
        }
        recentFolders.add(0, path);
        while (recentFolders.size() > MAX_RECENT_FOLDERS) {
            recentFolders.remove(recentFolders.size() - 1);
        }
    }

    /** Keeps the folders used lately in the classroom's settings. */
    public void persistListOfRecentFolders() {
        // Joined with line breaks to match the split in the constructor.
        NavCompLocator.getInstance().getPropertyManager().getApplicationProps()
                .setProperty(RECENT_FOLDERS_PROPERTY, String.join("\n", recentFolders));
    }
}
