package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.canvas.model.FontRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of members of {@code class com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar}.
 * This binding can be {@linkplain Binding#injectMembers(Object) applied} to an existing
 * instance, resulting in its {@code Inject}-annotated fields and methods being initialized.
 * Instances are created and configured using the default constructor.
 */
public final class TextPropertiesToolbar$$InjectAdapter
    extends Binding<TextPropertiesToolbar>
    implements Provider<TextPropertiesToolbar>, MembersInjector<TextPropertiesToolbar> {
  /**
   * Sets fontRepository, then applies the members binding of ItemPropertiesToolbar to the same
   * object for the inherited injected fields. get() uses the no-argument constructor, then
   * injects.
   */
  private Binding<FontRepository> fontRepository;
  private Binding<ItemPropertiesToolbar> supertype;

  public TextPropertiesToolbar$$InjectAdapter() {
    super("com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar", false, TextPropertiesToolbar.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    fontRepository = (Binding<FontRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.FontRepository", TextPropertiesToolbar.class, getClass().getClassLoader());
    // The "members/" key requests field injection into the existing object, not a new instance of
    // ItemPropertiesToolbar.
    supertype = (Binding<ItemPropertiesToolbar>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar", TextPropertiesToolbar.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(fontRepository);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TextPropertiesToolbar get() {
    TextPropertiesToolbar result = new TextPropertiesToolbar();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TextPropertiesToolbar object) {
    // The subclass field is filled before the inherited ones.
    object.fontRepository = fontRepository.get();
    supertype.injectMembers(object);
  }

}
