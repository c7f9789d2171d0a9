// Stand-in for Facebook Audience Network's interstitial: ad services are not rebuilt here, so no
// ad ever loads (isAdLoaded stays false) and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
