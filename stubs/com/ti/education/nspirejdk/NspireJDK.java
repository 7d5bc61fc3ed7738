/*
 * Stand-in for the activity plug-in kit of the document engine: the registry the host and its
 * data view plug-ins share. It keeps the data view factories, the math engine, whether correct
 * answers show, the host's main frame and standard font, and gives the converter of answers
 * (answers in stand-in documents are plain text).
 */
package com.ti.education.nspirejdk;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.education.nspirejdk.activity.IActivityTypeConverter;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.math.IMathEngine;

import java.awt.Font;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * What the host and the data view plug-ins share, process-wide.
 */
public final class NspireJDK {

    private static final Logger LOG = Logger.getLogger(NspireJDK.class.getName());

    /**
     * An answer with nothing in it: empty, or a format with an empty or blank value such as
     * {@code choice(_)} or {@code choices({})}.
     */
    private static final Pattern NULL_CONTRIBUTION = Pattern.compile("\\s*(\\w+\\(\\s*(_|\\{\\s*\\})?\\s*\\))?\\s*");

    private static final Set<IActivityExtensionFactory> EXTENSIONS = new CopyOnWriteArraySet<IActivityExtensionFactory>();
    private static final List<IClassConfigListener> CLASS_CONFIG_LISTENERS = new CopyOnWriteArrayList<IClassConfigListener>();
    private static final List<ISendTableListener> SEND_TABLE_LISTENERS = new CopyOnWriteArrayList<ISendTableListener>();
    private static final List<INspirePluginProxy> PLUGIN_PROXIES = new CopyOnWriteArrayList<INspirePluginProxy>();
    private static final IActivityTypeConverter TEXT_CONVERTER = new TextConverter();

    private static volatile IMathEngine mathEngine;
    private static volatile boolean showingCorrect;
    private static volatile JFrame mainFrame;
    private static volatile Font standardFont;
    private static volatile IActivityExtension extensionChangedContrSelection;

    private NspireJDK() {
    }

    /**
     * Registers a data view; views are offered in the order they were registered.
     */
    public static void addActivityExtension(IActivityExtensionFactory factory) {
        EXTENSIONS.add(factory);
    }

    /** @return the registered data views, in the order they were registered */
    public static Set<IActivityExtensionFactory> getActivityExtensions() {
        return Collections.unmodifiableSet(EXTENSIONS);
    }

    /**
     * @param contribution the answer's text
     * @return the converter of the answer's format: the converter of plain text, the format of
     *         every answer in stand-in documents
     */
    public static IActivityTypeConverter getActivityTypeConverterForContribution(String contribution) {
        return TEXT_CONVERTER;
    }

    /**
     * @return whether the answer has nothing in it: it is null or blank, or a format holding an
     *         empty or blank value, such as {@code choice(_)} or {@code choices({})}
     */
    public static boolean isNullContribution(String contribution) {
        return contribution == null || NULL_CONTRIBUTION.matcher(contribution).matches();
    }

    /**
     * Installs the math engine the plug-ins and the host evaluate with.
     *
     * @param engineType the engine interface the engine serves
     */
    public static void installMathEngine(Class<IMathEngine> engineType, IMathEngine engine) {
        LOG.fine("installing " + engine.getClass().getName() + " as " + engineType.getName());
        mathEngine = engine;
    }

    /** @return the math engine installed, or null before one is */
    public static IMathEngine getMathEngine() {
        return mathEngine;
    }

    public static void addClassConfigListener(IClassConfigListener listener) {
        CLASS_CONFIG_LISTENERS.add(listener);
    }

    /**
     * Sets whether correct answers show and tells the class configuration listeners.
     */
    public static void fireShowingCorrectChanged(boolean showing) {
        showingCorrect = showing;
        for (IClassConfigListener listener : CLASS_CONFIG_LISTENERS) {
            listener.showingCorrectChanged(showing);
        }
    }

    public static boolean isShowingCorrect() {
        return showingCorrect;
    }

    /**
     * Tells the class configuration listeners that the format of students' names changed.
     */
    public static void fireNameFormatChanged() {
        for (IClassConfigListener listener : CLASS_CONFIG_LISTENERS) {
            listener.nameFormatChanged();
        }
    }

    /**
     * Records the data view that changed which answers are selected last.
     */
    public static void setExtensionChangedContrSelection(IActivityExtension extension) {
        extensionChangedContrSelection = extension;
    }

    /**
     * @param frame the host's main window, which owns the plug-ins' dialogs
     */
    public static void setMainFrame(JFrame frame) {
        mainFrame = frame;
    }

    /** @return the host's main window, or null before it is set */
    public static JFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * @param font the font the plug-ins draw text in
     */
    public static void setStandardFont(Font font) {
        standardFont = font;
    }

    /**
     * Registers a taker of the tables that data views send.
     */
    public static void addSendTableListener(ISendTableListener listener) {
        SEND_TABLE_LISTENERS.add(listener);
    }

    /**
     * Registers a part of the host offered to the plug-ins.
     */
    public static void addINspirePluginProxy(INspirePluginProxy proxy) {
        PLUGIN_PROXIES.add(proxy);
    }

    /**
     * The converter of plain-text answers: the evaluable text is the answer with the typeset
     * minus, times and division signs written as the math engine reads them; the rich text is the
     * answer itself.
     */
    private static final class TextConverter implements IActivityTypeConverter {

        public String contributionToEvaluableText(IActivityModel model, String contribution)
                throws InvalidContributionException {
            if (isNullContribution(contribution)) {
                throw new InvalidContributionException("no answer to evaluate: " + contribution);
            }
            return contribution.trim().replace('\u2212', '-').replace('\u00d7', '*').replace('\u00f7', '/');
        }

        public String contributionToNspireRichText(IActivityModel model, String contribution)
                throws InvalidContributionException {
            if (contribution == null) {
                throw new InvalidContributionException("no answer");
            }
            return contribution.trim();
        }
    }
}
