package com.ti.et.reviewws;

import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.et.assessment.ItemId;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.panel.GenericPanel;
import com.ti.et.reviewws.contributionListPlugin.ActivityTableExtension;
import com.ti.et.reviewws.controller.ReviewDocumentListener;
import com.ti.et.reviewws.controller.ReviewDocumentOpenedEvent;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ActivityTileModel;
import com.ti.et.reviewws.model.EmptyActivityModel;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * The Students tab of the left panel: the contributions table of the question selected in the
 * page sorter, one row a student, with the student's response and whether it shows. With no
 * question selected it lists the students of the class record opened, or no one.
 */
public class ContributionsPanel extends GenericPanel implements ActivityDocumentModel.ActiveGuidListener,
        DocumentListenerInterface, ReviewDocumentListener {

    private static final long serialVersionUID = 1L;

    private final ActivityTableExtension extension = new ActivityTableExtension();
    /** One tile model a question, so the table follows the question's model through one listener. */
    private final Map<ActivityGuidModel, ActivityTileModel> tileModels = new WeakHashMap<ActivityGuidModel, ActivityTileModel>();

    public ContributionsPanel(ReviewApplication app) {
        super(app.getResourceManager().lookupMessage("app.panel.review.contributions.name"),
                app.getResourceManager().lookupMessage("app.panel.review.contributions.title"),
                app.getResourceManager().getImageIcon("app.panel.review.contributions.icon"), app);
        ReviewFocusManager focusManager = (ReviewFocusManager) app.getFocusManager();
        // The table hears card selections itself. The panel hears document, review-document and
        // question changes.
        focusManager.getCardSelectedListenerIterator().addCardSelectedListener(extension);
        focusManager.getDocumentListenerIterator().addDocumentListenerInterface(this);
        focusManager.getReviewDocumentListenerIterator().addReviewDocumentListener(this);
        ActivityDocumentModel.addActiveGuidListener(this);
        // Starts with an empty model, so the table has a model before any document opens.
        extension.init(emptyModel());
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    // The table is told it is visible only while the tab is showing, and it is
                    // redrawn on every change.
                    extension.setVisibleExtension(isShowing());
                    extension.updateDisplay();
                }
            }
        });
    }

    @Override
    public void initPanel() {
        add(extension.getView(), BorderLayout.CENTER);
        super.initPanel();
    }

    /** @return the table's view, which gets the focus when the tab is selected */
    public JComponent getView() {
        return extension.getView();
    }

    /** @return the contributions table */
    public ActivityTableExtension getExtension() {
        return extension;
    }

    /** Keeps the table's sorting and column widths for the next start. */
    public void shutdownPanel() {
        extension.shutdown();
    }

    /** Shows the answers to the question selected. */
    public void activeGuidChanged(ItemId oldGuid, ItemId newGuid) {
        ActivityGuidModel model = ActivityDocumentModel.getDataModel();
        // With no question selected the table empties, even if a class record's students were
        // listed.
        if (model == null) {
            extension.init(emptyModel());
            return;
        }
        // Selecting the same question again reuses its tile model instead of making another.
        ActivityTileModel tileModel = tileModels.get(model);
        if (tileModel == null) {
            tileModel = new ActivityTileModel(model);
            tileModels.put(model, tileModel);
        }
        extension.init(tileModel);
    }

    private static IActivityModel emptyModel() {
        // Each call builds a new empty model with its own empty participant set.
        EmptyActivityModel empty = new EmptyActivityModel();
        empty.setParticipants(new HashSet<IParticipant>());
        return empty;
    }

    /** Lists the students of the class record opened, until one of its questions is selected. */
    public void reviewDocumentOpened(ReviewDocumentOpenedEvent event) {
        // Acts only while no question is selected, so opening a document never replaces a selected
        // question's answers. A document that is not a review document leaves the table as it is.
        if (ActivityDocumentModel.getDataModel() == null
                && event.getCurrentDocController().getDocument() instanceof ReviewDocument) {
            EmptyActivityModel students = new EmptyActivityModel();
            // The class record's participants are shown before any of its questions is chosen.
            students.setParticipants(((ReviewDocument) event.getCurrentDocController().getDocument()).getParticipants());
            extension.init(students);
        }
    }

    /** Lists no one until a question of the documents still open is selected. */
    public void documentClosed(DocumentClosedEvent event) {
        // Clears on every close, whichever document closed. A question shows again only on the
        // next change of the active question.
        extension.init(emptyModel());
    }

    public void documentOpened(DocumentOpenedEvent event) {
        // the class record's students are known once it is opened for review
    }

    public void documentChanged(DocumentChangedEvent event) {
        // the table shows the question the other document selects
    }
}
