/*
 * Holds one result or exception, with flag c, result d and exception e read and written under lock
 * a. a(result) and a(exception) pass !c to ad.a with an "already complete" message before setting
 * state, while b(exception) returns false when already complete. Each completion, and each
 * listener added after completion through d(), then hands this to b outside the lock.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.internal.ad;

import java.util.concurrent.Executor;

final class i<TResult> extends b<TResult> {
    private boolean c;
    private TResult d;
    private Exception e;
    private final Object a = new Object();
    private final h<TResult> b = new h<>();

    private final void c() {
        ad.a(!this.c, "Task is already complete");
    }

    private final void d() {
        // The flag is read under the lock, but b.a(this) runs after the lock is released.
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    @Override // com.google.android.gms.b.b
    public final b<TResult> a(Executor executor, a<TResult> listener) {
        b.a(new e(executor, listener));
        d();
        return this;
    }

    @Override // com.google.android.gms.b.b
    public final boolean a() {
        boolean successful;
        synchronized (a) {
            // Successful means complete with no stored exception.
            successful = c && e == null;
        }
        return successful;
    }

    @Override // com.google.android.gms.b.b
    public final Exception b() {
        Exception exception;
        synchronized (a) {
            exception = e;
        }
        return exception;
    }

    public final void a(TResult result) {
        synchronized (a) {
            c();
            c = true;
            d = result;
        }
        b.a(this);
    }

    public final void a(Exception exception) {
        ad.a(exception, "Exception must not be null");
        synchronized (a) {
            c();
            c = true;
            e = exception;
        }
        b.a(this);
    }

    public final boolean b(Exception exception) {
        ad.a(exception, "Exception must not be null");
        synchronized (a) {
            if (c) {
                return false;
            }
            c = true;
            e = exception;
        }
        b.a(this);
        return true;
    }
}
