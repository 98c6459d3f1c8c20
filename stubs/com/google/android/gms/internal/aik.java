package com.google.android.gms.internal;

/**
 * Stand-in for Play Services' video controller (shrunk name aik), only named as a return type.
 */
public class aik {
}
