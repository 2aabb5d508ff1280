/*
 * Loads, shows and reloads one shared interstitial ad, and fills containers with adaptive or
 * medium-rectangle banners, all steered by stored preferences. A loaded interstitial is kept in a
 * file-level variable and given a full-screen callback. Showing it clears that variable, sets the
 * showing flag, hides the equalizer overlay and starts loading the next ad; dismissal undoes the
 * flag and the overlay. Loading, showing and real banners do nothing unless the
 * "IS_FROM_PLAY_STORE" and "ADS_CONSENT_SET_KEY" flags are both true. When "isStatusChanged" is
 * set, banners are replaced by a demo banner built from parsed JSON whose click opens a stored
 * URL.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import app.ads.log.AdLog

/**
 * The single interstitial slot: null means none is ready. It is set on load success and cleared on
 * load failure and as soon as the ad is shown, so one ad object is not shown twice.
 */
private var loadedInterstitialAd: InterstitialAd? = null

/**
 * Must run after loadedInterstitialAd is set, as onAdLoaded does; with no cached ad the safe call
 * attaches nothing.
 */
fun Context.attachFullScreenCallback() {
    loadedInterstitialAd?.fullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            }

            override fun onAdShowedFullScreenContent() {
                // Cleared before the reload below because loadInterstitialAd returns early while
                // this is non-null, so without it no replacement would be fetched.
                loadedInterstitialAd = null
                EqualizerState.setInterstitialAdShowing(true)
                EqualizerService.getOverlay()?.setOverlayHidden(true)
                // The receiver is the Context that loaded the ad, so the next load runs with that
                // same context.
                this@attachFullScreenCallback.loadInterstitialAd()
            }

            // Reverses the flag and overlay changes made when the ad was shown.
            override fun onAdDismissedFullScreenContent() {
                EqualizerState.setInterstitialAdShowing(false)
                EqualizerService.getOverlay()?.setOverlayHidden(false)
            }

        }
}

/**
 * After a screen's own interstitial was shown, the shared one is loaded for the next screen.
 */
fun onInterstitialAdShown(activity: Activity) {
    // Goes through the same preference checks, and is a no-op while an ad is still cached.
    activity.loadInterstitialAd()
}

/**
 * With no cached ad this shows nothing and does not start a load; loading is left to
 * loadInterstitialAd.
 */
fun Activity.showInterstitialAd() {
    if (!AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)) return
    if (!AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)) return
    if (loadedInterstitialAd != null) loadedInterstitialAd?.show(this)
}

fun Context.loadInterstitialAd() {
    if (!AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)) return
    if (!AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)) return
    // Keeps at most one stored ad, so a call while one is ready does not replace it.
    if (loadedInterstitialAd != null) return
    val bundle = Bundle()
    bundle.putString("npa", "1")
    val showNonPersonalizedAds =
        AppPref.getInstance().sharedPreferences.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false)
    // With the preference true the request carries the extras bundle through AdMobAdapter; with it
    // false a plain request is built and nothing is logged.
    val adRequest = if (showNonPersonalizedAds) AdRequest.Builder()
        .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        .build() else AdRequest.Builder().build()
    if (showNonPersonalizedAds) AdLog.logEvent("Non personalize", "Non personalize")
    InterstitialAd.load(
        this,
        "YOUR_INTERSTITIAL_AD_UNIT_ID",
        adRequest,
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                loadedInterstitialAd = interstitialAd
                // Attached only after storing the ad, since attachFullScreenCallback reads the
                // shared variable.
                this@loadInterstitialAd.attachFullScreenCallback()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loadedInterstitialAd = null
            }
        },
    )
}

/**
 * The demo path requires a non-null adLayout because of the !! below; the real-ad path accepts
 * null and then does nothing.
 */
fun Context.showBannerAd(adLayout: ViewGroup?) {
    // A changed status shows the demo banner instead of an ad
    if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
        val demoBannerView =
            LayoutInflater.from(this).inflate(R.layout.layout_demo_banner, adLayout, false)
        adLayout!!.addView(demoBannerView)
        bindDemoBanner(this, demoBannerView)
        adLayout.visibility = View.VISIBLE
        return
    }
    if (!AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)) return
    if (!AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)) return
    // A container that already has a child is left alone, so repeated calls with the same layout
    // do not stack ad views.
    if (adLayout != null && adLayout.childCount == 0) {
        val adView = AdView(this)
        val bundle = Bundle()
        bundle.putString("npa", "1")
        // Width comes from getAdaptiveBannerSize, so the banner spans the screen in the current
        // orientation.
        adView.setAdSize(getAdaptiveBannerSize(this))
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        adLayout.removeAllViews()
        adLayout.addView(adView)
        adLayout.visibility = View.VISIBLE
        val showNonPersonalizedAds =
            AppPref.getInstance().sharedPreferences.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false)
        val adRequest = if (showNonPersonalizedAds) AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build() else AdRequest.Builder().build()
        if (showNonPersonalizedAds) AdLog.logEvent("Non personalize", "Non personalize")
        adView.loadAd(adRequest)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adLayout.visibility = View.VISIBLE
                super.onAdLoaded()
            }
        }
    }
}

/**
 * Unlike showBannerAd, the views and AdView use the context parameter, the size is the fixed
 * 300x250 dp medium rectangle, and the container is made visible only once an ad loads.
 */
fun Context.showMediumRectangleBannerAd(adLayout: ViewGroup?, context: Context) {
    if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
        val demoBannerView =
            LayoutInflater.from(context).inflate(R.layout.layout_demo_banner, adLayout, false)
        adLayout!!.addView(demoBannerView)
        bindDemoBanner(this, demoBannerView)
        adLayout.visibility = View.VISIBLE
        return
    }

    if (!AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)) return
    if (!AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)) return
    if (adLayout != null && adLayout.childCount == 0) {
        val adView = AdView(context)
        val bundle = Bundle()
        bundle.putString("npa", "1")
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        adLayout.removeAllViews()
        adLayout.addView(adView)
        val showNonPersonalizedAds =
            AppPref.getInstance().sharedPreferences.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false)
        val adRequest = if (showNonPersonalizedAds) AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build() else AdRequest.Builder().build()
        if (showNonPersonalizedAds) AdLog.logEvent("Non personalize", "Non personalize")
        adView.loadAd(adRequest)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Consent is read again at load time, so a flag cleared while the request was
                // pending keeps the container's visibility unchanged.
                if (AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)) {
                    adLayout.visibility = View.VISIBLE
                }
                super.onAdLoaded()
            }
        }
    }
}

/**
 * Turns the screen width from pixels into dp, truncating: for example 1080 px at density 2.625
 * gives 411.43, so 411 dp is passed to the anchored adaptive size.
 */
private fun getAdaptiveBannerSize(context: Context): AdSize {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val displayMetrics = DisplayMetrics()
    display.getMetrics(displayMetrics)
    val widthPixels = displayMetrics.widthPixels
    val density = displayMetrics.density
    val adWidth = (widthPixels / density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
}

/**
 * Parses the JSON from readDataFile into AdDataResponse and fills logo, description and button
 * texts from its changeStatus; if changeStatus is null the texts are set to null. Exceptions from
 * the Glide load are caught and printed.
 */
private fun bindDemoBanner(context: Context, view: View) {
    val rlMain = view.findViewById<RelativeLayout>(R.id.rlMain)
    val ivLogo = view.findViewById<ImageView>(R.id.ivLogo)
    val tvDescription = view.findViewById<AppCompatTextView>(R.id.tvDescription)
    val tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
    val tvNavigate = view.findViewById<AppCompatTextView>(R.id.tvNavigate)
    val jsonString = readDataFile(context)
    val gson = Gson()
    val adDataResponse = gson.fromJson(jsonString, AdDataResponse::class.java)
    val changeStatus = adDataResponse.changeStatus
    try {
        Glide.with(context).load(changeStatus?.appLogo).into(ivLogo)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
    tvDescription.text = changeStatus?.description

    // Button text may hold "name##action"
    val hasDoubleHash = changeStatus?.buttonText?.split("##".toRegex())
        ?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.size == 2

    // Example: "Equalizer##Install" splits into two parts, so tvName gets "Equalizer" and
    // tvNavigate "Install". "Install", "Name##" (trailing empty part dropped) or "a##b##c" go to
    // the else branch, putting the whole text in tvNavigate and leaving tvName unchanged.
    if (hasDoubleHash) {
        val result = changeStatus?.buttonText!!.split("##".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        tvName.text = result[0]
        tvNavigate.text = result[1]
    } else {
        tvNavigate.text = changeStatus?.buttonText
    }

    // The click handler uses the same parsed response, so the URL matches what the banner
    // displays.
    rlMain.setOnClickListener { onDemoBannerClick(adDataResponse, context) }
}

/**
 * An empty URL returns at once, and any exception from startActivity, such as no app handling the
 * intent, is swallowed so the click does nothing.
 */
private fun openPlayStoreUrl(context: Context, url: String) {
    if (TextUtils.isEmpty(url)) return
    try {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        context.startActivity(browserIntent)
    } catch (e: Exception) {
    }
}

/**
 * Nothing happens when changeStatus or its playStoreUrl is null.
 */
private fun onDemoBannerClick(adDataResponse: AdDataResponse, context: Context) {
    adDataResponse.changeStatus?.also {
        it.playStoreUrl?.also { url ->
            openPlayStoreUrl(context, url)
        }
    }
}
