/*
 * Declares one method, getVideoController, whose return type is aik.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.aik;

public interface l {
    aik getVideoController();
}
