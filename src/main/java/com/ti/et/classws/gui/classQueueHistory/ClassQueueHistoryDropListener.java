package com.ti.et.classws.gui.classQueueHistory;

import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.et.classws.ClassApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Sends the files dropped on the roster or on the class record to the running class, into the
 * top folder of the handhelds. On the roster they go to the students selected there, the row
 * dropped on being selected first unless it is selected already; on the class record, or when no
 * student is selected, to every student of the class. Only documents the handhelds open are
 * sent, and only while the class shown runs.
 */
public class ClassQueueHistoryDropListener implements DropTargetListener {

    private static final Logger LOG = Logger.getLogger(ClassQueueHistoryDropListener.class.getName());
    /**
     * The handhelds' top folder, where every dropped file is sent.
     */
    private static final String TOP_FOLDER = "/";

    /** Whether the files go to every student of the class, whoever is selected. */
    private final boolean wholeClass;

    /** A listener for the roster, where the row dropped on chooses the students. */
    public ClassQueueHistoryDropListener() {
        wholeClass = false;
    }

    /**
     * A listener for the class record, where files go to the whole class.
     *
     * @param app the Class workspace
     */
    public ClassQueueHistoryDropListener(ClassApplication app) {
        wholeClass = true;
    }

    private static IResourceManagement resources() {
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
    }

    /** @return whether files can be sent now: the class shown runs */
    private static boolean classRuns() {
        ClassSession session = ClassSession.getCurrent();
        // A running class is not enough: it must also be the class selected in the workspace, so
        // files dropped while another class is shown are refused.
        return session != null && session.getPeriod().equals(SelectionManager.getAppSelectionManager().getSelectedClassPeriod());
    }

    /**
     * Uses the same test as drop, so the drag feedback matches what a drop will do. Only copying
     * is offered.
     */
    private static void check(DropTargetDragEvent e) {
        if (classRuns() && e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
        }
    }

    public void dragEnter(DropTargetDragEvent e) {
        check(e);
    }

    public void dragOver(DropTargetDragEvent e) {
        check(e);
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        check(e);
    }

    public void dragExit(DropTargetEvent e) {
    }

    public void drop(DropTargetDropEvent e) {
        // Checked again at the drop, since the class can stop or the selection can change during
        // the drag.
        if (!classRuns() || !e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.rejectDrop();
            return;
        }
        // The drop is accepted before getTransferData is called.
        e.acceptDrop(DnDConstants.ACTION_COPY);
        List<File> files;
        try {
            files = filesOf(e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
        } catch (UnsupportedFlavorException | IOException ex) {
            LOG.log(Level.WARNING, "can't read the files dropped", ex);
            // Every path after acceptDrop ends in dropComplete, here with failure.
            e.dropComplete(false);
            return;
        }
        Component target = e.getDropTargetContext().getComponent();
        if (target instanceof JTable) {
            // Done before send, which reads the selected students.
            selectRowAt((JTable) target, e.getLocation().y);
        }
        boolean sent = send(files);
        // The drop is completed first. The warning comes later through invokeLater, so its modal
        // dialog does not block the drop from finishing.
        e.dropComplete(sent);
        if (!sent) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    IResourceManagement rm = resources();
                    JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
                            rm.lookupMessage("TransferTool1.EmptyTransferMsg"),
                            rm.lookupMessage("sendWizard.noSendableFiles.title"), JOptionPane.WARNING_MESSAGE);
                }
            });
        }
    }

    /**
     * Entries that are not Files are skipped. Data that is not a List gives an empty list, which
     * send reports as nothing sent.
     */
    private static List<File> filesOf(Object data) {
        List<File> files = new ArrayList<File>();
        if (data instanceof List) {
            for (Object o : (List<?>) data) {
                if (o instanceof File) {
                    files.add((File) o);
                }
            }
        }
        return files;
    }

    /** Makes the row dropped on the roster's selection, unless it is selected already. */
    private static void selectRowAt(JTable table, int y) {
        // x is 0 because only the row under the drop matters.
        int row = table.rowAtPoint(new Point(0, y));
        // Below the last row, rowAtPoint gives -1 and the selection stays. An already selected row
        // keeps a multi-row selection intact.
        if (row >= 0 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
    }

    /**
     * Sends the documents among the files to the students of the running class: those selected
     * on the roster, or all of them.
     *
     * @return whether any was sent
     */
    private boolean send(List<File> files) {
        // Not null: drop checked classRuns just before calling this.
        ClassSession session = ClassSession.getCurrent();
        ClassPeriod period = session.getPeriod();
        List<Person> students = new ArrayList<Person>();
        if (!wholeClass) {
            students.addAll(Arrays.asList(SelectionManager.getAppSelectionManager().getSelectedStudents()));
            // Keeps only selected students who are in this class. A selection from another class
            // leaves the list empty, and the files then go to the whole class.
            students.retainAll(period.getStudents());
        }
        if (students.isEmpty()) {
            students.addAll(period.getStudents());
        }
        boolean forced = NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost();
        boolean sent = false;
        for (File file : files) {
            // Folders and types the handhelds don't open are skipped without a message. A file
            // that fails to queue is logged, and the rest are still sent.
            if (file.isFile() && SupportedFileTypes.isDocumentFileTypeSupported(file.getName())) {
                try {
                    session.getQueueManager().addSendActionToQueue(file, TOP_FOLDER, students, forced);
                    sent = true;
                } catch (QueueException ex) {
                    LOG.log(Level.SEVERE, "can't send " + file, ex);
                }
            }
        }
        // True if at least one file was queued.
        return sent;
    }
}
