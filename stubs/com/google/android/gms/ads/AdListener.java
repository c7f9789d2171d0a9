// Stand-in for Google Mobile Ads' listener: ad services are not rebuilt here, so no ad ever opens
// and onAdClosed is never called by this stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
