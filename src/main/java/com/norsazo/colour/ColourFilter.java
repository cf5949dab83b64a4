package com.norsazo.colour;

import java.util.Set;

/**
 * A mood filter as read by Gson from filters.json: a name and the stripes it shows.
 */
public class ColourFilter {
    private String name;
    /**
     * A set, so a stripe listed twice in the JSON counts once. It is null when the key is missing.
     */
    private Set<String> stripes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getStripes() {
        return stripes;
    }

    public void setStripes(Set<String> stripes) {
        this.stripes = stripes;
    }
}
