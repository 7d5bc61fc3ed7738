package com.ti.et.phoenix.panel;

import com.ti.et.phoenix.app.IApplication;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A named panel of a workspace with a title and an icon, shown inside a frame or as a tab.
 * Subclasses build their content in {@link #initPanel()} and react to {@link #activate()} and
 * {@link #deactivate()} when the frame that shows them gets or loses the focus.
 */
public class GenericPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final Icon icon;
    private final IApplication application;

    /**
     * The name becomes the component name. The title and icon are kept only for whatever shows the
     * panel.
     */
    public GenericPanel(String name, String title, Icon icon, IApplication application) {
        super(new BorderLayout());
        setName(name);
        this.title = title;
        this.icon = icon;
        this.application = application;
    }

    /** Builds the panel's content once it is placed. */
    public void initPanel() {
        // The default adds nothing and only lays the panel out again. A subclass that builds
        // content overrides this.
        revalidate();
    }

    /** Called when the frame that shows the panel gets the focus. */
    public void activate() {
    }

    /** Called when the frame that shows the panel loses the focus. */
    public void deactivate() {
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * The application passed at construction, which may be null if none was given.
     */
    public IApplication getApplication() {
        return application;
    }
}
