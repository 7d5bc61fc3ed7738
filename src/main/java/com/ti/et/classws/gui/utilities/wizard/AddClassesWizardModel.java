package com.ti.et.classws.gui.utilities.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of the {@link AddClassesWizard}: its registered pages, the page showing, and the text
 * and enabled state of its buttons. Each change is told to the listeners under the name of the
 * property that changed, and the wizard shows it.
 */
public class AddClassesWizardModel {

    /**
     * The wizard's listener tells changes apart by these names, so each must stay distinct.
     */
    static final String CURRENT_PANEL_PROPERTY = "currentPanel";
    static final String NEXT_FINISH_TEXT_PROPERTY = "nextFinishText";
    static final String NEXT_FINISH_ENABLED_PROPERTY = "nextFinishEnabled";
    static final String BACK_TEXT_PROPERTY = "backText";
    static final String BACK_ENABLED_PROPERTY = "backEnabled";
    static final String CANCEL_TEXT_PROPERTY = "cancelText";
    static final String OK_TEXT_PROPERTY = "okText";
    static final String DETAILS_TEXT_PROPERTY = "detailsText";
    static final String ADD_STUDENT_TEXT_PROPERTY = "addStudentText";
    static final String YES_TEXT_PROPERTY = "yesText";
    static final String UPDATE_TEXT_PROPERTY = "updateText";

    /**
     * Listeners run at once on the caller's thread. The wizard's listener changes Swing
     * components, so changes belong on the event thread.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * One page per identifier; registering an identifier again replaces its page.
     */
    private final Map<Object, AddClassesWizardPanelDescriptor> panels =
            new HashMap<Object, AddClassesWizardPanelDescriptor>();
    private AddClassesWizardPanelDescriptor currentPanel;

    void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    void registerPanel(Object id, AddClassesWizardPanelDescriptor descriptor) {
        panels.put(id, descriptor);
    }

    /**
     * Makes the page registered under the identifier the one showing.
     *
     * @throws IllegalArgumentException when no page is registered under it
     */
    void setCurrentPanel(Object id) {
        // An identifier never registered, null included, finds no page.
        AddClassesWizardPanelDescriptor next = panels.get(id);
        if (next == null) {
            throw new IllegalArgumentException("no wizard page " + id);
        }
        AddClassesWizardPanelDescriptor old = currentPanel;
        currentPanel = next;
        // Making the page showing current again is not told, as equal old and new values fire
        // nothing. Its buttons are then not reset.
        changes.firePropertyChange(CURRENT_PANEL_PROPERTY, old, next);
    }

    /** @return the page showing */
    public AddClassesWizardPanelDescriptor getCurrentPanelDescriptor() {
        return currentPanel;
    }

    private void set(String property, Object value) {
        // Always told, so that a button shows its text even when the wizard asks for it again.
        changes.firePropertyChange(property, null, value);
    }

    public void setNextFinishButtonText(String text) {
        set(NEXT_FINISH_TEXT_PROPERTY, text);
    }

    public void setNextFinishButtonEnabled(Boolean enabled) {
        set(NEXT_FINISH_ENABLED_PROPERTY, enabled);
    }

    public void setBackButtonText(String text) {
        set(BACK_TEXT_PROPERTY, text);
    }

    public void setBackButtonEnabled(Boolean enabled) {
        set(BACK_ENABLED_PROPERTY, enabled);
    }

    public void setCancelButtonText(String text) {
        set(CANCEL_TEXT_PROPERTY, text);
    }

    public void setOkButtonText(String text) {
        set(OK_TEXT_PROPERTY, text);
    }

    public void setDetailsButtonText(String text) {
        set(DETAILS_TEXT_PROPERTY, text);
    }

    public void setAddStudentButtonText(String text) {
        set(ADD_STUDENT_TEXT_PROPERTY, text);
    }

    public void setYesButtonText(String text) {
        set(YES_TEXT_PROPERTY, text);
    }

    public void setUpdateButtonText(String text) {
        set(UPDATE_TEXT_PROPERTY, text);
    }
}
