/*
 * Stand-in for the Google Mobile Ads listener (ads are not rebuilt here). The stand-in ads never
 * load, so its one callback is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }
}
