package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play Services' completion listener bound to an executor (shrunk name e).
 */
final class e<TResult> {
    private final Executor executor;
    private final a<TResult> listener;

    e(Executor executor, a<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Runs the listener with the completed task on the executor.
     */
    void a(final b<TResult> task) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                e.this.listener.a(task);
            }
        });
    }
}
