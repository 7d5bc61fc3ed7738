package com.ti.eps.nav.host.actionSupport;

/**
 * The ways students' names are shown.
 */
public enum NameFormat {
    /** First name, then last name. */
    FIRST_LAST,
    /** Last name, a comma, then first name. */
    LAST_FIRST,
    /** The user name the student logs in with. */
    USER_NAME,
    /** No name: students are shown masked. */
    HIDDEN
}
