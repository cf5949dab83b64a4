/*
 * Lets Dagger build DataService. attach resolves bindings for the main-thread Executor, the
 * WebClient and the data-source URL. getDependencies exposes them to the linker. get takes one
 * value from each and calls the constructor, building a new DataService on every call.
 */
package com.norsazo.newton.samples;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * The Dagger injection adapter used to create {@link DataService} objects and fulfill their dependencies.
 */
public final class DataService$$InjectAdapter extends Binding<DataService> implements Provider<DataService> {
    private Binding<Executor> mainThreadExecutor;
    private Binding<WebClient> webClient;
    private Binding<URL> dataSourceUrl;

    public DataService$$InjectAdapter() {
        // This class-name key is the one Order's adapter requests to obtain a DataService.
        super("com.norsazo.newton.samples.DataService", "members/com.norsazo.newton.samples.DataService", false,
                DataService.class);
    }

    @Override
    public void attach(Linker linker) {
        // The Threading.MainThread qualifier in the key selects the same Executor binding that
        // AvailabilityService's adapter uses.
        mainThreadExecutor = (Binding<Executor>) linker.requestBinding(
                "@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", DataService.class,
                getClass().getClassLoader());
        webClient =
                (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient",
                        DataService.class, getClass().getClassLoader());
        // The OrderSamplesDataSourceURL qualifier selects a different URL binding from the
        // availability service's. This lets the two services use separate endpoints.
        dataSourceUrl =
                (Binding<URL>) linker.requestBinding("@javax.inject" +
                        ".Named(value=OrderSamplesDataSourceURL)/java.net.URL", DataService.class,
                        getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings are reported as construction dependencies. DataService has no
        // injected fields.
        getBindings.add(mainThreadExecutor);
        getBindings.add(webClient);
        getBindings.add(dataSourceUrl);
    }

    @Override
    public DataService get() {
        // Arguments follow the constructor order: executor, client, URL. attach must already have
        // filled these fields.
        DataService result = new DataService(mainThreadExecutor.get(), webClient.get(), dataSourceUrl.get());
        return result;
    }
}
