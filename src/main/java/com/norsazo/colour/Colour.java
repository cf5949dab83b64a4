package com.norsazo.colour;

/**
 * A paint colour as read by Gson from colours.json.
 */
public class Colour {
    /**
     * Stands for "no colour" where a lookup finds none; callers compare against it by identity.
     */
    public static final Colour NONE = new Colour(-1, "", "", 0, 0, 0);

    private int id;
    private String name;
    private String code;
    private int red;
    private int green;
    private int blue;

    /**
     * Gson fills the fields by reflection, so a key missing from the JSON leaves its field null or
     * zero.
     */
    private Colour() {}

    /**
     * Private, so NONE is the only instance built in code; every other instance comes from JSON.
     */
    private Colour(int id, String name, String code, int red, int green, int blue) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /**
     * Euclidean distance in RGB space, e.g. (0,0,0) to (3,4,0) is 5.
     */
    public double cartesianDistanceFrom(int red, int green, int blue) {
        int dr = this.red - red;
        int dg = this.green - green;
        int db = this.blue - blue;
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
