/*
 * Builds the app's shared infrastructure objects from one application Context for a dagger object
 * graph: resources, preferences, analytics, executors, repositories, HTTP and image loading, feed
 * URLs, country and palette sets. Dagger calls each provider when a matching type and qualifier is
 * injected; those marked Singleton run once per graph, the rest run on every injection. Providers
 * chain through their parameters: Country feeds AvailablePalettes, OkHttpClient feeds Picasso, and
 * CanvasImageRepository feeds CanvasRepository, which feeds ProjectRepository.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.FontRepository;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.Provides;

import java.io.File;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Qualifier;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@dagger.Module(library = true)
public class InfrastructureModule {

    /**
     * Every provider reads this context, so it must be passed in before the graph is built.
     */
    private final Context appContext;

    public InfrastructureModule(final Context appContext) {
        this.appContext = appContext;
    }

    @Provides
    @ColourDataRepository.MainPaletteKeys
    List<String> provideMainPaletteKeys() {
        // A mutable copy is needed because the next two lines change the list.
        List<String> mainPaletteKeys = Lists.newArrayList(appContext.getResources().getStringArray(R.array.main_palette_systems));

        // Removing and then inserting at index 0 moves the default to the front, e.g.
        // ["A","B","C"] with default "B" gives ["B","A","C"]; if the default is not in the array,
        // it is still added first.
        mainPaletteKeys.remove(appContext.getString(R.string.default_palette_system));
        mainPaletteKeys.add(0, appContext.getString(R.string.default_palette_system));

        return mainPaletteKeys;
    }

    @Provides
    @ColourDataRepository.HistoricalPaletteKeys
    List<String> provideHistoricalPaletteKeys() {
        return Lists.newArrayList(appContext.getResources().getStringArray(R.array.historical_palette_systems));
    }

    @Provides
    Resources provideResources() {
        return appContext.getResources();
    }

    @Provides
    SharedPreferences provideDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    @Provides
    GoogleAnalytics provideGoogleAnalytics() {
        GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(appContext);
        // Sets the library's local dispatch period to 300 on the shared instance, which every call
        // here configures again.
        analyticsInstance.setLocalDispatchPeriod(300);
        analyticsInstance.getLogger().setLogLevel(2);
        return analyticsInstance;
    }

    @Provides
    Tracker provideTracker() {
        // Calls the provider directly instead of taking it as a parameter, and neither is
        // Singleton, so each injected Tracker is a new one from a freshly configured instance.
        return provideGoogleAnalytics().newTracker(appContext.getString(R.string.ga_trackingId));
    }

    /**
     * As a singleton, Analytics keeps the first Tracker, GoogleAnalytics and preferences it
     * receives for the life of the graph.
     */
    @Provides
    @Singleton
    Analytics provideAnalytics(Tracker tracker, GoogleAnalytics googleAnalytics, SharedPreferences defaultPreferences) {
        return new Analytics(googleAnalytics, tracker, appContext.getString(R.string.pref_key_share_usage_stats), defaultPreferences);
    }

    @Provides
    FileSystemAccess provideFileSystem() {
        // Asset paths handed to this accessor resolve under the "json/" folder.
        return new AndroidAssetsAccessor(appContext, "json/");
    }

    /**
     * Binds Bus to the injected MainThreadBus, so every Bus consumer gets that object.
     */
    @Provides
    Bus provideBus(final MainThreadBus bus) {
        return bus;
    }

    @Provides
    @Singleton
    @Threading.MainThread
    Executor provideMainThreadExecutor() {
        // One handler on the main looper, kept for the graph's life because the executor is
        // Singleton.
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        return new Executor() {
            @Override
            public void execute(final Runnable command) {
                // Posting returns at once; commands run later on the main thread in the order they
                // were posted.
                mainThreadHandler.post(command);
            }
        };
    }

    @Provides
    @External
    File provideExternalCacheDir() {
        // Android returns null here when external storage is unavailable, and this binding passes
        // that null on.
        return appContext.getExternalCacheDir();
    }

    @Provides
    @Singleton
    CanvasImageRepository providePhotoRepository() {
        return new FilesystemCanvasImageRepository(appContext);
    }


    @Provides
    @Singleton
    ProjectRepository provideProjectRepository(Bus bus,
                                               CanvasRepository canvasRepository,
                                               JsonFileAccess jsonFileAccess) {
        // ProjectRepository gets the same singleton CanvasRepository that other consumers of that
        // binding receive.
        return new ProjectRepository(appContext, bus,  canvasRepository, jsonFileAccess);
    }

    @Provides
    @Singleton
    CanvasRepository provideCanvasRepository(Bus bus,
                                             JsonFileAccess jsonFileAccess,
                                             CanvasSharingService canvasSharingService,
                                             CanvasImageRepository photoRepository) {
        return new CanvasRepository(appContext, bus, jsonFileAccess, canvasSharingService, photoRepository);
    }


    @Provides
    FontRepository provideFontRepository() {
        return new AndroidFontRepository(appContext);
    }

    @Provides
    @Singleton
    CapsureBluetoothDevice provideCapsureBluetoothDevice() {
        return new CapsureBluetoothDevice();
    }

    /**
     * Wraps the checked exception so a malformed string fails the injection with an unchecked
     * error.
     */
    private URL createURLFromString(final String stringURL) {
        try {
            return new URL(stringURL);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    @Provides
    @Named("NewsFeedURL")
    URL provideNewsFeedURL() {

        // A blank string, even one of only spaces, yields a null URL rather than an error; the
        // string is read again for parsing.
        return appContext.getResources().getString(R.string.newsFeedURL).trim().isEmpty() ? null
                : createURLFromString(appContext.getString(R.string.newsFeedURL));

    }

    @Provides
    @Named("InspirationGalleryFeedURL")
    URL provideInspirationGalleryFeedURL() {

        final String galleryURL = appContext.getString(R.string.inspirationGalleryListURL);

        return galleryURL.trim().isEmpty() ? null
                : createURLFromString(galleryURL);

    }

    @Provides
    @Named("OrderSamplesDataSourceURL")
    URL provideOrderSamplesDataSourceURL() {

        // Unlike the two feeds, an empty or blank value here is not turned into null; it goes to
        // the URL constructor and fails there.
        return createURLFromString(appContext.getString(R.string.sampleOrderingDataSourceURL));
    }

    @Provides
    @Named("OrderSamplesAvailabilityURL")
    URL provideOrderSamplesAvailabilityURL() {

        return createURLFromString(appContext.getString(R.string.sampleAvailabilityURL));
    }

    @Provides
    @Singleton
    @Threading.Network
    Executor provideNetworkExecutor() {
        // At most two network tasks run at once; further ones wait in the pool's queue.
        return Executors.newFixedThreadPool(2);
    }

    @Provides
    OkHttpClient provideOkHttpClient() {

        // Each injection creates a new client, but Picasso is Singleton and keeps the one it first
        // receives.
        return new OkHttpClient();
    }

    @Provides
    @Singleton
    Picasso providePicasso(final OkHttpClient client) {
        return new Picasso.Builder(appContext).downloader(new OkHttp3Downloader(client)).build();
    }

    @Provides
    DisplayMetrics provideDisplayMetrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    @Provides @Named("Country")
    String provideCountry(final SharedPreferences sharedPrefs) {
        // Returns "" when no country has been saved.
        return sharedPrefs.getString(Configuration.COUNTRY_PREF_KEY, "");
    }

    @Provides @Named("AvailablePalettes")
    Set<String> provideAvailablePalettes(final Resources resources, @Named("Country") final String country) {
        final Map<String, String> profilePalettes = DataLocalization.getKeyedStrings(resources, R.array.paletteAvailability);
        // Each entry's value is split on commas, e.g. "X,Y" gives {"X","Y"}, with no trimming of
        // spaces; an unknown or empty country gives null instead of an empty set.
        return profilePalettes.containsKey(country) ? Sets.newHashSet(profilePalettes.get(country).split(",")) : null;
    }

    /**
     * Runtime retention lets the injector read this qualifier, which marks the external cache File
     * binding apart from any other File.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Qualifier
    public @interface External {
    }

}
