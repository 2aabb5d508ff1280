// Stand-in for Google Mobile Ads' AdView: an empty FrameLayout; no ad service here, every loadAd ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Logs what was asked for and, on the main looper, tells the listener set at that time that
     * the load failed.
     */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("AdView needs an ad size and an ad unit id before loadAd");
        }
        Log.i("Ads", "banner load unit=" + adUnitId + " npa=" + npa(adRequest)
                + " size=" + adSize);
        final LoadAdError error = new LoadAdError(3, "No ad service in this build: banner ad not loaded");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    /** "1" when the request's AdMobAdapter extras ask for non-personalized ads (npa=1), else "0". */
    private static String npa(AdRequest adRequest) {
        Bundle extras = adRequest == null ? null : adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras != null && "1".equals(extras.getString("npa")) ? "1" : "0";
    }
}
