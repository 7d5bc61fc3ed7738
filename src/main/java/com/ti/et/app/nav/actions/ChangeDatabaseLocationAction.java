package com.ti.et.app.nav.actions;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.database.DatabaseState;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Moves the data store (the classes, students and class records) to a folder the teacher
 * chooses: the store's files are copied there, the settings name the folder, and the data store
 * in use reads and writes there from then on; the roster is read again from it and the class
 * selected shows again. A folder that holds a data store already is used as it is, once the
 * teacher agrees. When the new folder can't be reached, the data store is offline and the teacher
 * is told so.
 */
public class ChangeDatabaseLocationAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ChangeDatabaseLocationAction.class.getName());

    private final NavigatorApplication mApp;
    private final String key;

    public ChangeDatabaseLocationAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
    }

    /** The database can always be moved. */
    @Override
    public void updateEnableState() {
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        IResourceManagement rm = mApp.getResourceManager();
        // Absolute, so that the equals and startsWith checks below compare it with the absolute
        // folder chosen.
        File current = NavCompLocator.getInstance().getNavDataStoreService().getDataStoreDirectory().getAbsoluteFile();
        JFileChooser chooser = new JFileChooser(current.getParentFile());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(rm.lookupMessage(key + ".chooser.title"));
        chooser.setApproveButtonText(rm.lookupMessage(key + ".chooser.approve"));
        // Cancelling or closing the chooser changes nothing.
        if (chooser.showDialog(mApp.getMainFrame(), null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File folder = chooser.getSelectedFile().getAbsoluteFile();
        if (folder.equals(current)) {
            return;
        }
        // A folder inside the current one is refused, since the copy would walk into its own
        // target. Path.startsWith compares whole name elements, so "/data/store2" is not inside
        // "/data/store".
        if (folder.toPath().startsWith(current.toPath())) {
            error(rm.getFormattedString(key + ".inside.text", new Object[] {folder.getPath(), current.getPath()}));
            return;
        }
        // An existing data store is used as it is and nothing is copied over it. No leaves the
        // folder and the settings unchanged.
        if (holdsDataStore(folder)) {
            int answer = JOptionPane.showConfirmDialog(mApp.getMainFrame(),
                    rm.getFormattedString(key + ".useExisting.text", new Object[] {folder.getPath(), current.getPath()}),
                    rm.lookupMessage(key + ".title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        } else {
            try {
                // The copy comes before the folder is named, so a failed copy leaves the settings
                // naming the old folder. The old folder is never removed.
                copy(current, folder);
            } catch (IOException ex) {
                LOG.log(Level.WARNING, "can't copy the data store to " + folder, ex);
                error(rm.getFormattedString(key + ".copyFailed.text", new Object[] {folder.getPath()}));
                return;
            }
        }
        try {
            // Only once the folder is named does the data store read and write there; the roster
            // is then read from it.
            NavOneHomeFactory.getInstance().setDataStoreDirectory(folder);
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "can't name the data store folder " + folder, ex);
            error(rm.getFormattedString(key + ".copyFailed.text", new Object[] {folder.getPath()}));
            return;
        }
        reload();
        INavDataStoreService store = NavCompLocator.getInstance().getNavDataStoreService();
        // Checked after the reload, since the new folder may not be reachable. The message takes
        // three arguments, with the application title first and last.
        if (store.getDatabaseState() == DatabaseState.DISCONNECTED) {
            JOptionPane.showMessageDialog(mApp.getMainFrame(), rm.getFormattedString("statusbar.databaseoffline.text",
                    new Object[] {ProductConfig.getAppTitle(), folder.getPath(), ProductConfig.getAppTitle()}),
                    rm.lookupMessage(key + ".title"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * A folder holds a data store when any one of these is there: the file ids.properties, or the
     * folder users or classes.
     */
    private static boolean holdsDataStore(File folder) {
        return new File(folder, "ids.properties").isFile() || new File(folder, "users").isDirectory()
                || new File(folder, "classes").isDirectory();
    }

    /** Copies the folder's files and sub-folders into the target folder, made when missing. */
    private static void copy(File from, File to) throws IOException {
        Path source = from.toPath();
        Path target = to.toPath();
        Files.createDirectories(target);
        List<Path> paths;
        // The walk is gathered and closed before copying, so its directory handles are released
        // even when a copy fails.
        try (Stream<Path> walk = Files.walk(source)) {
            paths = walk.collect(Collectors.toList());
        }
        // Files.walk gives each folder before what it holds, so every folder exists before its
        // files are copied.
        for (Path path : paths) {
            // The source root relativizes to the empty path and so resolves to the target itself.
            Path copy = target.resolve(source.relativize(path).toString());
            if (Files.isDirectory(path)) {
                Files.createDirectories(copy);
            } else {
                // Files of the same name in the target are overwritten; timestamps and other
                // attributes are kept.
                Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    /**
     * Reads the roster again from the data store's new folder and selects the class selected
     * before, or else the first visible class, so that the workspaces show the new folder's data.
     */
    private void reload() {
        SelectionManager selection = NavCompLocator.getInstance().getAppSelectionManager();
        ClassPeriod before = selection.getSelectedClassPeriod();
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        roster.load();
        // The class is looked up by ID in the roster just read. A class missing or hidden there
        // falls back to the first visible class, or to none when no class is visible.
        ClassPeriod after = before == null ? null : roster.getClassPeriodByID(before.getClassPeriodID());
        if (after == null || after.isHidden()) {
            List<ClassPeriod> visible = roster.getVisibleClassPeriods();
            after = visible.isEmpty() ? null : visible.get(0);
        }
        // Cleared first, so nothing from the old folder stays selected when there is no class to
        // select.
        selection.setSelection(new EmptySelection());
        if (after != null) {
            selection.setSelection(new ClassPeriodSelection(after));
        }
        mApp.getGlobalToolBar().getClassPicker().updateList(true);
    }

    private void error(String message) {
        JOptionPane.showMessageDialog(mApp.getMainFrame(), message, mApp.getResourceManager().lookupMessage(key + ".title"),
                JOptionPane.ERROR_MESSAGE);
    }
}
