package com.ti.et.portfoliows.gui;

import java.text.ParseException;

/**
 * A score typed into a portfolio table that can't be read as a score.
 */
public class PortfolioParseException extends ParseException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong with the text
     * @param errorOffset where in the text the reading failed
     * @param cause the error that stopped the reading
     */
    public PortfolioParseException(String message, int errorOffset, Throwable cause) {
        super(message, errorOffset);
        // ParseException has no constructor that takes a cause, so it is set here. initCause may
        // be called only once.
        initCause(cause);
    }
}
