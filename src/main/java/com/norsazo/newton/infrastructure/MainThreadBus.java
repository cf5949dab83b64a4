/*
 * Otto Bus that can hand a post to an injected executor, the one qualified as the main-thread
 * executor.
 */
package com.norsazo.newton.infrastructure;

import com.norsazo.newton.base.Threading;
import com.squareup.otto.Bus;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MainThreadBus extends Bus {
    private final Executor mainThreadExecutor;

    @Inject
    public MainThreadBus(@Threading.MainThread Executor mainThreadExecutor) {
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * post is wrapped in a Runnable and handed to the executor, so the thread and timing of
     * delivery are those of the executor.
     */
    public void postOnMainThread(final Object event) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
