package com.norsazo.newton.rate;

/**
 * Constants used to retrieve data from the shared preferences store
 */
public final class RateAppPromptPreferences {

    // Name of the file which stored the shared preferences
    public static final String SHARED_PREFS_NAME = "rate_app_prefs";

    // Key for storing whether to stop prompt the user to rate the app
    public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    // Key for storing the number of times the app has been launched
    public static final String PREF_LAUNCH_COUNT = "launch_count";

    // Key for storing the date since the app has been first launched
    public static final String PREF_DATE_FIRST_LAUNCH = "date_first_launch";


    /**
     * Holds only constants and cannot be instantiated. Renaming a key or the file name would leave
     * existing installs with their stored values unread.
     */
    private RateAppPromptPreferences() {
    }

}
