package com.ti.et.classws.gui.dialogs;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The file chooser of the send wizard in two tabs: on the first the teacher chooses files, on the
 * second folders, whose files are sent with the folders. The one chooser moves to the tab shown.
 */
public class FilesFolderChooserTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    private final JFileChooser chooser;
    private final JPanel filesTab = new JPanel(new BorderLayout());
    private final JPanel folderTab = new JPanel(new BorderLayout());
    /**
     * This list is found once, while the chooser is not yet on screen; it is null when the chooser
     * holds no JList.
     */
    private final JList firstChooserList;

    /**
     * @param chooser the chooser to show on both tabs
     */
    public FilesFolderChooserTabbedPane(JFileChooser chooser) {
        this.chooser = chooser;
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        addTab(rm.lookupMessage("sendWizard.filesTab.text"), filesTab);
        addTab(rm.lookupMessage("sendWizard.folderTab.text"), folderTab);
        setName(rm.lookupMessage("sendWizard.chooserTabs.name"));
        // The search ignores showing, because nothing is on screen yet; the first JList in the
        // chooser is taken.
        firstChooserList = findList(chooser, false);
        showChooser();
        // The listener is added after the first showChooser, which has already put the chooser on
        // the files tab.
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showChooser();
            }
        });
    }

    /** Puts the chooser on the tab shown, choosing files on the first and folders on the second. */
    private void showChooser() {
        // A Swing component has only one parent, so adding the one chooser to the tab shown takes
        // it off the other tab.
        JPanel tab = getSelectedIndex() == 1 ? folderTab : filesTab;
        int mode = getSelectedIndex() == 1 ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY;
        if (chooser.getFileSelectionMode() != mode) {
            // The selection is cleared before the mode changes, so files chosen on one tab aren't
            // carried over to the other.
            chooser.setSelectedFiles(new java.io.File[0]);
            chooser.setFileSelectionMode(mode);
        }
        // The chooser is added again only when it isn't already there, so repeated change events
        // cause no relayout.
        if (chooser.getParent() != tab) {
            tab.add(chooser, BorderLayout.CENTER);
            tab.revalidate();
        }
    }

    /** @return the chooser on the tabs */
    public JFileChooser getFileChooser() {
        return chooser;
    }

    /** @return the chooser's list of files as it shows now, or null when it shows none */
    public JList getChooserList() {
        return findList(chooser, true);
    }

    /** @return the chooser's list of files as it was when the tabs were made */
    public JList getFirstInstaceOfChooserList() {
        return firstChooserList;
    }

    /**
     * Searches depth first and returns the first JList found; with showing true, only one that is
     * on screen counts.
     */
    private static JList findList(Container in, boolean showing) {
        for (Component c : in.getComponents()) {
            if (c instanceof JList && (!showing || c.isShowing())) {
                return (JList) c;
            }
            if (c instanceof Container) {
                JList found = findList((Container) c, showing);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
