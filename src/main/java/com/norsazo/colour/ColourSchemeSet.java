/*
 * Holds one source colour and its colour schemes, handing the scheme list out as a read-only view.
 */
package com.norsazo.colour;

import java.util.Collections;
import java.util.List;

public class ColourSchemeSet {
    private int source;
    private List<ColourScheme> schemes;

    public int getSourceColour() {
        return source;
    }

    public List<ColourScheme> getColourSchemes() {
        return Collections.unmodifiableList(schemes);
    }
}
