package com.google.android.gms.b;

/**
 * Stand-in for Play Services' task completion listener (shrunk name a).
 */
public interface a<TResult> {
    void a(b<TResult> task);
}
