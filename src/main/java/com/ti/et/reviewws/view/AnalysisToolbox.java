package com.ti.et.reviewws.view;

import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.ti.et.components.TITabbedPane;
import com.ti.et.phoenix.app.view.ILeftPanelToolBox;
import com.ti.et.phoenix.pagesorter.view.PageSorterPanel;
import com.ti.et.phoenix.panel.GenericDockablePanel;
import com.ti.et.phoenix.panel.GenericPanel;
import com.ti.et.reviewws.ContributionsPanel;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * 
 * Tool-box panel that holds the analysis panels as tabs
 */
public class AnalysisToolbox extends GenericDockablePanel implements PropertyChangeListener, ILeftPanelToolBox {

    private static final Logger LOG = Logger.getLogger(AnalysisToolbox.class.getName());

    private static final long serialVersionUID = -2943841557239828758L;
    private TITabbedPane tabbedPane = new TITabbedPane("tpaneAnalysisToolbox");

    /**
     * Constructor.
     * 
     * @param parentPerspective
     *            Perspective toolbox is being created for
     * @param panelName
     *            name of dockable frame
     * @param title
     *            text of tabbed pane
     * @param icon
     *            of tabbed pane
     */
    public AnalysisToolbox(ReviewPerspective parentPerspective, String panelName, String title, Icon icon) {
        super(panelName, title, icon);

        // Add listener for tab changes
        tabbedPane.addPropertyChangeListener("selectedIndex", this);

        // Add listener to handle activation of main perspective
        this.add(tabbedPane);
        // The superclass listener is removed so that only the adapter below reacts to frame
        // activation; activation is forwarded to the selected tab rather than handled by the
        // toolbox itself.
        this.removeDockableFrameListener(panelListener);
        this.addDockableFrameListener(new DockableFrameAdapter() {
            // Perspective activation when docking frame is activated
            @Override
            public void dockableFrameActivated(DockableFrameEvent evt) {
                LOG.fine("dockable frame activated called");
                // Notify the active panel that it is activating if it is a generic panel
                if (tabbedPane.getSelectedComponent() instanceof GenericPanel) {
                    ((GenericPanel) tabbedPane.getSelectedComponent()).activate();
                }
            }

            // Perspective deactivation when docking frame is deactivated
            @Override
            public void dockableFrameDeactivated(DockableFrameEvent evt) {
                LOG.fine("dockable frame deactivated called");

                // Notify the active panel that it is deactivating if it is a generic panel
                if (tabbedPane.getSelectedComponent() instanceof GenericPanel) {
                    ((GenericPanel) tabbedPane.getSelectedComponent()).deactivate();
                }
            }
        });
    }

    /**
     * @param docItem
     *            - panel to add as a tab
     */
    public void addPanelAsTab(GenericPanel docItem) {
        this.tabbedPane.addGenericPanelAsTab(docItem);
    }

    /**
     * @param docItem
     *            - panel to insert as a tab
     * @param index
     *            - position of tab
     */
    public void insertPanelAsTab(GenericPanel docItem, int index) {
        this.tabbedPane.insertGenericPanelAsTab(docItem, index);
    }

    /**
     * * Returns index of the Selected tab in this toolbox
     */
    public int getSelectedTab() {
        return tabbedPane.getSelectedIndex();
    }

    /**
     * Focuses on the selected tab of the toolbox. Complicated to set because of special requirements for some panels.
     */
    private void focusOnSelectedTab() {
        // Tab positions are fixed: 0 is a plain panel, 1 must be a PageSorterPanel and 2 must be a
        // ContributionsPanel, so reordering the inserted tabs breaks the casts below with a
        // ClassCastException.
        int selectedIndex = tabbedPane.getSelectedIndex();
        if (selectedIndex == ReviewPerspective.CONTEXT_MENU_TAB_INDEX) {
            // Grab focus on the selected component - no specific requirements.
            tabbedPane.getSelectedComponent().requestFocusInWindow();
        } else if (selectedIndex == ReviewPerspective.PAGE_SORTER_TAB_INDEX) {
            // Get focus on the page sorter's card stack tree
            final PageSorterPanel tempPageSorterPanel = (PageSorterPanel) tabbedPane.getSelectedComponent();
            if (tempPageSorterPanel.getCardStackViewer() != null) {
                tempPageSorterPanel.getCardStackViewer().getCardStackTree().requestFocusInWindow();

                // Resume the card stack timers once pending events are processed
                final Runnable setFocus = new Runnable() {
                    @Override
                    public void run() {
                        if (tempPageSorterPanel.getCardStackViewer() != null) {
                            tempPageSorterPanel.getCardStackViewer().resumeTimers();
                        }
                    }
                };
                SwingUtilities.invokeLater(setFocus);
            }
        } else if (selectedIndex == ReviewPerspective.CONTRIBUTION_TABLE_TAB_INDEX) {
            // Get focus onto the contributions panel's view component
            ContributionsPanel selectedPanel = (ContributionsPanel) tabbedPane.getSelectedComponent();
            if (selectedPanel.getView() != null) {
                selectedPanel.getView().requestFocusInWindow();
            }
        }
    }

    /** Sets the selected tab and ensures focus by calling {@link AnalysisToolbox#focusOnSelectedTab} */
    public void setSelectedTab(int index) {
        // Focus is requested after selection so that the newly selected component is the one that
        // gets it.
        tabbedPane.setSelectedIndex(index);
        focusOnSelectedTab();
    }

    public TITabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Replacing the pane does not move the property listener or the added component, so tab-change
     * notifications keep coming from the original pane.
     */
    public void setTabbedPane(TITabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void setTabEnabled(int index, boolean enabled) {
        this.tabbedPane.setEnabledAt(index, enabled);
    }

    public boolean isTabEnabled(int index) {
        return this.tabbedPane.isEnabledAt(index);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Listen for selected index changes in JTabbedPane
        if (evt.getPropertyName().equals("selectedIndex") && evt.getNewValue() instanceof Integer) {
            int newTabIndex = ((Integer) evt.getNewValue()).intValue();

            if (tabbedPane.getComponentAt(newTabIndex) instanceof JComponent) {
                try {
                    JComponent panel = (JComponent) tabbedPane.getComponentAt(newTabIndex);
                    // A synthetic "visible" change with old and new values that differ is fired so
                    // that listeners on the panel see a change event whenever its tab is selected.
                    panel.firePropertyChange("visible", !panel.isVisible(), panel.isVisible());
                } catch (IndexOutOfBoundsException ex) {
                    LOG.log(Level.WARNING, "propertyChange caught an exception", ex);
                }
            }
        }
    }

    public Component getSelectedComponent() {
        return tabbedPane.getSelectedComponent();
    }

}
