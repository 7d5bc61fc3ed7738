package com.ti.eps.nav.host;

/**
 * How documents on the handhelds are addressed: from the root "/", with "/" between a folder and
 * what it holds, such as "/Unit 1/quiz.tns".
 */
public class SupportedFilesService {

    private static final String SEPARATOR = "/";

    public String getPathSeparator() {
        return SEPARATOR;
    }

    /**
     * The root is the separator itself, so a top-level path is root plus name, such as
     * "/quiz.tns".
     */
    public String getRoot() {
        return SEPARATOR;
    }
}
