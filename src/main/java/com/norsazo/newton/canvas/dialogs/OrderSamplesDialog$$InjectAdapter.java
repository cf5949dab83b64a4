/*
 * Supplies and fills OrderSamplesDialog instances for Dagger's object graph. attach must run first
 * to resolve the colour repository, data localisation, order and base-class member bindings.
 * getDependencies then reports all four as member-injection needs. get and injectMembers read them
 * to set the dialog's fields, then hand the rest to the base-class injector.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.samples.Order;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OrderSamplesDialog$$InjectAdapter extends Binding<OrderSamplesDialog> implements Provider<OrderSamplesDialog>, MembersInjector<OrderSamplesDialog> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<DataLocalization> dataLocalisation;
  private Binding<Order> order;
  private Binding<BaseListActivity> supertype;

  public OrderSamplesDialog$$InjectAdapter() {
    // The provide key and the members/ key both name the dialog, and false marks it as not a
    // singleton, so each get call builds a new dialog.
    super("com.norsazo.newton.canvas.dialogs.OrderSamplesDialog", "members/com.norsazo.newton.canvas.dialogs.OrderSamplesDialog", false, com.norsazo.newton.canvas.dialogs.OrderSamplesDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", com.norsazo.newton.canvas.dialogs.OrderSamplesDialog.class, getClass().getClassLoader());
    dataLocalisation = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", com.norsazo.newton.canvas.dialogs.OrderSamplesDialog.class, getClass().getClassLoader());
    order = (Binding<Order>) linker.requestBinding("com.norsazo.newton.samples.Order", com.norsazo.newton.canvas.dialogs.OrderSamplesDialog.class, getClass().getClassLoader());
    // The members/ prefix asks for BaseListActivity's field injector rather than a provider of
    // that type, so the dialog's inherited fields get filled.
    supertype = (Binding<BaseListActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseListActivity", com.norsazo.newton.canvas.dialogs.OrderSamplesDialog.class, getClass().getClassLoader(), false, true);
  }

  /**
   * getBindings stays empty because the dialog is built with its no-argument constructor, which
   * takes nothing to inject.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(dataLocalisation);
    injectMembersBindings.add(order);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.norsazo.newton.canvas.dialogs.OrderSamplesDialog get() {
    com.norsazo.newton.canvas.dialogs.OrderSamplesDialog result = new com.norsazo.newton.canvas.dialogs.OrderSamplesDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.norsazo.newton.canvas.dialogs.OrderSamplesDialog object) {
    object.colourRepo = colourRepo.get();
    object.dataLocalisation = dataLocalisation.get();
    object.order = order.get();
    // The dialog's own fields are set first, then the base-class injector fills the inherited
    // ones.
    supertype.injectMembers(object);
  }

}
