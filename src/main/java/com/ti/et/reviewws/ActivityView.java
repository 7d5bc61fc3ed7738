package com.ti.et.reviewws;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.et.reviewws.contributionListPlugin.ActivityTableExtension;
import com.ti.et.reviewws.model.ActivityTileModel;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A tile of the working area: one data view (an activity extension) of the answers to the
 * question shown, over its own tile model. It gets the focus when clicked, so the Edit menu acts
 * on its data view.
 */
public class ActivityView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final IActivityExtensionFactory extensionFactory;
    private final IActivityExtension extension;
    private final ActivityTileModel tileModel;

    /**
     * @param extensionFactory the factory that made the data view
     * @param extension the data view, initialised with the tile model
     * @param tileModel the model of the answers the data view shows
     * @param gridViewer the viewer that shows the tile
     */
    public ActivityView(IActivityExtensionFactory extensionFactory, IActivityExtension extension,
            ActivityTileModel tileModel, ActivityGridViewer gridViewer) {
        super(new BorderLayout());
        this.extensionFactory = extensionFactory;
        this.extension = extension;
        this.tileModel = tileModel;
        setOpaque(false);
        // Without this the panel could not take the focus at all.
        setFocusable(true);
        JComponent view = extension.getView();
        // A data view without a component leaves the tile empty, but the tile is still made.
        if (view != null) {
            add(view, BorderLayout.CENTER);
        }
        if (extension instanceof ActivityTableExtension) {
            // the table lays itself out only while it is the data view shown
            addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    // Only changes in whether the tile is showing count. Other hierarchy changes,
                    // such as reparenting, are ignored.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                        // The cast holds because this listener is added only when the data view is
                        // a table.
                        ActivityTableExtension table = (ActivityTableExtension) ActivityView.this.extension;
                        // Every show and hide tells the table whether it is visible, then redraws
                        // it.
                        table.setVisibleExtension(isShowing());
                        table.updateDisplay();
                    }
                }
            });
        }
    }

    /** @return the data view */
    public IActivityExtension getExtension() {
        return extension;
    }

    /** @return the factory that made the data view */
    public IActivityExtensionFactory getExtensionFactory() {
        return extensionFactory;
    }

    @Override
    public String toString() {
        return extensionFactory.getTitle() + " of " + tileModel.getItemText();
    }
}
