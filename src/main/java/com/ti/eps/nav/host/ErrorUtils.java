package com.ti.eps.nav.host;

import com.ti.et.phoenix.app.Application;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Shows the classroom's error messages, from the bundle MessageUtils reads: key.title is the
 * dialog's title and key.text its message.
 */
public final class ErrorUtils {

    private static final Logger LOG = Logger.getLogger(ErrorUtils.class.getName());

    private ErrorUtils() {
    }

    /** Shows the error with {0} in its message replaced by the argument. */
    public static void showError(String key, String argument, Throwable cause) {
        // A null argument still fills {0}, as the text "null".
        showError(key, new Object[] {argument}, cause);
    }

    /** Shows the error with each {n} in its message replaced by the n-th argument. */
    public static void showError(String key, Object[] arguments, Throwable cause) {
        if (cause != null) {
            // Only errors with a cause are logged, under the key.
            LOG.log(Level.WARNING, key, cause);
        }
        // MessageFormat treats a single quote as quoting, so an apostrophe in the bundle's text
        // must be written ''.
        String text = MessageFormat.format(MessageUtils.lookupMessage(key + ".text"), arguments);
        // With no application yet, the dialog has no owner frame; it is modal and returns once
        // closed.
        JOptionPane.showMessageDialog(Application.getINSTANCE() == null ? null : Application.getINSTANCE().getMainFrame(),
                text, MessageUtils.lookupMessage(key + ".title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the warning, with each {n} in its message replaced by the n-th argument (none when
     * null), and returns once the teacher has read it, so the job goes on.
     */
    public static void showWarningAndProceed(String key, Object[] arguments) {
        String text = MessageFormat.format(MessageUtils.lookupMessage(key + ".text"),
                arguments == null ? new Object[0] : arguments);
        // Modal: this returns only after the teacher closes the dialog.
        JOptionPane.showMessageDialog(Application.getINSTANCE() == null ? null : Application.getINSTANCE().getMainFrame(),
                text, MessageUtils.lookupMessage(key + ".title"), JOptionPane.WARNING_MESSAGE);
    }
}
