package com.ti.et.reviewws;

import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.assessment.ItemModel.ItemType;

/**
 * Follows a quick poll the Review workspace monitors: its start, each student it is sent to, and
 * its end.
 */
public interface QuickPollMonitoringListener {

    /**
     * The kinds of quick poll question.
     */
    enum QPType {
        /** One or several choices, also on an image. */
        MULTIPLE_CHOICE,
        /** A written answer, also labels on an image. */
        OPEN_RESPONSE,
        /** An expression. */
        EXPRESSION,
        /** An equation. */
        EQUATION,
        /** A point. */
        COORDINATE;

        /** @return the kind of quick poll question an item of that type is */
        public static QPType getQPType(ItemType type) {
            // Point-on-image choice items count as multiple choice. Every other type not listed
            // counts as open response. A null type throws a NullPointerException.
            switch (type) {
                case MULTIPLE_CHOICE_SINGLE:
                case MULTIPLE_CHOICE_MULTI:
                case POINT_ON_IMAGE_MCSR:
                case POINT_ON_IMAGE_MCMR:
                    return MULTIPLE_CHOICE;
                case EXPRESSION_RESPONSE:
                    return EXPRESSION;
                case EQUATION_RESPONSE:
                    return EQUATION;
                case COORDINATE_RESPONSE:
                    return COORDINATE;
                default:
                    return OPEN_RESPONSE;
            }
        }
    }

    /** A poll question started. */
    void startQPInfo(QuickPollStartEvent quickpollEvent);

    /** The poll stopped. */
    void stopQP();

    /** The poll was sent to the student of the session. */
    void userSentQP(UserSession userSession);
}
