package com.norsazo.newton.canvas.toolbars;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of members of {@code class com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar}.
 * This binding can be {@linkplain Binding#injectMembers(Object) applied} to an existing
 * instance, resulting in its {@code Inject}-annotated fields and methods being initialized.
 * Instances are created and configured using the default constructor.
 */
public final class ProjectPropertiesToolbar$$InjectAdapter
    extends Binding<ProjectPropertiesToolbar>
    implements Provider<ProjectPropertiesToolbar>, MembersInjector<ProjectPropertiesToolbar> {
  /**
   * Sets the injected bus field, then applies the members binding of ToolbarFragment to the same
   * object. get() builds the instance with the no-argument constructor before injecting it.
   */
  private Binding<Bus> bus;
  private Binding<ToolbarFragment> supertype;

  public ProjectPropertiesToolbar$$InjectAdapter() {
    super("com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar", false, ProjectPropertiesToolbar.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProjectPropertiesToolbar.class, getClass().getClassLoader());
    // A key starting with "members/" requests field injection into an existing object, not a
    // provided instance.
    supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", ProjectPropertiesToolbar.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProjectPropertiesToolbar get() {
    ProjectPropertiesToolbar result = new ProjectPropertiesToolbar();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProjectPropertiesToolbar object) {
    // The subclass field is set first, then the inherited fields.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
