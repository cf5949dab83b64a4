/*
 * Lets Dagger build Order from its two services. attach requests the DataService and
 * AvailabilityService bindings by class-name key. getDependencies reports them to the linker. get
 * builds a new Order from the value of each.
 */
package com.norsazo.newton.samples;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * The Dagger injection adapter used to create {@link Order} objects and fulfill their dependencies.
 */
public final class Order$$InjectAdapter extends Binding<Order> implements Provider<Order> {
    private Binding<DataService> dataService;
    private Binding<AvailabilityService> availabilityService;

    public Order$$InjectAdapter() {
        super("com.norsazo.newton.samples.Order", "members/com.norsazo.newton.samples.Order", false, Order.class);
    }

    @Override
    public void attach(Linker linker) {
        // These keys carry no qualifier. They match the provide keys that the two services' own
        // adapters pass to their Binding constructors.
        dataService = (Binding<DataService>) linker.requestBinding("com.norsazo.newton.samples.DataService",
                Order.class, getClass().getClassLoader());
        availabilityService =
                (Binding<AvailabilityService>) linker.requestBinding(
                        "com.norsazo.newton.samples.AvailabilityService",
                        Order.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both services are construction-time dependencies. Order has no injected fields.
        getBindings.add(dataService);
        getBindings.add(availabilityService);
    }

    @Override
    public Order get() {
        // Argument order follows Order's constructor: data service first, then availability
        // service.
        Order result = new Order(dataService.get(), availabilityService.get());
        return result;
    }
}
