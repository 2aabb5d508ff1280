// Stand-in for Google Mobile Ads' AppOpenAd: no ad service here, so load always ends in onAdFailedToLoad and no instance is ever made.
package com.google.android.gms.ads.appopen;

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

public abstract class AppOpenAd {
    public AppOpenAd() {
    }

    /** Logs what was asked for and answers onAdFailedToLoad on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        Log.i("Ads", "app open load unit=" + adUnitId + " npa=" + npa(adRequest)
                + " orientation=" + orientation);
        final LoadAdError error = new LoadAdError(3, "No ad service in this build: app open ad not loaded");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** "1" when the request's AdMobAdapter extras ask for non-personalized ads (npa=1), else "0". */
    private static String npa(AdRequest adRequest) {
        Bundle extras = adRequest == null ? null : adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras != null && "1".equals(extras.getString("npa")) ? "1" : "0";
    }

    public abstract static class AppOpenAdLoadCallback {
        public AppOpenAdLoadCallback() {
        }

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
