/*
 * Supplies new IDs as random UUID strings in the 36-character hyphenated form.
 */
package com.norsazo.newton.infrastructure;

import java.util.UUID;

public final class RepositoryUtils {
    private RepositoryUtils() {
        // Don't instantiate
    }

    public static String getNewId() {
        return UUID.randomUUID().toString();
    }
}
