package com.ti.et.classws.gui.dialogs;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The wizard page that reports an import that left rows out: the import's log, which names each
 * row left out and why, and which {@link #openFile()} opens as a text file.
 */
public class ViewDetailsDialog extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ViewDetailsDialog.class.getName());
    /**
     * The name is fixed, so each openFile overwrites the last log written.
     */
    private static final String LOG_FILE = "classImportLog.txt";

    private final IResourceManagement rm;
    private final JTextArea logArea = new JTextArea();

    public ViewDetailsDialog() {
        super(new BorderLayout(0, 5));
        rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
        add(WizardPageText.create(rm.lookupMessage("viewDetailsDialog.header.text"),
                rm.lookupMessage("viewDetailsDialog.text"), 110), BorderLayout.NORTH);
        logArea.setEditable(false);
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setName(rm.lookupMessage("viewDetailsDialog.log.name"));
        JScrollPane scrollPane = new JScrollPane(logArea);
        scrollPane.setPreferredSize(new Dimension(460, 170));
        add(scrollPane, BorderLayout.CENTER);
    }

    /** Shows the import's log. */
    public void setImportLog(String log) {
        logArea.setText(log);
        // Moving the caret to the start makes the scroll pane show the log's beginning rather than
        // its end.
        logArea.setCaretPosition(0);
    }

    /**
     * Writes the log to a text file in the app prefs folder and opens it with the program the
     * system opens text files with; where the system has none, shows the file's text.
     */
    public void openFile() {
        File file = new File(ProductConfig.getAppPrefsFolder(), LOG_FILE);
        try {
            file.getParentFile().mkdirs();
            // Written as UTF-8, not in the platform's default charset; an existing file is
            // replaced.
            Files.write(file.toPath(), logArea.getText().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't write " + file, e);
            JOptionPane.showMessageDialog(this, rm.getFormattedString("viewDetailsDialog.error.text",
                    new Object[] {file.getPath()}), rm.lookupMessage("viewDetailsDialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);
            // When the log cannot be written, the error is shown and nothing is opened.
            return;
        }
        try {
            // Desktop can be supported without OPEN, so both are checked; when either is missing,
            // the log is shown below instead.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
                return;
            }
        } catch (IOException | RuntimeException e) {
            LOG.log(Level.INFO, "no program opens " + file + "; showing it instead", e);
        }
        // Shows the text from the area, so the fallback does not depend on reading the file back.
        JTextArea text = new JTextArea(logArea.getText(), 15, 50);
        text.setEditable(false);
        JOptionPane.showMessageDialog(this, new JScrollPane(text), file.getPath(), JOptionPane.PLAIN_MESSAGE);
    }
}
