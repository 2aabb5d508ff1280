// Stand-in for Google Mobile Ads' InterstitialAd: no ad service here, so load always ends in onAdFailedToLoad and no instance is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public InterstitialAd() {
    }

    /** Logs what was asked for and answers onAdFailedToLoad on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        Log.i("Ads", "interstitial load unit=" + adUnitId + " npa=" + npa(adRequest));
        final LoadAdError error = new LoadAdError(3, "No ad service in this build: interstitial ad not loaded");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** "1" when the request's AdMobAdapter extras ask for non-personalized ads (npa=1), else "0". */
    private static String npa(AdRequest adRequest) {
        Bundle extras = adRequest == null ? null : adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras != null && "1".equals(extras.getString("npa")) ? "1" : "0";
    }
}
