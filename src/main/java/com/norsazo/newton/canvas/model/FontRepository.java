/*
 * Supplies the available typefaces, keyed by name in sorted order.
 */
package com.norsazo.newton.canvas.model;

import android.graphics.Typeface;

import com.google.common.collect.ImmutableSortedMap;

public interface FontRepository
{
    ImmutableSortedMap<String, Typeface> getFonts();
}
