package com.ti.eps.nav.host.model.roster;

/**
 * A person's name, user name or password breaks the roster's rules.
 */
public class InvalidInformationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * These are the codes getType returns, one for each value the roster checks.
     */
    public static final int FIRST_NAME = 1;
    public static final int LAST_NAME = 2;
    public static final int NICK_NAME = 3;
    public static final int USER_NAME = 4;
    public static final int PASSWORD = 5;

    private final int type;
    private final String invalidString;

    public InvalidInformationException(int type, String invalidString) {
        // The message holds the rejected value as given, whichever of the five kinds it is.
        super("invalid value " + invalidString);
        this.type = type;
        this.invalidString = invalidString;
    }

    /** @return which value is wrong: FIRST_NAME, LAST_NAME, NICK_NAME, USER_NAME or PASSWORD */
    public int getType() {
        return type;
    }

    public String getInvalidString() {
        return invalidString;
    }
}
