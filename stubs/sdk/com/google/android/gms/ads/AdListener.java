// Stand-in for Google Mobile Ads' AdListener: banner load events; with no ad service only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
