package com.ti.et.portfoliows.model;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * A student's score on a quick poll. A cleared poll score is zero rather than empty.
 */
public class QuickPollStudentPortfolioItem extends AssignmentStudentPortfolioItem {

    public QuickPollStudentPortfolioItem(PortfolioTableModel model, PortfolioItemGroup group, Person student,
            IResourceManagement resourceManagement) {
        // Adds no behaviour of its own; everything comes from AssignmentStudentPortfolioItem.
        super(model, group, student, resourceManagement);
    }
}
