/*
 * Builds a two-column dialog with one labelled choice box per setting, in the order SETTINGS holds
 * them. Each box is preselected with the value saved in the user properties under "key.setting".
 * If the teacher presses OK, it saves every choice under that property key and sends the whole map
 * of choices to each logged-in handheld, one at a time. It gathers the names of students whose
 * send fails and reports them together at the end.
 */
package com.ti.et.phoenix.app.controller.managehh;

import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.app.managehh.utils.ManageHHUtils;
import com.ti.et.phoenix.app.Application;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Document Settings: the teacher chooses the settings documents open with on the handhelds (angle
 * unit, display digits, real or complex results, calculation mode) and they are sent to the
 * handhelds of the students logged in to the running class. The dialog opens with the settings
 * sent last.
 */
public class DocumentSettingsAction extends HandheldsAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(DocumentSettingsAction.class.getName());

    /** Each setting and its values; the first value is the one documents start with. */
    private static final Map<String, String[]> SETTINGS = new LinkedHashMap<String, String[]>();

    static {
        // Because the map is a LinkedHashMap, the dialog rows and the map sent to the handhelds
        // both follow this insertion order: angle, digits, real or complex, calculation mode.
        SETTINGS.put("angle", new String[] {"radian", "degree", "gradian"});
        // The digits list is built as float6, float, float1 to float12 skipping 6, then fix0 to
        // fix12, which gives 2 + 11 + 13 = 26 values with float6 first as the default.
        List<String> digits = new ArrayList<String>();
        digits.add("float6");
        digits.add("float");
        for (int i = 1; i <= 12; i++) {
            if (i != 6) {
                digits.add("float" + i);
            }
        }
        for (int i = 0; i <= 12; i++) {
            digits.add("fix" + i);
        }
        SETTINGS.put("digits", digits.toArray(new String[0]));
        SETTINGS.put("realOrComplex", new String[] {"real", "rectangular", "polar"});
        SETTINGS.put("calculationMode", new String[] {"auto", "exact", "approximate"});
    }

    public DocumentSettingsAction(Application app, String key) {
        super(app, key);
    }

    public void actionPerformed(ActionEvent e) {
        List<UserSession> users = loggedIn();
        if (users.isEmpty()) {
            return;
        }
        JPanel panel = new JPanel(new GridLayout(0, 2, 10, 5));
        Map<String, JComboBox> boxes = new LinkedHashMap<String, JComboBox>();
        for (Map.Entry<String, String[]> setting : SETTINGS.entrySet()) {
            JComboBox box = new JComboBox(setting.getValue());
            // The boxes hold the raw values, which are saved and sent as they are. Only the
            // renderer turns each value into display text through label().
            box.setRenderer(new DefaultListCellRenderer() {
                private static final long serialVersionUID = 1L;

                @Override
                public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean selected, boolean focus) {
                    return super.getListCellRendererComponent(list, label((String) value), index, selected, focus);
                }
            });
            // JComboBox ignores setSelectedItem for a value that is not in a non-editable box's
            // list. A saved value that is no longer offered therefore leaves the first value
            // selected.
            String last = mApp.getUserPropertyManager().getUserProperty(key + "." + setting.getKey());
            if (last != null) {
                box.setSelectedItem(last);
            }
            box.setName(key + "." + setting.getKey());
            JLabel label = new JLabel(rm.lookupMessage(key + "." + setting.getKey() + ".label"));
            label.setLabelFor(box);
            panel.add(label);
            panel.add(box);
            boxes.put(setting.getKey(), box);
        }
        // Cancel, or closing the dialog, returns before anything is saved or sent.
        if (JOptionPane.showConfirmDialog(mApp.getMainFrame(), panel, rm.lookupMessage(key + ".title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        Map<String, String> chosen = new LinkedHashMap<String, String>();
        // Choices are saved before any send, so the next dialog opens with them even if every
        // handheld fails.
        for (Map.Entry<String, JComboBox> box : boxes.entrySet()) {
            String value = (String) box.getValue().getSelectedItem();
            chosen.put(box.getKey(), value);
            mApp.getUserPropertyManager().setUserProperty(key + "." + box.getKey(), value);
        }
        List<String> failed = new ArrayList<String>();
        // loggedIn is called again instead of reusing users, so the sends go to the sessions
        // present after the dialog closes, not those from when it opened.
        for (UserSession user : loggedIn()) {
            try {
                ManageHHUtils.sendDocumentSettings(user.getNodeID(), chosen);
            } catch (IOException ex) {
                LOG.log(Level.WARNING, "can't send the document settings to " + user, ex);
                failed.add(user.getPerson().getDisplayName());
            }
        }
        showFailed(failed);
    }

    /** @return what the dialog shows for a value: Float 6, Fix 2, or the value's own text */
    private String label(String value) {
        // A value such as "float6" matches the first pattern, and substring(5) gives "6" to the
        // float format. "fix2" gives "2" through substring(3). Plain "float" has no digits, so it
        // falls through to its own message key.
        if (value.matches("float\\d+")) {
            return rm.getFormattedString(key + ".float.digits", new Object[] {value.substring(5)});
        }
        if (value.matches("fix\\d+")) {
            return rm.getFormattedString(key + ".fix.digits", new Object[] {value.substring(3)});
        }
        return rm.lookupMessage(key + "." + value);
    }
}
