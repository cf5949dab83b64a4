package com.norsazo.newton.infrastructure;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.FontRepository;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class InfrastructureModule$$ModuleAdapter extends ModuleAdapter<InfrastructureModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public InfrastructureModule$$ModuleAdapter() {
    super(InfrastructureModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, InfrastructureModule module) {
    map.contributeProvidesBinding("@com.norsazo.colour.ColourDataRepository$MainPaletteKeys()/java.util.List<java.lang.String>", new ProvideMainPaletteKeysProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.colour.ColourDataRepository$HistoricalPaletteKeys()/java.util.List<java.lang.String>", new ProvideHistoricalPaletteKeysProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideDefaultSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.android.gms.analytics.GoogleAnalytics", new ProvideGoogleAnalyticsProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.android.gms.analytics.Tracker", new ProvideTrackerProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.newton.base.Analytics", new ProvideAnalyticsProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.base.FileSystemAccess", new ProvideFileSystemProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", new ProvideMainThreadExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", new ProvideExternalCacheDirProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", new ProvidePhotoRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.newton.browser.model.ProjectRepository", new ProvideProjectRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.newton.canvas.model.CanvasRepository", new ProvideCanvasRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.norsazo.newton.canvas.model.FontRepository", new ProvideFontRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice", new ProvideCapsureBluetoothDeviceProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", new ProvideNewsFeedURLProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=InspirationGalleryFeedURL)/java.net.URL", new ProvideInspirationGalleryFeedURLProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=OrderSamplesDataSourceURL)/java.net.URL", new ProvideOrderSamplesDataSourceURLProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=OrderSamplesAvailabilityURL)/java.net.URL", new ProvideOrderSamplesAvailabilityURLProvidesAdapter(module));
    map.contributeProvidesBinding("@com.norsazo.newton.base.Threading$Network()/java.util.concurrent.Executor", new ProvideNetworkExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("okhttp3.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
    map.contributeProvidesBinding("android.util.DisplayMetrics", new ProvideDisplayMetricsProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=Country)/java.lang.String", new ProvideCountryProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", new ProvideAvailablePalettesProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Set<String>>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideAvailablePalettes}.
   * It can be used both to inject {@code Set<String>} and also to inject {@link javax.inject.Provider} of
   * {@code Set<String>}.
   *
   *@see InfrastructureModule#provideAvailablePalettes
   *@generated
   */
  public static final class ProvideAvailablePalettesProvidesAdapter extends ProvidesBinding<Set<String>> implements Provider<Set<String>> {
    private final InfrastructureModule module;
    private Binding<Resources> resources;
    private Binding<String> country;

    public ProvideAvailablePalettesProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideAvailablePalettes");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", InfrastructureModule.class, getClass().getClassLoader());
      country = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=Country)/java.lang.String", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resources);
      getBindings.add(country);
    }

    @Override
    public Set<String> get() {
      return module.provideAvailablePalettes(resources.get(), country.get());
    }
  }

  /**
   * A {@code Binding<String>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideCountry}.
   * It can be used both to inject {@code String} and also to inject {@link javax.inject.Provider} of
   * {@code String}.
   *
   *@see InfrastructureModule#provideCountry
   *@generated
   */
  public static final class ProvideCountryProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final InfrastructureModule module;
    private Binding<SharedPreferences> sharedPrefs;

    public ProvideCountryProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=Country)/java.lang.String", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideCountry");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      sharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPrefs);
    }

    @Override
    public String get() {
      return module.provideCountry(sharedPrefs.get());
    }
  }

  /**
   * A {@code Binding<DisplayMetrics>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideDisplayMetrics}.
   * It can be used both to inject {@code DisplayMetrics} and also to inject {@link javax.inject.Provider} of
   * {@code DisplayMetrics}.
   *
   *@see InfrastructureModule#provideDisplayMetrics
   *@generated
   */
  public static final class ProvideDisplayMetricsProvidesAdapter extends ProvidesBinding<DisplayMetrics> implements Provider<DisplayMetrics> {
    private final InfrastructureModule module;

    public ProvideDisplayMetricsProvidesAdapter(InfrastructureModule module) {
      super("android.util.DisplayMetrics", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideDisplayMetrics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DisplayMetrics get() {
      return module.provideDisplayMetrics();
    }
  }

  /**
   * A {@code Binding<Picasso>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#providePicasso}.
   * It can be used both to inject {@code Picasso} and also to inject {@link javax.inject.Provider} of
   * {@code Picasso}.
   *
   *@see InfrastructureModule#providePicasso
   *@generated
   */
  public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<Picasso> implements Provider<Picasso> {
    private final InfrastructureModule module;
    private Binding<OkHttpClient> client;

    public ProvidePicassoProvidesAdapter(InfrastructureModule module) {
      super("com.squareup.picasso.Picasso", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "providePicasso");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      client = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
    }

    @Override
    public Picasso get() {
      return module.providePicasso(client.get());
    }
  }

  /**
   * A {@code Binding<OkHttpClient>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideOkHttpClient}.
   * It can be used both to inject {@code OkHttpClient} and also to inject {@link javax.inject.Provider} of
   * {@code OkHttpClient}.
   *
   *@see InfrastructureModule#provideOkHttpClient
   *@generated
   */
  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient> {
    private final InfrastructureModule module;

    public ProvideOkHttpClientProvidesAdapter(InfrastructureModule module) {
      super("okhttp3.OkHttpClient", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public OkHttpClient get() {
      return module.provideOkHttpClient();
    }
  }

  /**
   * A {@code Binding<Executor>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideNetworkExecutor}.
   * It can be used both to inject {@code Executor} and also to inject {@link javax.inject.Provider} of
   * {@code Executor}.
   *
   *@see InfrastructureModule#provideNetworkExecutor
   *@generated
   */
  public static final class ProvideNetworkExecutorProvidesAdapter extends ProvidesBinding<Executor> implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideNetworkExecutorProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.newton.base.Threading$Network()/java.util.concurrent.Executor", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideNetworkExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Executor get() {
      return module.provideNetworkExecutor();
    }
  }

  /**
   * A {@code Binding<URL>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideOrderSamplesAvailabilityURL}.
   * It can be used both to inject {@code URL} and also to inject {@link javax.inject.Provider} of
   * {@code URL}.
   *
   *@see InfrastructureModule#provideOrderSamplesAvailabilityURL
   *@generated
   */
  public static final class ProvideOrderSamplesAvailabilityURLProvidesAdapter extends ProvidesBinding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideOrderSamplesAvailabilityURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=OrderSamplesAvailabilityURL)/java.net.URL", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideOrderSamplesAvailabilityURL");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public URL get() {
      return module.provideOrderSamplesAvailabilityURL();
    }
  }

  /**
   * A {@code Binding<URL>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideOrderSamplesDataSourceURL}.
   * It can be used both to inject {@code URL} and also to inject {@link javax.inject.Provider} of
   * {@code URL}.
   *
   *@see InfrastructureModule#provideOrderSamplesDataSourceURL
   *@generated
   */
  public static final class ProvideOrderSamplesDataSourceURLProvidesAdapter extends ProvidesBinding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideOrderSamplesDataSourceURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=OrderSamplesDataSourceURL)/java.net.URL", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideOrderSamplesDataSourceURL");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public URL get() {
      return module.provideOrderSamplesDataSourceURL();
    }
  }

  /**
   * A {@code Binding<URL>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideInspirationGalleryFeedURL}.
   * It can be used both to inject {@code URL} and also to inject {@link javax.inject.Provider} of
   * {@code URL}.
   *
   *@see InfrastructureModule#provideInspirationGalleryFeedURL
   *@generated
   */
  public static final class ProvideInspirationGalleryFeedURLProvidesAdapter extends ProvidesBinding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideInspirationGalleryFeedURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=InspirationGalleryFeedURL)/java.net.URL", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideInspirationGalleryFeedURL");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public URL get() {
      return module.provideInspirationGalleryFeedURL();
    }
  }

  /**
   * A {@code Binding<URL>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideNewsFeedURL}.
   * It can be used both to inject {@code URL} and also to inject {@link javax.inject.Provider} of
   * {@code URL}.
   *
   *@see InfrastructureModule#provideNewsFeedURL
   *@generated
   */
  public static final class ProvideNewsFeedURLProvidesAdapter extends ProvidesBinding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideNewsFeedURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideNewsFeedURL");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public URL get() {
      return module.provideNewsFeedURL();
    }
  }

  /**
   * A {@code Binding<CapsureBluetoothDevice>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideCapsureBluetoothDevice}.
   * It can be used both to inject {@code CapsureBluetoothDevice} and also to inject {@link javax.inject.Provider} of
   * {@code CapsureBluetoothDevice}.
   *
   *@see InfrastructureModule#provideCapsureBluetoothDevice
   *@generated
   */
  public static final class ProvideCapsureBluetoothDeviceProvidesAdapter extends ProvidesBinding<CapsureBluetoothDevice> implements Provider<CapsureBluetoothDevice> {
    private final InfrastructureModule module;

    public ProvideCapsureBluetoothDeviceProvidesAdapter(InfrastructureModule module) {
      super("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideCapsureBluetoothDevice");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CapsureBluetoothDevice get() {
      return module.provideCapsureBluetoothDevice();
    }
  }

  /**
   * A {@code Binding<FontRepository>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideFontRepository}.
   * It can be used both to inject {@code FontRepository} and also to inject {@link javax.inject.Provider} of
   * {@code FontRepository}.
   *
   *@see InfrastructureModule#provideFontRepository
   *@generated
   */
  public static final class ProvideFontRepositoryProvidesAdapter extends ProvidesBinding<FontRepository> implements Provider<FontRepository> {
    private final InfrastructureModule module;

    public ProvideFontRepositoryProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.newton.canvas.model.FontRepository", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideFontRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FontRepository get() {
      return module.provideFontRepository();
    }
  }

  /**
   * A {@code Binding<CanvasRepository>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideCanvasRepository}.
   * It can be used both to inject {@code CanvasRepository} and also to inject {@link javax.inject.Provider} of
   * {@code CanvasRepository}.
   *
   *@see InfrastructureModule#provideCanvasRepository
   *@generated
   */
  public static final class ProvideCanvasRepositoryProvidesAdapter extends ProvidesBinding<CanvasRepository> implements Provider<CanvasRepository> {
    private final InfrastructureModule module;
    private Binding<Bus> bus;
    private Binding<JsonFileAccess> jsonFileAccess;
    private Binding<CanvasSharingService> canvasSharingService;
    private Binding<CanvasImageRepository> photoRepository;

    public ProvideCanvasRepositoryProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.newton.canvas.model.CanvasRepository", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideCanvasRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InfrastructureModule.class, getClass().getClassLoader());
      jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class, getClass().getClassLoader());
      canvasSharingService = (Binding<CanvasSharingService>) linker.requestBinding("com.norsazo.newton.canvas.CanvasSharingService", InfrastructureModule.class, getClass().getClassLoader());
      photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(jsonFileAccess);
      getBindings.add(canvasSharingService);
      getBindings.add(photoRepository);
    }

    @Override
    public CanvasRepository get() {
      return module.provideCanvasRepository(bus.get(), jsonFileAccess.get(), canvasSharingService.get(), photoRepository.get());
    }
  }

  /**
   * A {@code Binding<ProjectRepository>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideProjectRepository}.
   * It can be used both to inject {@code ProjectRepository} and also to inject {@link javax.inject.Provider} of
   * {@code ProjectRepository}.
   *
   *@see InfrastructureModule#provideProjectRepository
   *@generated
   */
  public static final class ProvideProjectRepositoryProvidesAdapter extends ProvidesBinding<ProjectRepository> implements Provider<ProjectRepository> {
    private final InfrastructureModule module;
    private Binding<Bus> bus;
    private Binding<CanvasRepository> canvasRepository;
    private Binding<JsonFileAccess> jsonFileAccess;

    public ProvideProjectRepositoryProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.newton.browser.model.ProjectRepository", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideProjectRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InfrastructureModule.class, getClass().getClassLoader());
      canvasRepository = (Binding<CanvasRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasRepository", InfrastructureModule.class, getClass().getClassLoader());
      jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(canvasRepository);
      getBindings.add(jsonFileAccess);
    }

    @Override
    public ProjectRepository get() {
      return module.provideProjectRepository(bus.get(), canvasRepository.get(), jsonFileAccess.get());
    }
  }

  /**
   * A {@code Binding<CanvasImageRepository>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#providePhotoRepository}.
   * It can be used both to inject {@code CanvasImageRepository} and also to inject {@link javax.inject.Provider} of
   * {@code CanvasImageRepository}.
   *
   *@see InfrastructureModule#providePhotoRepository
   *@generated
   */
  public static final class ProvidePhotoRepositoryProvidesAdapter extends ProvidesBinding<CanvasImageRepository> implements Provider<CanvasImageRepository> {
    private final InfrastructureModule module;

    public ProvidePhotoRepositoryProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.newton.canvas.model.CanvasImageRepository", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "providePhotoRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CanvasImageRepository get() {
      return module.providePhotoRepository();
    }
  }

  /**
   * A {@code Binding<File>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideExternalCacheDir}.
   * It can be used both to inject {@code File} and also to inject {@link javax.inject.Provider} of
   * {@code File}.
   *
   *@see InfrastructureModule#provideExternalCacheDir
   *@generated
   */
  public static final class ProvideExternalCacheDirProvidesAdapter extends ProvidesBinding<File> implements Provider<File> {
    private final InfrastructureModule module;

    public ProvideExternalCacheDirProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideExternalCacheDir");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public File get() {
      return module.provideExternalCacheDir();
    }
  }

  /**
   * A {@code Binding<Executor>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideMainThreadExecutor}.
   * It can be used both to inject {@code Executor} and also to inject {@link javax.inject.Provider} of
   * {@code Executor}.
   *
   *@see InfrastructureModule#provideMainThreadExecutor
   *@generated
   */
  public static final class ProvideMainThreadExecutorProvidesAdapter extends ProvidesBinding<Executor> implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideMainThreadExecutorProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideMainThreadExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Executor get() {
      return module.provideMainThreadExecutor();
    }
  }

  /**
   * A {@code Binding<Bus>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideBus}.
   * It can be used both to inject {@code Bus} and also to inject {@link javax.inject.Provider} of
   * {@code Bus}.
   *
   *@see InfrastructureModule#provideBus
   *@generated
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final InfrastructureModule module;
    private Binding<MainThreadBus> bus;

    public ProvideBusProvidesAdapter(InfrastructureModule module) {
      super("com.squareup.otto.Bus", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.newton.infrastructure.MainThreadBus", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override
    public Bus get() {
      return module.provideBus(bus.get());
    }
  }

  /**
   * A {@code Binding<FileSystemAccess>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideFileSystem}.
   * It can be used both to inject {@code FileSystemAccess} and also to inject {@link javax.inject.Provider} of
   * {@code FileSystemAccess}.
   *
   *@see InfrastructureModule#provideFileSystem
   *@generated
   */
  public static final class ProvideFileSystemProvidesAdapter extends ProvidesBinding<FileSystemAccess> implements Provider<FileSystemAccess> {
    private final InfrastructureModule module;

    public ProvideFileSystemProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.base.FileSystemAccess", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideFileSystem");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FileSystemAccess get() {
      return module.provideFileSystem();
    }
  }

  /**
   * A {@code Binding<Analytics>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideAnalytics}.
   * It can be used both to inject {@code Analytics} and also to inject {@link javax.inject.Provider} of
   * {@code Analytics}.
   *
   *@see InfrastructureModule#provideAnalytics
   *@generated
   */
  public static final class ProvideAnalyticsProvidesAdapter extends ProvidesBinding<Analytics> implements Provider<Analytics> {
    private final InfrastructureModule module;
    private Binding<Tracker> tracker;
    private Binding<GoogleAnalytics> googleAnalytics;
    private Binding<SharedPreferences> defaultPreferences;

    public ProvideAnalyticsProvidesAdapter(InfrastructureModule module) {
      super("com.norsazo.newton.base.Analytics", true, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      tracker = (Binding<Tracker>) linker.requestBinding("com.google.android.gms.analytics.Tracker", InfrastructureModule.class, getClass().getClassLoader());
      googleAnalytics = (Binding<GoogleAnalytics>) linker.requestBinding("com.google.android.gms.analytics.GoogleAnalytics", InfrastructureModule.class, getClass().getClassLoader());
      defaultPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", InfrastructureModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(tracker);
      getBindings.add(googleAnalytics);
      getBindings.add(defaultPreferences);
    }

    @Override
    public Analytics get() {
      return module.provideAnalytics(tracker.get(), googleAnalytics.get(), defaultPreferences.get());
    }
  }

  /**
   * A {@code Binding<Tracker>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideTracker}.
   * It can be used both to inject {@code Tracker} and also to inject {@link javax.inject.Provider} of
   * {@code Tracker}.
   *
   *@see InfrastructureModule#provideTracker
   *@generated
   */
  public static final class ProvideTrackerProvidesAdapter extends ProvidesBinding<Tracker> implements Provider<Tracker> {
    private final InfrastructureModule module;

    public ProvideTrackerProvidesAdapter(InfrastructureModule module) {
      super("com.google.android.gms.analytics.Tracker", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Tracker get() {
      return module.provideTracker();
    }
  }

  /**
   * A {@code Binding<GoogleAnalytics>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideGoogleAnalytics}.
   * It can be used both to inject {@code GoogleAnalytics} and also to inject {@link javax.inject.Provider} of
   * {@code GoogleAnalytics}.
   *
   *@see InfrastructureModule#provideGoogleAnalytics
   *@generated
   */
  public static final class ProvideGoogleAnalyticsProvidesAdapter extends ProvidesBinding<GoogleAnalytics> implements Provider<GoogleAnalytics> {
    private final InfrastructureModule module;

    public ProvideGoogleAnalyticsProvidesAdapter(InfrastructureModule module) {
      super("com.google.android.gms.analytics.GoogleAnalytics", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideGoogleAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public GoogleAnalytics get() {
      return module.provideGoogleAnalytics();
    }
  }

  /**
   * A {@code Binding<SharedPreferences>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideDefaultSharedPreferences}.
   * It can be used both to inject {@code SharedPreferences} and also to inject {@link javax.inject.Provider} of
   * {@code SharedPreferences}.
   *
   *@see InfrastructureModule#provideDefaultSharedPreferences
   *@generated
   */
  public static final class ProvideDefaultSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final InfrastructureModule module;

    public ProvideDefaultSharedPreferencesProvidesAdapter(InfrastructureModule module) {
      super("android.content.SharedPreferences", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideDefaultSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.provideDefaultSharedPreferences();
    }
  }

  /**
   * A {@code Binding<Resources>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideResources}.
   * It can be used both to inject {@code Resources} and also to inject {@link javax.inject.Provider} of
   * {@code Resources}.
   *
   *@see InfrastructureModule#provideResources
   *@generated
   */
  public static final class ProvideResourcesProvidesAdapter extends ProvidesBinding<Resources> implements Provider<Resources> {
    private final InfrastructureModule module;

    public ProvideResourcesProvidesAdapter(InfrastructureModule module) {
      super("android.content.res.Resources", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideResources");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * A {@code Binding<List<String>>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideHistoricalPaletteKeys}.
   * It can be used both to inject {@code List<String>} and also to inject {@link javax.inject.Provider} of
   * {@code List<String>}.
   *
   *@see InfrastructureModule#provideHistoricalPaletteKeys
   *@generated
   */
  public static final class ProvideHistoricalPaletteKeysProvidesAdapter extends ProvidesBinding<List<String>> implements Provider<List<String>> {
    private final InfrastructureModule module;

    public ProvideHistoricalPaletteKeysProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.colour.ColourDataRepository$HistoricalPaletteKeys()/java.util.List<java.lang.String>", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideHistoricalPaletteKeys");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public List<String> get() {
      return module.provideHistoricalPaletteKeys();
    }
  }

  /**
   * A {@code Binding<List<String>>} which implements
   * {@link javax.inject.Provider}, so that the {@link dagger.ObjectGraph} can inject it directly.
   *
   * <p>This binding is a {@code Provides} method binding for {@link InfrastructureModule#provideMainPaletteKeys}.
   * It can be used both to inject {@code List<String>} and also to inject {@link javax.inject.Provider} of
   * {@code List<String>}.
   *
   *@see InfrastructureModule#provideMainPaletteKeys
   *@generated
   */
  public static final class ProvideMainPaletteKeysProvidesAdapter extends ProvidesBinding<List<String>> implements Provider<List<String>> {
    private final InfrastructureModule module;

    public ProvideMainPaletteKeysProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.colour.ColourDataRepository$MainPaletteKeys()/java.util.List<java.lang.String>", false, "com.norsazo.newton.infrastructure.InfrastructureModule", "provideMainPaletteKeys");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public List<String> get() {
      return module.provideMainPaletteKeys();
    }
  }
}
