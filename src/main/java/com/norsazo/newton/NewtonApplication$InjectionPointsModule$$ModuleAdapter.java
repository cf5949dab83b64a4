/*
 * Describes InjectionPointsModule to the object graph. INJECTS holds one members key for each type
 * the module may inject, and INCLUDES names the module whose bindings it draws on. There are no
 * static injections. newModule supplies an instance whenever the graph needs one.
 */
package com.norsazo.newton;

import com.norsazo.newton.infrastructure.InfrastructureModule;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and its bindings.
 */
public final class NewtonApplication$InjectionPointsModule$$ModuleAdapter extends ModuleAdapter<NewtonApplication.InjectionPointsModule> {
  private static final String[] INJECTS = { "members/com.norsazo.newton.NewtonApplication", "members/com.norsazo.newton.browser.ProjectBrowserActivity", "members/com.norsazo.newton.information.ApplicationInfoActivity", "members/com.norsazo.newton.browser.ChooseCountryDialog", "members/com.norsazo.newton.browser.ManageProjectDialog", "members/com.norsazo.newton.browser.ProjectGroupPickerDialog", "members/com.norsazo.newton.canvas.CanvasActivity", "members/com.norsazo.newton.canvas.CanvasFragment", "members/com.norsazo.newton.canvas.toolbars.AddColourToolbar", "members/com.norsazo.newton.canvas.toolbars.AddPhotoToolbar", "members/com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog", "members/com.norsazo.newton.canvas.dialogs.MainPaletteDialog", "members/com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog", "members/com.norsazo.newton.canvas.dialogs.ColourPaletteFragment", "members/com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar", "members/com.norsazo.newton.canvas.dialogs.SearchDialog", "members/com.norsazo.newton.canvas.dialogs.SearchListFragment", "members/com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog", "members/com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment", "members/com.norsazo.newton.canvas.toolbars.ColourPicker.TextColourPickerToolbar", "members/com.norsazo.newton.canvas.dialogs.SmallCollectionListFragment", "members/com.norsazo.newton.canvas.dialogs.SmallCollectionFragment", "members/com.norsazo.newton.canvas.dialogs.SmallCollectionDialog", "members/com.norsazo.newton.capsure.CapsureColoursListActivity", "members/com.norsazo.newton.infrastructure.HTMLViewActivity", "members/com.norsazo.newton.canvas.toolbars.ColourPicker.BackgroundColourPickerToolbar", "members/com.norsazo.newton.browser.ImportDigitalPaletteActivity", "members/com.norsazo.newton.media.MediaBrowserActivity", "members/com.norsazo.newton.media.news.NewsArticleDetailFragment", "members/com.norsazo.newton.media.news.NewsListFragment", "members/com.norsazo.newton.rate.RateAppPromptDialogFragment", "members/com.norsazo.newton.canvas.dialogs.OrderSamplesDialog", "members/com.norsazo.newton.canvas.dialogs.OrderSamplesAddressDialog", };
  /**
   * An empty array, so no static fields are filled when the graph is created.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * NewtonApplication.onCreate passes a ready InfrastructureModule built with the application to
   * ObjectGraph.create alongside this module.
   */
  private static final Class<?>[] INCLUDES = { InfrastructureModule.class, };

  public NewtonApplication$InjectionPointsModule$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings, complete and not a library, as
    // the @Module defaults; the included InfrastructureModule supplies the bindings it needs.
    super(NewtonApplication.InjectionPointsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public NewtonApplication.InjectionPointsModule newModule() {
    // The module holds no state and no provides methods, so every new instance is equivalent.
    return new NewtonApplication.InjectionPointsModule();
  }
}
