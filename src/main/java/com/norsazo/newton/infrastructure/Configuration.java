package com.norsazo.newton.infrastructure;

/**
 * Configuration constants.
 * <p>This class can not be sub classed.</p>
 */
public final class Configuration {

    /**
     * The preference key used to store the data inside Android's {@link android.preference.PreferenceManager}
     */
    public static final String COUNTRY_PREF_KEY = "CountryKey";

    /**
     * Default class constructor.
     */
    private Configuration() {

    }
}
