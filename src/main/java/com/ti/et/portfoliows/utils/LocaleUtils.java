package com.ti.et.portfoliows.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

public class LocaleUtils
{
    private static final Logger LOG = Logger.getLogger(LocaleUtils.class.getName());

    public LocaleUtils()
    {
    }

    public static String getLocalizedTime(Date time)
    {
        // A null time yields an empty string and a severe log entry rather than an exception.
        String result = "";
        if (time == null)
        {
            LOG.severe("getLocalizedTime(Date time) - Parameter Date cannot be null.");
        }
        else
        {
            // Uses the JVM default locale's time style, not AppLocale, so the output can differ
            // from the dash patterns used below.
            DateFormat format = DateFormat.getTimeInstance();
            result = format.format(time);
        }
        return result;
    }

    /**
     * Returns a given date as a string representing the month and the day of month, separated by a dash.
     * English uses month-day order, all other supported languages use day-month order.
     * Returns an empty string if a null is supplied.
     * 
     * @param date
     *      The date we wish to convert to a String
     * 
     * @return
     *      The date formatted in the current locale as a string showing the month and the day of month
     *      separated by dashes.  Ex: "12-07" (US English).  Returns an empty string if a null date is
     *      supplied
     */
    public static String getLocalizedMonthDayDate(Date date)
    {
        String result = "";
        if (null != date)
        {
            // For December 7: "12-07" under EN, "07-12" under every other supported or unsupported
            // language.
            AppLocale appLocale = AppLocale.getLocale();

            // Default is European order: day-month
            String pattern = "dd-MM";  // Used by de,es,fr,it,pt,nl,da,fi,no,sv

            // Switch the month and the day for each of the following:
            switch (appLocale)
            {
                // Only EN overrides the default pattern, so the missing break is harmless; a case
                // added below it would fall through into it.
                case EN:
                    pattern = "MM-dd"; // Used by English
            }
            // A new formatter per call is kept because SimpleDateFormat is not thread-safe; the
            // default locale supplies nothing here since the pattern is all digits.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            result = formatter.format(date);
        }
        return result;
    }

    /**
     * Returns a given date as a string representing the month and the day of month, separated by a dash,
     * followed by a dash, then the four-digit year.
     * English uses month-day order, all other supported languages use day-month order.
     * Returns an empty string if a null is supplied.
     * 
     * @param date
     *      The date we wish to convert to a String
     * 
     * @return
     *      The date formatted in the current locale as a string showing the month and the day of month
     *      separated by dashes, and followed by a four-digit year.  Ex: "12-07-1959" (US English).
     *      Returns an empty string if a null date is supplied
     */
    public static String getLocalizedMonthDayYearDate(Date date)
    {
        String result = "";
        if (null != date)
        {
            AppLocale appLocale = AppLocale.getLocale();

            // Default is European order: day-month
            String pattern = "dd-MM-yyyy"; // Used by de,es,fr,it,pt,nl,da,fi,no,sv

            // Switch the month and the day for each of the following:
            switch (appLocale)
            {
                // Only EN switches order; with no break, any case added after this would also take
                // the EN pattern.
                case EN:
                    pattern = "MM-dd-yyyy"; // Used by English
            }
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            // For 7 December 1959: "12-07-1959" under EN, "07-12-1959" otherwise.
            result = formatter.format(date);
        }
        return result;
    }

    /**
     * Returns a given date formatted as a day-of-week, followed by the day-of-month and the month.
     * The format depends on the supported language (specified by AppLocale).  It will be either
     * "EEEE dd MMMM" or "EEEE MMMM dd", depending on the language and the corresponding culture.
     * @param date
     *      The date we wish to convert to a String
     * 
     * @return
     *      The date formatted in the current locale as a string showing the day-of-week, the day-of-month
     *      and the month; ex: "Monday 02 August"
     */
    public static String getLocalizedMonthDayOfWeekDate(Date date)
    {
        // Unlike the two methods above, there is no null check here, so a null date reaches
        // SimpleDateFormat.format and fails.
        AppLocale appLocale = AppLocale.getLocale();

        // Default is European order: day-month
        String pattern = "EEEE dd MMMM"; // Used by de,es,fr,it,pt,nl,da,fi,no,sv

        // Switch the month and the day for each of the following:
        switch (appLocale)
        {
            case EN:
                pattern = "EEEE MMMM dd"; // Used by English
        }
        // Day and month names come from the JVM default locale, so "Monday 02 August" is English
        // only when the default locale is English.
        return new SimpleDateFormat(pattern).format(date);
    }

    // List of supported languages
    static enum AppLocale
    {
        /**
         * Each code is compared, ignoring case, with Locale.getDefault().getLanguage(); the order
         * decides nothing because codes are unique.
         */
        DA("da"), DE("de"), EN("en"), ES("es"), FR("fr"), IT("it"), NL("nl"), NO("no"), PT("pt"), FI("fi"), SV("sv");

        private String language;

        AppLocale(String lang)
        {
            language = lang;
        }

        /**
         * Returns the AppLocale for the current system locale if it is supported by the app.
         * If not, it returns the AppLocale that represents English.
         *
         * @return
         *   The AppLocale represented by the Java's default locale's language
         */
        static AppLocale getLocale()
        {
            // Default the language to English.
            AppLocale appLocale = EN;
            // A language not in the list, such as "ja", leaves the result at EN, so English
            // ordering is the fallback.
            AppLocale[] values = AppLocale.values();

            // Attempt to find it by session language.
            for (AppLocale value : values)
            {
                // The default locale is read on every iteration and every call, so a change to it
                // takes effect on the next format call.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase(value.language))
                {
                    appLocale = value;
                    break;
                }
            }
            return appLocale;
        }
    }
}
