/*
 * Serves colour data loaded from JSON files: colours and colour schemes are read on a background
 * thread once startLoadingColours and startLoadingColourSchemes are called, while the palette
 * arrangement and the filter definitions are read lazily on the calling thread at first use.
 * Getters for colours or schemes block until the matching load finishes and fail with
 * IllegalStateException if its start method was never called. The arrangement map, keyed by
 * palette id and holding stripe cards whose rows are colour ids, joins palettes to colours for
 * palette lookups, mood filters and the closest-colour matcher. Unknown colour ids and codes
 * resolve to Colour.NONE rather than null.
 */
package com.norsazo.colour;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Stopwatch;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Futures;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Qualifier;
import javax.inject.Singleton;

@Singleton
public class ColourDataRepository {

    /**
     * Being single-threaded, it runs the colour and scheme loads one after the other, in the order
     * their start methods were called.
     */
    private final ExecutorService backgroundLoadingExecutor = Executors.newSingleThreadExecutor();

    /**
     * Null until the matching start method runs; each start method checks this, so a repeated call
     * does not resubmit the load.
     */
    private Future<ImmutableMap<Integer, Colour>> coloursFuture;
    private Future<Map<Integer, List<ColourScheme>>> schemesFuture;

    private final JsonFileAccess json;

    private final List<String> mainPaletteKeys;
    private final List<String> allPaletteKeys;
    /**
     * Filled from arrangement.json on first use; maps each palette id to its stripe cards.
     */
    private Map<String, Set<StripeCard>> arrangements;
    private ColourFilterAxes colourFilters;

    @Inject
    public ColourDataRepository(
            JsonFileAccess json,
            @MainPaletteKeys List<String> mainPaletteKeys,
            @HistoricalPaletteKeys List<String> historicalPaletteKeys) {
        this.json = json;
        this.mainPaletteKeys = mainPaletteKeys;
        // Copies into a new list so adding the historical keys leaves the injected main list
        // unchanged; main keys come first, so any-palette lookups report main palettes before
        // historical ones.
        this.allPaletteKeys = Lists.newArrayList(mainPaletteKeys);
        this.allPaletteKeys.addAll(historicalPaletteKeys);
    }

    public Collection<Colour> getColours() {
        return getColoursMap().values();
    }

    private ImmutableMap<Integer, Colour> getColoursMap() {
        // Futures.getUnchecked blocks until the load completes and rethrows a failed load, such as
        // an unreadable colours.json, as an unchecked exception.
        Preconditions.checkState(coloursFuture != null, "Must call startLoadingColours() before getting colours.");
        return Futures.getUnchecked(coloursFuture);
    }

    public Map<String, Set<StripeCard>> getColourArrangements() {
        // A successful read is cached and reused; a failed read throws before assignment, so the
        // next call tries again.
        if (arrangements == null) {
            Stopwatch s = Stopwatch.createStarted();
            arrangements = json.readRequiredJson("arrangement.json", new TypeToken<Map<String, Set<StripeCard>>>() { });
            Logger.getLogger("newton").info("Took " + s + " to load colour arrangement.");
        }
        return arrangements;
    }

    public void startLoadingColours() {
        if (coloursFuture == null) {
            coloursFuture = backgroundLoadingExecutor.submit(new Callable<ImmutableMap<Integer, Colour>>() {
                public ImmutableMap<Integer, Colour> call() throws Exception {
                    // uniqueIndex keys each colour by its id and throws on a duplicate id, so two
                    // entries sharing an id make the load, and every later colour getter, fail.
                    return FluentIterable.from(loadColours()).uniqueIndex(new Function<Colour, Integer>() {
                        public Integer apply(Colour colour) {
                            return colour.getId();
                        }});
                }
            });
        }
    }

    private List<Colour> loadColours() {
        Stopwatch s = Stopwatch.createStarted();
        try {
            return json.readRequiredJson("colours.json", new TypeToken<List<Colour>>() { });
        } finally {
            Logger.getLogger("newton").info("Took " + s + " to load colours.");
        }
    }

    public void startLoadingColourSchemes() {
        if (schemesFuture == null) {
            schemesFuture = backgroundLoadingExecutor.submit(new Callable<Map<Integer, List<ColourScheme>>>() {
                public Map<Integer, List<ColourScheme>> call() throws Exception {
                    return loadColourSchemes();
                }
            });
        }
    }

    private Map<Integer, List<ColourScheme>> loadColourSchemes() {
        Stopwatch s = Stopwatch.createStarted();
        try {
            // Streams the file with JsonReader instead of binding it in one step, because
            // ColourSchemeParser builds the id-to-schemes map by hand.
            JsonReader jsonReader = json.openJsonReader("colour_schemes.json");
            try {
                return ColourSchemeParser.readColourSchemeMap(jsonReader);
            } finally {
                jsonReader.close();
            }
        } catch (FileNotFoundException e) {
            Logger.getLogger("newton").log(Level.INFO, "Colour Schemes JSON file not found.", e);
        } catch (IOException e) {
            Logger.getLogger("newton").log(Level.WARNING, "File format error in Colour Schemes JSON file.", e);
        } finally {
            Logger.getLogger("newton").info("Took " + s + " to load colour schemes.");
        }
        return new HashMap<>();
    }

    public List<String> getMoodFilterNames(String paletteId) {
        List<String> allFilterNames = Lists.newArrayList();
        List<ColourFilter> moodFilters = getMoodFilters(paletteId);
        for (ColourFilter filter : moodFilters) {
            allFilterNames.add(filter.getName());
        }
        return allFilterNames;
    }

    /**
     * Puts a synthetic "All" filter first, whose stripes are every stripe name in the palette's
     * arrangement; each mood filter from filters.json is then kept only if all its stripes occur
     * in that set. For a palette with stripes {A, B, C}, a mood on {A, B} is kept, one on {A, D}
     * is dropped, and a mood with no stripes is kept. paletteId must be a key of the arrangement
     * map, since get returns null otherwise and the loop cannot iterate it.
     */
    public List<ColourFilter> getMoodFilters(String paletteId) {
        ColourFilter moodAll = new ColourFilter();
        moodAll.setName("All");
        Set<String> stripeNames = Sets.newHashSet();
        for (StripeCard stripeCard : getColourArrangements().get(paletteId)) {
            stripeNames.add(stripeCard.getName());
        }
        moodAll.setStripes(stripeNames);
        List<ColourFilter> moodFilters = Lists.newArrayList(moodAll);
        for (ColourFilter mood : getColourFilters().getMood()) {
            Boolean moodIsForPalette = true;
            for (String stripe : mood.getStripes()) {
                if (!stripeNames.contains(stripe)) {
                    moodIsForPalette = false;
                    break;
                }
            }
            if (moodIsForPalette) {
                moodFilters.add(mood);
            }
        }
        return moodFilters;
    }

    private ColourFilterAxes getColourFilters() {
        if (colourFilters == null) {
            Stopwatch s = Stopwatch.createStarted();
            colourFilters = json.readRequiredJson("filters.json", ColourFilterAxes.class);
            Logger.getLogger("newton").info("Took " + s + " to load colour filters.");
        }
        return colourFilters;
    }

    /**
     * Bound by Gson from filters.json; mood keeps its empty-list default when the file has no mood
     * field, and getMood hands out a read-only view.
     */
    private static class ColourFilterAxes {
        private List<ColourFilter> mood = Collections.emptyList();

        public List<ColourFilter> getMood() {
            return Collections.unmodifiableList(mood);
        }
    }

    /**
     * Returns the schemes stored under colourId, or an empty immutable list when that colour has
     * none, including when the scheme file could not be loaded.
     */
    public List<ColourScheme> getSchemesForColourId(int colourId) {
        Preconditions.checkState(schemesFuture != null, "Must call startLoadingColourSchemes() before getting colour schemes.");
        Map<Integer, List<ColourScheme>> schemes = Futures.getUnchecked(schemesFuture);
        Integer colId = new Integer(colourId);
        return schemes.containsKey(colId) ? schemes.get(colId) : ImmutableList.<ColourScheme>of();
    }

    /**
     * Searches only the schemes of the first id in colourIds, returning the first whose rows,
     * flattened left to right and top to bottom, equal the whole list in order. For [12, 7, 30], a
     * scheme under colour 12 with rows [[12, 7], [30]] matches while [[7, 12], [30]] does not;
     * null means no match, and an empty list throws at get(0).
     */
    public ColourScheme getSchemeWithIds(List<Integer> colourIds) {
        for (ColourScheme scheme : getSchemesForColourId(colourIds.get(0))) {
            if (colourIds.equals(scheme.getCoordinatingColourIdsByRow())) {
                return scheme;
            }
        }
        return null;
    }

    /**
     * Falls back to Colour.NONE for an id absent from the loaded colours, so callers never receive
     * null.
     */
    public Colour getColourWithId(int colourId) {
        Colour colour = getColoursMap().get(colourId);
        if (colour == null) {
            colour = Colour.NONE;
        }
        return colour;
    }

    /**
     * Keeps arrangement entries whose key is in paletteIds, expands each stripe card into its row
     * colour ids and maps each id to its loaded colour; toSet drops colours shared by several
     * palettes or stripes. Every row id must exist in the colours map, since the lookup would
     * otherwise yield null, which an ImmutableSet does not accept.
     */
    private ImmutableSet<Colour> getColoursForPaletteIds(final List<String> paletteIds) {
        return FluentIterable.from(getColourArrangements().entrySet())
            .filter(new Predicate<Map.Entry<String, Set<StripeCard>>>() {
                @Override
                public boolean apply(Map.Entry<String, Set<StripeCard>> arrangementEntry) {
                    return paletteIds.contains(arrangementEntry.getKey());
                } })
             .transformAndConcat(new Function<Map.Entry<String, Set<StripeCard>>, Set<StripeCard>>() {
                 public Set<StripeCard> apply(Map.Entry<String, Set<StripeCard>> arrangementEntry) {
                     return arrangementEntry.getValue();
                 } })
             .transformAndConcat(new Function<StripeCard, List<Integer>>() {
                 public List<Integer> apply(StripeCard stripeCard) {
                     return stripeCard.getRows();
                 } })
             .transform(new Function<Integer, Colour>() {
                 public Colour apply(Integer colourId) {
                     return getColoursMap().get(colourId);
                 } })
             .toSet();
    }

    public ClosestColourMatcher getClosestColourMatcher(List<String> paletteIds) {
        return new ClosestColourMatcher(getColoursForPaletteIds(paletteIds));
    }

    /**
     * Matches codes ignoring surrounding whitespace and letter case, so " ab12 " finds a colour
     * coded "AB12"; the scan is linear and returns the first hit.
     */
    public Colour getColourWithCode(String code) {
        for (Colour c : getColours()) {
            if (c.getCode().trim().equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        return Colour.NONE;
    }

    /**
     * Keeps one entry per id, with Colour.NONE in the place of unknown ids, so results line up
     * with the input positions.
     */
    public List<Colour> getColoursWithIds(List<Integer> colourIds) {
        List<Colour> colours = Lists.newArrayList();
        for (int colourId : colourIds) {
            colours.add(this.getColourWithId(colourId));
        }
        return colours;
    }

    /**
     * Unlike getColoursWithIds, identifiers with no match are left out, so the result can be
     * shorter than the input.
     */
    public List<Colour> getColoursWithCodesOrNames(List<String> colourIdentifiers) {
        List<Colour> colours = Lists.newArrayList();
        for (String colourIdentifier : colourIdentifiers) {
            Colour colour = getColourWithCodeOrName(colourIdentifier);
            if (colour != Colour.NONE) {
                colours.add(colour);
            }
        }
        return colours;
    }

    /**
     * Compares code and name exactly and case-sensitively, unlike getColourWithCode, returning the
     * first colour that matches either.
     */
    private Colour getColourWithCodeOrName(String colourIdentifier) {
        for (Colour c : getColours()){
            if (c.getCode().equals(colourIdentifier) || c.getName().equals(colourIdentifier)) {
                return c;
            }
        }
        return Colour.NONE;
    }

    /**
     * Blocks on the background colour load like the other colour getters.
     */
    public boolean isEmpty() {
        return getColours().isEmpty();
    }

    /**
     * Returns the palettes from paletteSystems, in their given order, that have a stripe card
     * listing colourId among its rows; the break adds each palette at most once. Every key passed
     * in must exist in the arrangement map.
     */
    private List<String> filteredPaletteSystemsContainingColourId(int colourId, List<String> paletteSystems) {
        List<String> filteredPaletteSystems = Lists.newArrayList();
        for (String paletteSystem : paletteSystems) {
            for (StripeCard stripeCard : getColourArrangements().get(paletteSystem)) {
                if (stripeCard.getRows().contains(colourId)) {
                    filteredPaletteSystems.add(paletteSystem);
                    break;
                }
            }
        }
        return filteredPaletteSystems;
    }

    public List<String> getAnyPaletteSystemsContainingColourId(int colourId) {
        return filteredPaletteSystemsContainingColourId(colourId, getAllPaletteKeys());
    }

    public List<String> getMainPaletteSystemsContainingColourId(int colourId) {
        return filteredPaletteSystemsContainingColourId(colourId, getMainPaletteKeys());
    }

    /**
     * Picks the first main palette, in configured order, that contains the id, or the empty string
     * when none does.
     */
    public String getPaletteSystemForColourId(int id) {
        List<String> paletteSystems = getMainPaletteSystemsContainingColourId(id);
        return paletteSystems.size() > 0 ? paletteSystems.get(0) : "";
    }

    private List<String> getAllPaletteKeys() {
        return allPaletteKeys;
    }

    public List<String> getMainPaletteKeys() {
        return mainPaletteKeys;
    }

    /**
     * True when some main palette holds the id; the empty-string fallback gives false unless "" is
     * itself a main key.
     */
    public boolean isColourIdInAMainPalette(int id) {
        return getMainPaletteKeys().contains(getPaletteSystemForColourId(id));
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface MainPaletteKeys {
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface HistoricalPaletteKeys {
    }

    /**
     * Holds an immutable copy of the candidate colours and ranks them by distance from a requested
     * RGB value.
     */
    public static class ClosestColourMatcher {
        private final ImmutableSet<Colour> haystack;

        private ClosestColourMatcher(Set<Colour> haystack) {
            this.haystack = ImmutableSet.copyOf(haystack);
        }

        /**
         * Keeps at most resultCount candidates: the list fills with the first colours met and is
         * sorted once full, after which a colour replaces the last, farthest entry only if
         * strictly nearer, followed by a re-sort. With resultCount 2 and distances 5, 3, 4 in that
         * order, the list becomes [3, 5] when full, then [3, 4]; a colour tying the farthest
         * leaves the earlier one in place.
         */
        public List<Colour> getClosestColoursForRGB(int red, int green, int blue, int resultCount) {

            List<ColourWithDifference> closestMatchesWithDiffs = Lists.newArrayListWithCapacity(resultCount);
            for (Colour colour : haystack) {

                ColourWithDifference cwd = new ColourWithDifference(colour, red, green, blue);
                if (closestMatchesWithDiffs.size() < resultCount) {
                    closestMatchesWithDiffs.add(cwd);
                    if (closestMatchesWithDiffs.size() == resultCount) {
                        Collections.sort(closestMatchesWithDiffs, new DifferenceComparator());
                    }
                    continue;
                }

                double largestDifference = closestMatchesWithDiffs.get(resultCount - 1).difference;
                if (cwd.difference < largestDifference) {
                    closestMatchesWithDiffs.remove(resultCount - 1);
                    closestMatchesWithDiffs.add(cwd);
                    Collections.sort(closestMatchesWithDiffs, new DifferenceComparator());
                }
            }

            List<Colour> closestColours = Lists.newArrayList();
            for (ColourWithDifference cwd : closestMatchesWithDiffs) {
                closestColours.add(cwd.colour);
            }
            return closestColours;
        }

        /**
         * Orders ascending by difference, so after sorting the last index holds the farthest kept
         * match.
         */
        private static class DifferenceComparator implements Comparator<ColourWithDifference> {
            @Override
            public int compare(ColourWithDifference c1, ColourWithDifference c2) {
                return c1.difference.compareTo(c2.difference);
            }
        }

        /**
         * Pairs a colour with its distance, computed once here so sorting does not recompute it.
         */
        private static class ColourWithDifference {
            Colour colour;
            Double difference;

            public ColourWithDifference(Colour colour, int red, int green, int blue) {
                this.colour = colour;
                this.difference = colour.cartesianDistanceFrom(red, green, blue);
            }
        }
    }

}
