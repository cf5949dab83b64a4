/*
 * Creates and fills a CapsureColoursListActivity's injected fields through Dagger 1's runtime
 * binding graph. attach resolves one binding for each injected field by key string, plus a
 * members-only binding for BaseListActivity. getDependencies reports all of these as
 * member-injection dependencies. injectMembers copies each binding's value into the activity's
 * field and then lets the superclass binding inject its own members. attach must run before get or
 * injectMembers, because the binding fields stay null until it does.
 */
package com.norsazo.newton.capsure;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.squareup.otto.Bus;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A class representing the field bindings for the class.
 */
public final class CapsureColoursListActivity$$InjectAdapter
  extends Binding <CapsureColoursListActivity>
  implements Provider<CapsureColoursListActivity>, MembersInjector<CapsureColoursListActivity> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<CapsureBluetoothDevice> capsureDevice;
  private Binding<Bus> bus;
  private Binding<DataLocalization> dataLocalization;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<BaseListActivity> supertype;

  public CapsureColoursListActivity$$InjectAdapter() {
    // The first key serves requests for the activity itself and the "members/" key serves
    // field-only injection; false marks the binding as not a singleton, so each get builds a new
    // activity.
    super("com.norsazo.newton.capsure.CapsureColoursListActivity", "members/com.norsazo.newton.capsure.CapsureColoursListActivity", false, CapsureColoursListActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key carries the Threading.MainThread qualifier, so it resolves only the executor bound
    // under that qualifier, not any plain Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", CapsureColoursListActivity.class, getClass().getClassLoader());
    capsureDevice = (Binding<CapsureBluetoothDevice>) linker.requestBinding("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice", CapsureColoursListActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CapsureColoursListActivity.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", CapsureColoursListActivity.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CapsureColoursListActivity.class, getClass().getClassLoader());
    // The "members/" prefix asks only for the superclass's field injector, not for a provider of
    // BaseListActivity instances.
    supertype = (Binding<BaseListActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseListActivity", CapsureColoursListActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // activity is built with a no-argument constructor and needs nothing at construction.
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(capsureDevice);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<CapsureColoursListActivity>}.
   */
  @Override
  public CapsureColoursListActivity get() {
    CapsureColoursListActivity result = new CapsureColoursListActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<CapsureColoursListActivity>}.
   */
  @Override
  public void injectMembers(CapsureColoursListActivity object) {
    object.mainThreadExecutor = mainThreadExecutor.get();
    object.capsureDevice = capsureDevice.get();
    object.bus = bus.get();
    object.dataLocalization = dataLocalization.get();
    object.colourRepo = colourRepo.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
