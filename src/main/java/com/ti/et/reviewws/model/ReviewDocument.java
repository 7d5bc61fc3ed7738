package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.Participant;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.model.DocumentIntendedData;
import com.ti.et.phoenix.pagesorter.view.ACardStackViewer;
import com.ti.et.reviewws.ActivityDocumentModel;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.pagesorter.view.ReviewCardStackViewer;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A document opened in the Review workspace: the primary document of a class record, with the
 * record, the models of its answers and its participants. Its page sorter shows, after each page,
 * the card of the answers to the page's question. Closing it closes the record's review.
 */
public class ReviewDocument extends Document {

    private final DocumentIntendedData documentIntendedData = new DocumentIntendedData();
    private ClassRecordEvent classRecordEvent;
    private ActivityDocumentModel activityDocumentModel;
    /**
     * Keeps the participants in the order given and holds each only once.
     */
    private Set<IParticipant> participants = new LinkedHashSet<IParticipant>();
    private ReviewCardStackViewer cardStackViewer;

    /**
     * @param app the Review workspace
     * @param dc the controller, whose document this becomes
     * @param isTemplate whether the document is made from a template
     */
    public ReviewDocument(ADocumentApplication app, DocController dc, boolean isTemplate) {
        super(app, dc, isTemplate);
    }

    /** @return the class record reviewed, or null before it is set */
    public ClassRecordEvent getClassRecordEvent() {
        return classRecordEvent;
    }

    public void setClassRecordEvent(ClassRecordEvent classRecordEvent) {
        this.classRecordEvent = classRecordEvent;
    }

    /** @return the models of the answers to the document's questions, or null before they are set */
    public ActivityDocumentModel getActivityDocumentModel() {
        return activityDocumentModel;
    }

    public void setActivityDocumentModel(ActivityDocumentModel activityDocumentModel) {
        this.activityDocumentModel = activityDocumentModel;
    }

    /** @param participants the class record's participants */
    public void setParticipants(Participant[] participants) {
        // A duplicate participant is kept once, at its first place.
        this.participants = new LinkedHashSet<IParticipant>(Arrays.asList(participants));
    }

    /** @return the class record's participants; none before they are set */
    public Set<IParticipant> getParticipants() {
        // This is a copy, so changing it does not change the document's participants.
        return new LinkedHashSet<IParticipant>(participants);
    }

    /** @return the page sorter, with a page card and a data card for each question */
    @Override
    public ACardStackViewer getCardStackViewer() {
        // The sorter is made on first use and kept. Its constructor registers it as a review
        // document listener, so it must be made only once.
        if (cardStackViewer == null) {
            cardStackViewer = new ReviewCardStackViewer((ReviewApplication) getApp(), this);
        }
        return cardStackViewer;
    }

    /**
     * Builds the page sorter anew after pages were added to the document: the virtual model of
     * the document is the list of its page and data cards.
     */
    public void redoVirtualModelofDocument() {
        if (cardStackViewer != null) {
            cardStackViewer.resumeTimers();
        }
    }

    /**
     * @param relIndex the place of a card among the page and data cards of the page sorter
     * @return the index of the page the card stands for
     */
    public int getRelativeIndex(int relIndex) {
        // Each page has two cards, the page card and then its data card. For example, cards 4 and
        // 5 both give page 2.
        return relIndex / 2;
    }

    /** @return the index of the document's last page */
    public int getLastMasterDocumentCard() {
        // This is -1 when the document has no cards.
        return getCardCount() - 1;
    }

    /** @return the guids of the questions of the document's last problem, the one added last */
    public List<String> getLastQuestionGuids() {
        List<String> guids = new ArrayList<String>();
        List<Problem> problems = getProblems();
        if (!problems.isEmpty()) {
            // The last problem's pages are taken to be the document's last cards. For example,
            // with 10 cards and a last problem of 3 pages, cards 7, 8 and 9 are read.
            int first = getCardCount() - problems.get(problems.size() - 1).getPages().size();
            for (int card = first; card < getCardCount(); card++) {
                guids.add(getGuid(card));
            }
        }
        return guids;
    }

    /** @return the size the document is made for */
    public DocumentIntendedData getDocumentIntendedData() {
        return documentIntendedData;
    }

    /**
     * Closes the class record's review, which offers to save it to the portfolio unless asked
     * not to.
     *
     * @return whether the document may close: false when the teacher went back to it
     */
    @Override
    public boolean willClose(boolean skipPromptOnClose) {
        // This runs first: when the review's close is refused, the document stays open with its
        // view map entry and its listener still in place.
        if (classRecordEvent != null && !ReviewWSAPI.close(classRecordEvent, skipPromptOnClose)) {
            return false;
        }
        ReviewApplication app = (ReviewApplication) getApp();
        app.getActivityGridViewer().removeDocControllerFromViewMap(getWnd());
        // The sorter is a listener only if it was made, since it registers itself when it is
        // constructed.
        if (cardStackViewer != null && app.getFocusManager() != null) {
            ((ReviewFocusManager) app.getFocusManager()).getReviewDocumentListenerIterator()
                    .removeReviewDocumentListener(cardStackViewer);
        }
        return true;
    }
}
