package com.google.android.gms.common.internal;

/**
 * Stand-in for Play Services' precondition checks (shrunk name ad).
 */
public final class ad {
    private ad() {
    }

    /**
     * Throws IllegalStateException with the message when the state is false.
     */
    public static void a(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Throws NullPointerException with the message when the reference is null, else returns it.
     */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
