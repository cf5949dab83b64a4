package com.norsazo.colour;

import java.util.List;

/**
 * One stripe of a palette as read by Gson from arrangement.json: its name and its colour ids from
 * top to bottom.
 */
public class StripeCard {
    private String name;
    /**
     * Index 0 is the top row. The list is null when the key is missing from the JSON.
     */
    private List<Integer> rows;

    public String getName() {
        return name;
    }

    public List<Integer> getRows() {
        return rows;
    }
}
