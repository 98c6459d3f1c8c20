package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request (shrunk name c) and its builder a; it carries nothing.
 */
public final class c {
    private c() {
    }

    public static final class a {
        public c a() {
            return new c();
        }
    }
}
