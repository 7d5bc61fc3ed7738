package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.et.fileManagement.exports.IDevice;
import com.ti.et.fileManagement.factory.FileManagementFactory;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The folders and documents on the handhelds of the students logged in to the running class, to
 * choose documents from: those of every handheld together, or of the one handheld chosen in the
 * combo box above the tree. Only documents can be selected; each node of the tree is a
 * {@link DeviceFileSelection}. To collect, the tree shows the documents a handheld opens; to
 * delete, every file on the handhelds.
 */
public class DeviceFileTree extends JTree {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed when the tree is made: true lists every file, false only the document types.
     */
    private final boolean isDelete;
    private final JComboBox handhelds = new JComboBox();
    private final JPanel comboPanel = new JPanel(new BorderLayout(5, 0));
    /**
     * The scroll pane wraps this tree, so callers lay out getTreePanel, not the tree itself.
     */
    private final JScrollPane treePanel = new JScrollPane(this);

    /**
     * @param isDelete whether the documents are chosen to be deleted
     */
    public DeviceFileTree(boolean isDelete) {
        this.isDelete = isDelete;
        // This is set before anything is selected, so only documents can ever be in the selection.
        setSelectionModel(new DocumentSelectionModel());
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setShowsRootHandles(true);
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        // Index 0 is always this String entry; every later item is a UserSession, and load relies
        // on that.
        handhelds.addItem(rm.lookupMessage("selectDeviceFilesPanel.allHandhelds.text"));
        ClassSession session = ClassSession.getCurrent();
        // With no class running, only the "all" entry is listed and the tree stays empty.
        if (session != null) {
            for (UserSession user : session.getUserSessions()) {
                handhelds.addItem(user);
            }
        }
        handhelds.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                    boolean focus) {
                // A session shows as its student's display name; the "all" entry shows its own
                // text.
                Object shown = value instanceof UserSession ? ((UserSession) value).getPerson().getDisplayName() : value;
                return super.getListCellRendererComponent(list, shown, index, selected, focus);
            }
        });
        handhelds.setName(rm.lookupMessage("selectDeviceFilesPanel.handhelds.name"));
        // Choosing another entry rebuilds the tree with a new model, so the selection made so far
        // is lost.
        handhelds.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                load();
            }
        });
        JLabel label = new JLabel(rm.lookupMessage("selectDeviceFilesPanel.handhelds.text"));
        label.setLabelFor(handhelds);
        comboPanel.add(label, BorderLayout.WEST);
        comboPanel.add(handhelds, BorderLayout.CENTER);
        setName(rm.lookupMessage("selectDeviceFilesPanel.tree.name"));
        // The listener was added after the items, so filling the box loaded nothing; this first
        // load shows all handhelds.
        load();
    }

    /** @return the combo box that chooses whose handheld the tree shows, with its label */
    public JComponent getComboPanel() {
        return comboPanel;
    }

    /** @return the tree in its scroll pane */
    public JComponent getTreePanel() {
        return treePanel;
    }

    /** Shows the documents of the handhelds chosen, all folders open. */
    private void load() {
        // Paths of all handhelds merge under one root, so the same path on two handhelds shows as
        // a single node.
        Node root = new Node("/", "", true);
        Object chosen = handhelds.getSelectedItem();
        List<UserSession> users = new ArrayList<UserSession>();
        if (chosen instanceof UserSession) {
            users.add((UserSession) chosen);
        } else {
            // Starting at 1 skips the String at index 0 and takes every session.
            for (int i = 1; i < handhelds.getItemCount(); i++) {
                users.add((UserSession) handhelds.getItemAt(i));
            }
        }
        for (UserSession user : users) {
            IDevice device = FileManagementFactory.getFileManagement().getIDevice(user.getNodeID());
            // A session without a device is skipped silently.
            if (device == null) {
                continue;
            }
            for (String path : device.listFiles()) {
                // For delete every file is listed; for collect only the names SupportedFileTypes
                // counts as documents.
                if (isDelete || SupportedFileTypes.isDocumentFileTypeSupported(path)) {
                    root.add(path);
                }
            }
        }
        root.sort();
        // A new model on each load: FilesModel fires no events, so replacing it is the only way to
        // show a change.
        setModel(new FilesModel(root));
        // getRowCount grows as folders open, so this loop expands every folder at every depth.
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    /** A folder or a document of the tree. */
    private static final class Node extends DeviceFileSelection {
        private final boolean folder;
        private final List<Node> children = new ArrayList<Node>();

        Node(String destinationFolder, String name, boolean folder) {
            super(destinationFolder, name);
            this.folder = folder;
        }

        /** Adds the document of that path from this folder, with the folders it is in. */
        void add(String path) {
            // Backslashes become slashes, and empty parts from leading, doubled or trailing
            // separators are skipped. For example, "\A\b.tns" gives folder "A" holding document
            // "b.tns".
            String[] parts = path.replace('\\', '/').split("/");
            Node node = this;
            String folderPath = "/";
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].isEmpty()) {
                    continue;
                }
                // Only the last part of the path is a document; every part before it is a folder.
                boolean isFolder = i < parts.length - 1;
                Node child = node.child(parts[i], isFolder);
                if (child == null) {
                    // folderPath is the new node's parent folder, e.g. "/A/" for "b.tns" in "A".
                    child = new Node(folderPath, parts[i], isFolder);
                    node.children.add(child);
                }
                node = child;
                folderPath += parts[i] + "/";
            }
        }

        private Node child(String name, boolean isFolder) {
            for (Node c : children) {
                // Names match ignoring case. A folder and a document with the same name stay
                // separate nodes.
                if (c.folder == isFolder && c.getName().equalsIgnoreCase(name)) {
                    return c;
                }
            }
            return null;
        }

        /** Puts folders before documents, each in name order, all the way down. */
        void sort() {
            // Folders come first, then names in case-insensitive order, at every level.
            Collections.sort(children, new Comparator<Node>() {
                public int compare(Node a, Node b) {
                    if (a.folder != b.folder) {
                        return a.folder ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (Node c : children) {
                c.sort();
            }
        }
    }

    /** The tree of the folders and documents, which doesn't change once made. */
    private static final class FilesModel implements TreeModel {
        private final Node root;

        FilesModel(Node root) {
            this.root = root;
        }

        public Object getRoot() {
            return root;
        }

        /**
         * Lookups go straight to the node's list, so no node may change after the model is made.
         */
        public Object getChild(Object parent, int index) {
            return ((Node) parent).children.get(index);
        }

        public int getChildCount(Object parent) {
            return ((Node) parent).children.size();
        }

        public boolean isLeaf(Object node) {
            return !((Node) node).folder;
        }

        public int getIndexOfChild(Object parent, Object child) {
            return ((Node) parent).children.indexOf(child);
        }

        /**
         * These do nothing: the tree is never edited and never changes, so no listener is kept.
         */
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public void addTreeModelListener(TreeModelListener l) {
        }

        public void removeTreeModelListener(TreeModelListener l) {
        }
    }

    /** A selection of documents only: folders clicked are not selected. */
    private static final class DocumentSelectionModel extends DefaultTreeSelectionModel {
        private static final long serialVersionUID = 1L;

        /**
         * Drops null paths and folder paths. A null array stays null, so the superclass clears the
         * selection as it would for null.
         */
        private static TreePath[] documents(TreePath[] paths) {
            if (paths == null) {
                return null;
            }
            List<TreePath> documents = new ArrayList<TreePath>();
            for (TreePath p : paths) {
                if (p != null && !((Node) p.getLastPathComponent()).folder) {
                    documents.add(p);
                }
            }
            // Empty when only folders were clicked: on set this clears the selection, on add it
            // changes nothing.
            return documents.toArray(new TreePath[0]);
        }

        /**
         * DefaultTreeSelectionModel routes the single-path setSelectionPath and addSelectionPath
         * through these two, so they are filtered too.
         */
        @Override
        public void setSelectionPaths(TreePath[] paths) {
            super.setSelectionPaths(documents(paths));
        }

        @Override
        public void addSelectionPaths(TreePath[] paths) {
            super.addSelectionPaths(documents(paths));
        }
    }
}
