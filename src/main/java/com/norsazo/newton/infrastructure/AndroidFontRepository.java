/*
 * Holds the fixed set of typefaces the canvas can use: four platform typefaces plus fonts loaded
 * from the app's assets, keyed by display name. All of them are loaded once when the repository is
 * constructed, so the asset reads happen up front rather than when a font is first picked. Keys
 * are kept in natural string order, so callers listing the map get the names sorted
 * alphabetically.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.graphics.Typeface;

import com.norsazo.newton.canvas.model.FontRepository;
import com.google.common.collect.ImmutableSortedMap;

/**
 * An implementation of {@link com.norsazo.newton.canvas.model.FontRepository} which uses android fonts to load the
 * standard set of fonts available to the application.
 */
public class AndroidFontRepository implements FontRepository {

    /**
     * Built once in the constructor and never replaced, so every call to getFonts returns this
     * same immutable map.
     */
    private final ImmutableSortedMap<String, Typeface> fonts;

    public AndroidFontRepository(Context context) {
        this.fonts = loadFonts(context);
    }

    private static ImmutableSortedMap<String, Typeface> loadFonts(Context context) {
        // Keys sort by String.compareTo, so "Alegreya" comes before "Alegreya Black" and "Default"
        // sits between "Cutive Mono" and "Exo". Guava's builder throws on build if two entries
        // share a key, so a new font needs a unique display name. Asset paths are relative to the
        // assets root and must match the file names exactly, including the space in "Linden
        // Hill.otf".
        ImmutableSortedMap<String, Typeface> fonts =
                ImmutableSortedMap.<String, Typeface>naturalOrder()
                        .put("Default", Typeface.DEFAULT)
                        .put("Monospace", Typeface.MONOSPACE)
                        .put("Sans Serif", Typeface.SANS_SERIF)
                        .put("Serif", Typeface.SERIF)
                        .put("Alegreya Black", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Alegreya-Black.ttf"))
                        .put("Alegreya", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Alegreya-Regular.ttf"))
                        .put("Alegreya Sans", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/AlegreyaSans-Regular.ttf"))
                        .put("Bench Nine", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/BenchNine-Light.ttf"))
                        .put("Cutive Mono", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/CutiveMono-Regular.ttf"))
                        .put("Exo", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Exo-Regular.ttf"))
                        .put("Fanwood", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Fanwood.otf"))
                        .put("Great Vibes", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/GreatVibes-Regular.ttf"))
                        .put("Jura", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Jura-DemiBold.ttf"))
                        .put("League Gothic", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/LeagueGothic-Regular.otf"))
                        .put("Linden Hill", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Linden Hill.otf"))
                        .put("Sorts Mill Goudy", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/OFLGoudyStMTT.ttf"))
                        .put("Prociono", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Prociono.ttf"))
                        .put("Roboto", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Roboto-Thin.ttf"))
                        .put("Shadows Into Light", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/ShadowsIntoLightTwo-Regular.ttf"))
                        .put("Titan", Typeface.createFromAsset(context.getResources().getAssets(), "fonts/TitanOne-Regular.ttf"))
                        .build();

        return fonts;
    }


    @Override
    public ImmutableSortedMap<String, Typeface> getFonts() {
        // The map is immutable, so handing it out directly lets no caller change the set.
        return fonts;
    }
}
