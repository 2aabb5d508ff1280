/*
 * Loads and shows a full-screen app-open ad, but only when the caller's isFromPlayStore,
 * isPurchase and isConsentSet flags are all true. loadAd asks for an ad unless a usable one is
 * already cached, and its callback stores the ad in the companion's shared field and stamps
 * loadTime. The lifecycle callbacks keep currentActivity pointing at the latest started or resumed
 * activity, and showAdIfAvailable shows the cached ad there. While the ad is on screen the
 * equalizer overlay is hidden, and after dismissal a new ad is loaded. getInstance keeps one
 * manager per process, and the constructor registers it for lifecycle events.
 */
package app.ads.open

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads.log.AdLog
import com.cyvelia.blequalizer.application.BaseApplication
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

public class AppOpenAdManager : Application.ActivityLifecycleCallbacks {
    private val application: BaseApplication
    /**
     * Epoch milliseconds of the last successful load; it stays 0 until the first load, and
     * isAdAvailable checks appOpenAd first so that value is never used alone.
     */
    private var loadTime: Long = 0
    private var currentActivity: Activity? = null

    constructor(baseApplication: BaseApplication) {
        application = baseApplication
        // Only activities started after this registration are seen, so showAdIfAvailable needs at
        // least one start or resume after construction.
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun buildAdRequest(nonPersonalized: Boolean): AdRequest {
        var adRequest: AdRequest
        // "npa" = "1" asks AdMob for non-personalized ads
        val bundle = Bundle()
        // The bundle is filled on every call but attached only for non-personalized requests;
        // otherwise a plain request is sent.
        bundle.putString("npa", "1")
        if (nonPersonalized) {
            adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java,
                bundle).build()
        } else {
            adRequest = AdRequest.Builder().build()
        }
        return adRequest
    }

    fun loadAd(isFromPlayStore: Boolean, isPurchase: Boolean, isConsentSet: Boolean, nonPersonalized: Boolean) {
        if (isFromPlayStore && isPurchase && isConsentSet) {
            // Skipping the request while a fresh ad is cached avoids replacing it.
            if (!isAdAvailable()) {
                val loadCallback: AppOpenAd.AppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(appOpenAd: AppOpenAd) {
                        super.onAdLoaded(appOpenAd)
                        // Stored in the companion, so the cached ad and isShowingAd are shared by
                        // every instance, while loadTime belongs to the instance that loaded.
                        Companion.appOpenAd = appOpenAd
                        loadTime = Date().time
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        AdLog.logEvent(
                            "resume",
                            "AdshowFail"
                        )
                    }
                }
                AppOpenAd.load(
                    application,
                    "ca-app-pub-0000000000000000/0000000000",
                    buildAdRequest(nonPersonalized),
                    1,
                    loadCallback
                )
            }
        }
    }

    fun isAdAvailable(): Boolean {
        var available = false
        if (appOpenAd != null) {
            // An ad older than four hours is treated as missing, so loadAd will fetch a
            // replacement.
            if (wasLoadTimeLessThanNHoursAgo(4)) {
                available = true
            }
        }
        return available
    }

    private fun wasLoadTimeLessThanNHoursAgo(hours: Long): Boolean {
        // Example: 4 * 3600000 = 14,400,000 ms, so an ad loaded 3 h 59 min ago still counts, and
        // one loaded exactly 4 h ago does not.
        return Date().time - loadTime < hours * 3600000
    }

    fun showAdIfAvailable(
        isFromPlayStore: Boolean,
        isPurchase: Boolean,
        isConsentSet: Boolean,
        nonPersonalized: Boolean
    ) {
        if (isFromPlayStore && isPurchase && isConsentSet) {
            // isShowingAd blocks a second show while an ad is already on screen.
            if (!isShowingAd && isAdAvailable()) {
                AdLog.logEvent(
                    "resume",
                    "AdshowAvail"
                )
                val fullScreenContentCallback: FullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Cleared before the reload below so that isAdAvailable returns false
                            // and loadAd really sends a request.
                            appOpenAd = null
                            EqualizerService.getOverlay()?.setOverlayHidden(false)
                            isShowingAd = false
                            loadAd(
                                isFromPlayStore,
                                isPurchase,
                                isConsentSet,
                                nonPersonalized
                            )
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // An ad that failed to show is dropped, so the next call loads a new one.
                            appOpenAd = null
                        }

                        override fun onAdShowedFullScreenContent() {
                            isShowingAd = true
                            EqualizerService.getOverlay()?.setOverlayHidden(true)
                        }
                    }
                // Needs a started or resumed activity that has not been destroyed; otherwise the
                // !! throws.
                appOpenAd!!.show(currentActivity!!)
                appOpenAd?.setFullScreenContentCallback(fullScreenContentCallback)

                return
            }
            // Reached when an ad is showing or none is usable; loadAd sends a request only in the
            // second case.
            loadAd(
                isFromPlayStore,
                isPurchase,
                isConsentSet,
                nonPersonalized
            )
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    /**
     * Cleared so a destroyed activity is not kept or used to show an ad; an activity that has
     * taken its place stays.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    companion object {
        private var appOpenAd: AppOpenAd? = null
        private var isShowingAd: Boolean = false

        @SuppressLint("StaticFieldLeak")
        private var instance: AppOpenAdManager? = null

        /**
         * Only the first caller's application is used; later arguments are ignored once the
         * instance exists.
         */
        public fun getInstance(baseApplication: BaseApplication): AppOpenAdManager? {
            if (instance == null) {
                instance = AppOpenAdManager(baseApplication)
            }
            return instance
        }
    }
}
