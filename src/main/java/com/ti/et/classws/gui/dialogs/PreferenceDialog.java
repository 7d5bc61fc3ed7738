package com.ti.et.classws.gui.dialogs;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The teacher's preferences (File › Settings, or a double click on the teacher's row): the
 * account the teacher logs in with from a handheld (name, user name and password) and whether
 * screen captures show the students in a random order. OK checks the account by the roster's
 * rules and saves it through the roster's teacher.
 */
public class PreferenceDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The application property that keeps whether screen captures show students at random. */
    static final String RANDOMIZE_SCREENS_PROPERTY = "screenCapture.randomizeScreens";

    private final Roster roster;
    private final IResourceManagement rm;
    private final JButton okButton;
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextField userNameField;
    private JPasswordField passwordField;
    private JCheckBox randomizeScreensCheckBox;

    /**
     * Thrown when the teacher's user name is changed while a class is running, with the teacher
     * logged in under the old one.
     */
    public static class IllegalUsernameModificationException extends Exception {
        private static final long serialVersionUID = 1L;

        public IllegalUsernameModificationException(String userName) {
            super("the user name " + userName + " is in use by the class running");
        }
    }

    /** Shows the teacher's preferences and waits until the teacher closes them. */
    public static void showModalDialog(JFrame parent, Roster roster) {
        // Laptop products get the NNC subclass. Both are modal, so setVisible returns only once
        // the dialog is closed.
        PreferenceDialog dialog = ProductConfig.isLaptopEnabled()
                ? new com.ti.et.classws.gui.dialogs.nc.NNCPreferenceDialog(parent, roster)
                : new PreferenceDialog(parent, roster);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    public PreferenceDialog(JFrame parent, Roster roster) {
        super(parent, true);
        this.roster = roster;
        this.rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
        setTitle(rm.lookupMessage("pref.dialog.title"));
        setName(rm.lookupMessage("pref.dialog.name"));

        okButton = new JTIButton(rm.lookupMessage("pref.ok.text"));
        okButton.setName(rm.lookupMessage("pref.ok.name"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        // One action serves both the Cancel button and the Escape key, so both close without
        // saving anything.
        AbstractAction cancel = new AbstractAction(rm.lookupMessage("pref.cancel.text")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        JButton cancelButton = new JTIButton(cancel);
        cancelButton.setName(rm.lookupMessage("pref.cancel.name"));

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(createDataPanel(), BorderLayout.CENTER);
        content.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK, which checks the account before anything closes.
        getRootPane().setDefaultButton(okButton);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", cancel);
        // Must come after createDataPanel, which makes the fields it listens to. Pack comes last
        // so the sizes take in every component.
        addListeners();
        pack();
    }

    protected IResourceManagement getResourceManagement() {
        return rm;
    }

    /** @return the text as HTML, so that a label shows it on as many lines as it needs */
    protected String getHtmlFormatString(String text) {
        // & is escaped first so the &lt; and &gt; made after it are not escaped twice; "a<b"
        // becomes "<html>a&lt;b</html>" and shows as typed, not as markup.
        return "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</html>";
    }

    /**
     * @return the panel of the preferences: the teacher's account and the options
     */
    protected JPanel createDataPanel() {
        Teacher teacher = roster.getTeacher();
        // text() turns a null name into an empty field.
        firstNameField = new JTextField(text(teacher.getFirstName()), 20);
        lastNameField = new JTextField(text(teacher.getLastName()), 20);
        userNameField = new JTextField(text(teacher.getUserInfo().getUserName()), 20);
        passwordField = new JPasswordField(text(teacher.getUserInfo().getPassword()), 20);

        // Fields sit on rows 1, 3, 5 and 7, the row numbers addField is given; the even rows are
        // 4dlu gaps.
        JPanel account = new JPanel(new FormLayout("right:pref, 4dlu, left:pref:grow", "p, 4dlu, p, 4dlu, p, 4dlu, p"));
        account.setBorder(BorderFactory.createTitledBorder(rm.lookupMessage("pref.groups.account")));
        CellConstraints cc = new CellConstraints();
        addField(account, cc, 1, "firstName", firstNameField);
        addField(account, cc, 3, "lastName", lastNameField);
        addField(account, cc, 5, "userName", userNameField);
        addField(account, cc, 7, "password", passwordField);

        JPanel options = new JPanel(new FormLayout("pref, 4dlu, left:pref:grow", "p"));
        options.setBorder(BorderFactory.createTitledBorder(rm.lookupMessage("pref.groups.options")));
        JCheckBox checkBox = createRandomizeScreensCheckBox();
        // apply saves the preference only when a check box was set. A subclass that builds its own
        // panel without setting one leaves the property as it was.
        setRandomizeScreensCheckBox(checkBox);
        JLabel checkLabel = createRandomizeScreensLabel();
        checkLabel.setLabelFor(checkBox);
        options.add(checkBox, cc.xy(1, 1));
        options.add(checkLabel, cc.xy(3, 1));

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.add(account, BorderLayout.CENTER);
        panel.add(options, BorderLayout.SOUTH);
        return panel;
    }

    private void addField(JPanel panel, CellConstraints cc, int row, String field, JTextField textField) {
        JLabel label = new JLabel(rm.lookupMessage("pref.fields." + field + ".text"));
        label.setDisplayedMnemonic(rm.lookupMnemonic("pref.fields." + field + ".mnemonic"));
        label.setLabelFor(textField);
        textField.setName(rm.lookupMessage("pref.fields." + field + ".name"));
        panel.add(label, cc.xy(1, row));
        panel.add(textField, cc.xy(3, row));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** @return the check box of the screen capture order, ticked as the preference is */
    protected JCheckBox createRandomizeScreensCheckBox() {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setName(rm.lookupMessage("pref.fields.randomizeScreens.name"));
        // Null, or anything but "true" in any case, reads as false.
        checkBox.setSelected(Boolean.parseBoolean(NavCompLocator.getInstance().getPropertyManager()
                .getApplicationProps().getProperty(RANDOMIZE_SCREENS_PROPERTY)));
        return checkBox;
    }

    /** Makes the check box the one OK saves the preference from. */
    protected void setRandomizeScreensCheckBox(JCheckBox checkBox) {
        this.randomizeScreensCheckBox = checkBox;
    }

    protected JLabel createRandomizeScreensLabel() {
        JLabel label = new JLabel(getHtmlFormatString(rm.lookupMessage("pref.fields.randomizeScreens.text")));
        label.setDisplayedMnemonic(rm.lookupMnemonic("pref.fields.randomizeScreens.mnemonic"));
        return label;
    }

    /** Keeps OK enabled only while the account has a last name and a user name. */
    protected void addListeners() {
        DocumentListener listener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateOkButton();
            }

            public void removeUpdate(DocumentEvent e) {
                updateOkButton();
            }

            public void changedUpdate(DocumentEvent e) {
                updateOkButton();
            }
        };
        // Only the last name and the user name are watched, as those are the two OK requires.
        lastNameField.getDocument().addDocumentListener(listener);
        userNameField.getDocument().addDocumentListener(listener);
        // Sets the first state, since the listener fires only on later edits; a teacher with no
        // user name opens with OK disabled.
        updateOkButton();
    }

    private void updateOkButton() {
        // Text of only spaces counts as empty.
        okButton.setEnabled(!lastNameField.getText().trim().isEmpty() && !userNameField.getText().trim().isEmpty());
    }

    /**
     * Checks the account by the roster's rules, then saves what changed through the roster's
     * teacher; nothing is saved when a value is refused.
     *
     * @throws InvalidInformationException         when a name, the user name or the password
     *                                             breaks the rules
     * @throws DuplicateUserNameException          when a student has the user name
     * @throws IllegalUsernameModificationException when the user name changes while a class runs
     */
    protected void commitTeacherAccountInfo() throws InvalidInformationException, DuplicateUserNameException,
            IllegalUsernameModificationException {
        Teacher teacher = roster.getTeacher();
        String firstName = firstNameField.getText().trim();
        String lastName = lastNameField.getText().trim();
        String userName = userNameField.getText().trim();
        // Unlike the names, the password is not trimmed. An empty field becomes null, so it equals
        // a teacher who has no password.
        String password = new String(passwordField.getPassword());
        if (password.isEmpty()) {
            password = null;
        }
        // Stored null names compare as empty text, so leaving an empty field does not count as a
        // change.
        boolean firstChanged = !firstName.equals(text(teacher.getFirstName()));
        boolean lastChanged = !lastName.equals(text(teacher.getLastName()));
        // The stored user name is compared as it is, so a null one always counts as changed; OK
        // cannot be pressed with the field empty.
        boolean userChanged = !userName.equals(teacher.getUserInfo().getUserName());
        // Objects.equals lets either side be null.
        boolean passwordChanged = !Objects.equals(password, teacher.getUserInfo().getPassword());

        // The new values go first to throwaway objects, and the user name goes through the
        // roster's check. The teacher is touched only after all of these return, so anything
        // thrown leaves the teacher unchanged.
        PersonName check = new PersonName(null, null, null);
        if (firstChanged) {
            check.setFirstName(firstName);
        }
        if (lastChanged) {
            check.setLastName(lastName);
        }
        UserInfo checkInfo = new UserInfo(null, null);
        if (userChanged) {
            checkInfo.setUserName(userName);
            // A changed user name is refused while a class session is current. This happens before
            // the roster's duplicate check.
            if (ClassSession.getCurrent() != null) {
                throw new IllegalUsernameModificationException(teacher.getUserInfo().getUserName());
            }
            roster.checkUserName(userName, teacher);
        }
        if (passwordChanged) {
            checkInfo.setPassword(password);
        }

        // Only the changed values are written back.
        if (firstChanged) {
            teacher.getName().setFirstName(firstName);
        }
        if (lastChanged) {
            teacher.getName().setLastName(lastName);
        }
        if (userChanged) {
            teacher.getUserInfo().setUserName(userName);
        }
        if (passwordChanged) {
            teacher.getUserInfo().setPassword(password);
        }
    }

    /** Saves the preferences and closes, or tells what is refused and stays open. */
    private void apply() {
        try {
            commitTeacherAccountInfo();
        } catch (InvalidInformationException e) {
            // The message key follows the exception's type. {0} is the refused text (null shows as
            // empty) and {1} is PersonName.MAX_LENGTH.
            warn(rm.getFormattedString("pref.invalid." + e.getType() + ".text",
                    new Object[] {text(e.getInvalidString()), Integer.valueOf(PersonName.MAX_LENGTH)}));
            return;
        } catch (DuplicateUserNameException e) {
            warn(rm.getFormattedString("error.dupUserName.text", new Object[] {e.getUserName()}));
            return;
        } catch (IllegalUsernameModificationException e) {
            warn(rm.lookupMessage("pref.userNameInUse.text"));
            return;
        }
        // Reached only after the account is saved, so a refused account leaves the preference
        // unchanged too.
        if (randomizeScreensCheckBox != null) {
            Properties props = NavCompLocator.getInstance().getPropertyManager().getApplicationProps();
            // Stored as "true" or "false", the text createRandomizeScreensCheckBox parses back.
            props.setProperty(RANDOMIZE_SCREENS_PROPERTY, Boolean.toString(randomizeScreensCheckBox.isSelected()));
        }
        dispose();
    }

    private void warn(String message) {
        JOptionPane.showMessageDialog(this, message, rm.lookupMessage("pref.invalid.title"),
                JOptionPane.WARNING_MESSAGE);
    }
}
