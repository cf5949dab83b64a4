/*
 * Supplies Dagger 1 with ProjectBrowserActivity instances and fills their injected fields. attach
 * asks the Linker for one binding per dependency, plus one for the BaseActivity members, and keeps
 * them in fields. getDependencies reports all of them as members-injection dependencies. get and
 * injectMembers then read those bindings, so attach must have run first; until then every binding
 * field is null.
 */
package com.norsazo.newton.browser;

import android.content.SharedPreferences;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.ProjectImporter;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.UsageStatsPermissionRequest;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.rate.SocialEngagement;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} for {@link ProjectBrowserActivity}.
 */
public final class ProjectBrowserActivity$$InjectAdapter
  extends Binding<ProjectBrowserActivity>
  implements Provider<ProjectBrowserActivity>, MembersInjector<ProjectBrowserActivity>
{
  private Binding<Bus> bus;
  private Binding<ProjectRepository> projectRepo;
  private Binding<CanvasImageRepository> photoRepository;
  private Binding<SocialEngagement> socialEngagement;
  private Binding<NewsRepository> newsRepo;
  private Binding<UsageStatsPermissionRequest> usageStatsPermissionRequest;
  private Binding<ProjectImporter> projectImporter;
  private Binding<Executor> mainThreadExecutor;
  private Binding<SharedPreferences> sharedPrefs;
  /**
   * Members binding for the superclass, so BaseActivity's own injected fields get filled as well.
   */
  private Binding<BaseActivity> supertype;

  public ProjectBrowserActivity$$InjectAdapter()
  {
    // The first key is what get() provides and the "members/" key is for members injection; false
    // marks the binding as not a singleton, so each get() builds a new activity.
    super("com.norsazo.newton.browser.ProjectBrowserActivity", "members/com.norsazo.newton.browser.ProjectBrowserActivity", false, ProjectBrowserActivity.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void attach(Linker linker)
  {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProjectBrowserActivity.class, getClass().getClassLoader());
    projectRepo = (Binding<ProjectRepository>) linker.requestBinding("com.norsazo.newton.browser.model.ProjectRepository",
        ProjectBrowserActivity.class, getClass().getClassLoader());
    photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository",
        ProjectBrowserActivity.class, getClass().getClassLoader());
    socialEngagement = (Binding<SocialEngagement>) linker.requestBinding("com.norsazo.newton.rate.SocialEngagement", ProjectBrowserActivity.class, getClass().getClassLoader());
    newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", ProjectBrowserActivity.class, getClass().getClassLoader());
    usageStatsPermissionRequest = (Binding<UsageStatsPermissionRequest>) linker.requestBinding("com.norsazo.newton.infrastructure.UsageStatsPermissionRequest", ProjectBrowserActivity.class, getClass().getClassLoader());
    projectImporter = (Binding<ProjectImporter>) linker.requestBinding("com.norsazo.newton.browser.model.ProjectImporter", ProjectBrowserActivity.class, getClass().getClassLoader());
    // The key carries the qualifier annotation, matching the @Threading.MainThread field, so it
    // resolves to the main-thread Executor and not to a plain Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", ProjectBrowserActivity.class, getClass().getClassLoader());
    sharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", ProjectBrowserActivity.class, getClass().getClassLoader());
    // A "members/" key asks for BaseActivity's members injector, not a provider; the two extra
    // flags relax the lookup for that superclass binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ProjectBrowserActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // activity is created with its no-argument constructor and needs nothing at construction time.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(projectRepo);
    injectMembersBindings.add(photoRepository);
    injectMembersBindings.add(socialEngagement);
    injectMembersBindings.add(newsRepo);
    injectMembersBindings.add(usageStatsPermissionRequest);
    injectMembersBindings.add(projectImporter);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(sharedPrefs);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override public ProjectBrowserActivity get()
  {
    // Builds the activity with its no-argument constructor, then fills it exactly as injectMembers
    // would for an existing instance.
    ProjectBrowserActivity result = new ProjectBrowserActivity();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override public void injectMembers(ProjectBrowserActivity object)
  {
    // The activity's fields are package-private, so this adapter in the same package assigns them
    // directly; each get() call returns whatever its binding supplies at that moment.
    object.bus = bus.get();
    object.projectRepo = projectRepo.get();
    object.photoRepository = photoRepository.get();
    object.socialEngagement = socialEngagement.get();
    object.newsRepo = newsRepo.get();
    object.usageStatsPermissionRequest = usageStatsPermissionRequest.get();
    object.projectImporter = projectImporter.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    object.sharedPrefs = sharedPrefs.get();
    // The superclass is filled after the subclass fields.
    supertype.injectMembers(object);
  }
}
