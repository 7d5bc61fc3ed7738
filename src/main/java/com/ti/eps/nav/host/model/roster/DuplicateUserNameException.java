package com.ti.eps.nav.host.model.roster;

/**
 * A user name is taken by another user already.
 */
public class DuplicateUserNameException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String userName;
    /**
     * Null when the other user is in a class that shows; otherwise it lets the caller name the
     * hidden class.
     */
    private final String hiddenClassPeriodName;

    /**
     * @param userName              the name taken
     * @param hiddenClassPeriodName the hidden class the other user is in, or null when the user
     *                              is in a class that shows
     */
    public DuplicateUserNameException(String userName, String hiddenClassPeriodName) {
        super("user name taken: " + userName);
        this.userName = userName;
        this.hiddenClassPeriodName = hiddenClassPeriodName;
    }

    public String getUserName() {
        return userName;
    }

    public String getHiddenClassPeriodName() {
        return hiddenClassPeriodName;
    }
}
