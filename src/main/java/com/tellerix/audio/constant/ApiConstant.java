package com.tellerix.audio.constant;

import java.util.Locale;

/**
 * Values the app server expects.
 */
public class ApiConstant {
    /**
     * Base address of the app server; the system property "tellerix.api.base" points it elsewhere
     * (the tests point it at a local stand-in).
     */
    public static final String BASE_URL = System.getProperty("tellerix.api.base", "https://api.tellerix.example/");

    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    /**
     * Language code the server takes for verification mails and manuals: Chinese for any Chinese
     * locale, English for the rest.
     */
    public static int getLanguageCode(Locale locale) {
        if (locale != null && "zh".equals(locale.getLanguage())) {
            return LANGUAGE_CHINESE;
        }
        return LANGUAGE_ENGLISH;
    }
}
