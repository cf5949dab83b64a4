/*
 * Formats a date with a medium date part and short time part in the default locale.
 */
package com.norsazo.newton.infrastructure;

import java.text.DateFormat;
import java.util.Date;

public final class DateHelper {
    private DateHelper() {
    }

    public static String formatDate(Date date) {
        DateFormat formatter =
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return formatter.format(date);
    }
}
