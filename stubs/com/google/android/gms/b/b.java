package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play Services' task (shrunk name b): adds completion listeners, tells success and
 * gives the exception.
 */
public abstract class b<TResult> {
    public abstract b<TResult> a(Executor executor, a<TResult> listener);

    public abstract boolean a();

    public abstract Exception b();
}
