/*
 * Lets Dagger build AvailabilityService. attach looks up one binding for each of the three
 * constructor arguments by key. getDependencies reports those bindings to the linker. get asks
 * each binding for its value and passes the values to the constructor. attach must run before get,
 * because the binding fields stay null until it does.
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
 * The Dagger injection adapter used to create {@link AvailabilityService} objects and fulfill their dependencies.
 */
public final class AvailabilityService$$InjectAdapter extends Binding<AvailabilityService>
        implements Provider<AvailabilityService> {
    private Binding<Executor> mainThreadExecutor;
    private Binding<WebClient> webClient;
    private Binding<URL> availabilityUrl;

    public AvailabilityService$$InjectAdapter() {
        // The first key is the provide key; Order's adapter requests this same plain class-name
        // key. The second key is the members-injection key. get builds a new AvailabilityService
        // on every call.
        super("com.norsazo.newton.samples.AvailabilityService",
                "members/com.norsazo.newton.samples.AvailabilityService", false, AvailabilityService.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key joins a qualifier annotation and a type. This one selects the Executor marked
        // with Threading.MainThread, which matches the constructor's annotated parameter.
        mainThreadExecutor = (Binding<Executor>) linker.requestBinding(
                "@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor",
                AvailabilityService.class, getClass().getClassLoader());
        webClient = (Binding<WebClient>) linker.requestBinding(
                "com.norsazo.newton.infrastructure.WebClient", AvailabilityService.class, getClass()
                        .getClassLoader());
        // The Named value must match the string in the constructor's @Named annotation, or a
        // different URL binding is resolved.
        availabilityUrl = (Binding<URL>) linker.requestBinding("@javax.inject" +
                ".Named(value=OrderSamplesAvailabilityURL)/java.net.URL", AvailabilityService.class, getClass()
                .getClassLoader());
    }

    /**
     * Only construction-time bindings are reported. injectMembersBindings is left empty because
     * AvailabilityService has no injected fields.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(mainThreadExecutor);
        getBindings.add(webClient);
        getBindings.add(availabilityUrl);
    }

    @Override
    public AvailabilityService get() {
        // Arguments follow the constructor's parameter order: executor, web client, URL.
        AvailabilityService result =
                new AvailabilityService(mainThreadExecutor.get(), webClient.get(), availabilityUrl.get());
        return result;
    }
}
