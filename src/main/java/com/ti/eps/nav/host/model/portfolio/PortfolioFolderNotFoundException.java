package com.ti.eps.nav.host.model.portfolio;

/**
 * A portfolio's folder could not be made, renamed or reached.
 */
public class PortfolioFolderNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String path;

    public PortfolioFolderNotFoundException(String path) {
        super("can't reach the portfolio folder " + path);
        // The path is kept as given, so callers need not parse it back out of the message.
        this.path = path;
    }

    /** @return the folder that could not be reached */
    public String getPath() {
        return path;
    }
}
