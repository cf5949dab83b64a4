/*
 * Checks the colour data repository against the shipped JSON assets and palette string arrays,
 * under Robolectric. Before each test, setUp builds one JsonFileAccess over the "json/" asset
 * folder and a repository from the main and historical palette lists, then starts loading colours
 * and schemes. The tests then look colours up by id, code and name, and check palettes, schemes
 * and nearest-RGB matches. They also check that every country's collections point at known
 * colours, using collection repositories that read through the same JsonFileAccess.
 */
package com.norsazo.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.infrastructure.AndroidAssetsAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

/**
 * The shipped JSON assets and palette resources, read through the app's own asset accessor.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourDataRepositoryTest {

    /**
     * Shared by the colour repository and the per-country CollectionsRepository instances, so both
     * read the same asset folder.
     */
    private JsonFileAccess json;
    private Resources res;
    private ColourDataRepository repo;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        res = context.getResources();
        // File names given to this accessor are resolved under the "json/" asset folder.
        json = new JsonFileAccess(new AndroidAssetsAccessor(context, "json/"));
        // Main and historical palettes are passed as separate lists; the historical-colour checks
        // further down depend on that split.
        repo = new ColourDataRepository(json,
                Arrays.asList(res.getStringArray(R.array.main_palette_systems)),
                Arrays.asList(res.getStringArray(R.array.historical_palette_systems)));
        // Each test queries right after these two calls, so the lookups are expected to see the
        // loaded colours and schemes.
        repo.startLoadingColours();
        repo.startLoadingColourSchemes();
    }

    @Test
    public void findsColoursByIdAndByCode() {
        Colour poppy = repo.getColourWithId(101);
        assertEquals("poppy_field", poppy.getName());
        assertEquals(196, poppy.getRed());
        // Code lookup ignores case and surrounding blanks.
        assertSame(poppy, repo.getColourWithCode("  cl 101 "));
        // Unknown ids and codes give the shared Colour.NONE sentinel rather than null, checked
        // here by identity.
        assertSame(Colour.NONE, repo.getColourWithId(999));
        assertSame(Colour.NONE, repo.getColourWithCode("XX 1"));
        // Codes or names; unknown ones are dropped.
        assertEquals(Arrays.asList(poppy, repo.getColourWithId(201)),
                repo.getColoursWithCodesOrNames(Arrays.asList("CL 101", "nothing", "graphite")));
    }

    @Test
    public void palettesHaveTheirStripesAndMoods() {
        // Each palette's mood filter names start with "All", followed by that palette's own moods
        // in order.
        assertEquals(Arrays.asList("All", "Warm", "Cool"), repo.getMoodFilterNames("classic"));
        assertEquals(Arrays.asList("All", "Calm"), repo.getMoodFilterNames("modern"));
        // The first filter of "classic", the "All" one, is expected to hold four stripes.
        assertEquals(4, repo.getMoodFilters("classic").get(0).getStripes().size());

        assertEquals("modern", repo.getPaletteSystemForColourId(205));
        // A historical colour is in no main palette, but is found among all palettes.
        assertFalse(repo.isColourIdInAMainPalette(301));
        assertEquals(Arrays.asList("heritage"), repo.getAnyPaletteSystemsContainingColourId(301));
    }

    @Test
    public void schemesOfAColour() {
        // Colour 101 has two schemes; the first is a stripe card whose coordinating ids are
        // grouped four per stripe.
        List<ColourScheme> schemes = repo.getSchemesForColourId(101);
        assertEquals(2, schemes.size());
        assertEquals(ColourScheme.SchemeType.STRIPE_CARD, schemes.get(0).getSchemeType());
        assertEquals(Arrays.asList(Arrays.asList(101, 102, 103, 104), Arrays.asList(113, 114, 115, 116)),
                schemes.get(0).getCoordinatingColourIdsByStripe());
        assertEquals(ColourScheme.SchemeType.HAND_PICKED, repo.getSchemesForColourId(201).get(0).getSchemeType());
        // Colour 102 sits in 101's first stripe yet has no schemes of its own, so appearing in a
        // stripe does not count as owning the scheme.
        assertTrue(repo.getSchemesForColourId(102).isEmpty());

        // Only the full list of four ids finds "quiet"; a subset such as 201 and 204 gives null,
        // not a partial match.
        assertEquals("quiet", repo.getSchemeWithIds(Arrays.asList(201, 202, 203, 204)).getName());
        assertNull(repo.getSchemeWithIds(Arrays.asList(201, 204)));
    }

    @Test
    public void closestColoursComeFromTheGivenPalettesNearestFirst() {
        // The search runs over the main palettes only and asks for the three colours nearest to
        // RGB 200, 50, 45.
        List<Colour> closest = repo.getClosestColourMatcher(repo.getMainPaletteKeys())
                .getClosestColoursForRGB(200, 50, 45, 3);
        assertEquals(3, closest.size());
        assertEquals(101, closest.get(0).getId());
        // Only the order of the second and third results is checked, by Cartesian RGB distance;
        // the first must be colour 101.
        assertTrue(closest.get(1).cartesianDistanceFrom(200, 50, 45) <= closest.get(2).cartesianDistanceFrom(200, 50, 45));

        // The exact RGB of a historical colour matches it only when its palette is searched.
        Colour flint = repo.getColourWithId(301);
        assertNotSame(flint, repo.getClosestColourMatcher(repo.getMainPaletteKeys()).getClosestColoursForRGB(92, 90, 84, 1).get(0));
        assertSame(flint, repo.getClosestColourMatcher(Arrays.asList("heritage")).getClosestColoursForRGB(92, 90, 84, 1).get(0));
    }

    @Test
    public void everyCountryHasCollectionsOfKnownColours() {
        for (final String country : res.getStringArray(R.array.availableCountries)) {
            // The Provider hands back the loop's country, which is why the loop variable is final.
            CollectionsRepository collections = new CollectionsRepository(json, new Provider<String>() {
                public String get() {
                    return country;
                }
            });
            assertFalse(country, collections.getCollections().isEmpty());
            for (Collection top : collections.getCollections()) {
                // Only the first sub-collection of each top-level collection is checked, so every
                // top-level collection must have at least one.
                Collection leaf = top.getSubCollections().get(0);
                assertSame(top, leaf.getParent());
                // The colour at arrangement position (0, 0) must resolve to a real colour; the
                // failure message names the country and the id.
                int id = leaf.getColourArrangement().getColourId(0, 0);
                assertTrue(country + " " + id, repo.getColourWithId(id) != Colour.NONE);
            }
        }
    }
}
