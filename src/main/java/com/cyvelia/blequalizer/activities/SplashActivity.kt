/*
 * Splash screen that waits a set time, may load an interstitial ad, checks permissions and then
 * opens MainActivity, or DemoActivity when offline with a stored status flag. onCreate records
 * whether the app came from a known store and may start billing. It then calls init at once, or
 * leaves init to onComplete. init starts a countdown. Either the countdown ending or the ad load
 * result calls checkPermissionsAndProceed, which navigates or requests permissions. Permission
 * results, the settings screen and the rationale dialog all end in openNextScreen. Flags stop the
 * screen from opening twice or requesting twice, and decide whether stopping the activity kills
 * the process.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.appcompat.widget.AppCompatTextView
import app.equalizer.ViewIds
import app.equalizer.callback.CompletionListener
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import com.cyvelia.blequalizer.utils.extensions.dismissPermissionDialog
import com.cyvelia.blequalizer.utils.extensions.hasAllPermissions
import com.cyvelia.blequalizer.utils.extensions.isInstalledFromKnownStore
import com.cyvelia.blequalizer.utils.extensions.isInternetConnected
import com.cyvelia.blequalizer.utils.extensions.onInterstitialAdShown
import com.cyvelia.blequalizer.utils.extensions.openAppSettings
import com.cyvelia.blequalizer.utils.extensions.requestPermissions
import com.cyvelia.blequalizer.utils.extensions.shouldShowPermissionRationale
import com.cyvelia.blequalizer.utils.extensions.showPermissionDialog
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class SplashActivity : BaseActivity(), CompletionListener {

    private var countDownTimer: CountDownTimer? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set on the first openNextScreen call, so later calls from the timer, ad callbacks or
     * permission results do nothing.
     */
    private var isOpeningNextScreen = false
    private var splashDelayMillis = 0
    /**
     * Stays false until the activity is deliberately leaving; while false, onStop and back press
     * end the whole process.
     */
    private var isLeavingSplash = false
    /**
     * Once true, further timer or ad callbacks stop re-requesting, and navigation is left to the
     * permission result handlers.
     */
    private var permissionRequested = false

    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun getCompleteCallback(): CompletionListener = this

    private fun init() {
        // Setup runs only if the version text view exists in the current layout.
        findViewById<AppCompatTextView>(ViewIds.tvAppVersion)?.let {
            EqualizerState.setAdLoaded(false)
            showAppVersion()
            loadInterstitialAd()
            // Must run before the timer is built, since the timer reads splashDelay; otherwise the
            // delay would be 0.
            configureSplashDelay()
            // Ticks are ignored; only the finish matters.
            countDownTimer = object : CountDownTimer(splashDelay.toLong(), 1_000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    checkPermissionsAndProceed()
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * App exit from splash screen.
     */
    private fun exitApp() {
        // Sends the task back, finishes, then ends the process so nothing keeps running after
        // leaving the splash.
        moveTaskToBack(true)
        finish()
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    private fun stopSplashTimer() {
        countDownTimer?.cancel()
        // Nulling the timer makes later cancels harmless when both ad callbacks and the timer race
        // to proceed.
        countDownTimer = null
    }

    private fun checkPermissionsAndProceed() {
        if (permissionRequested) {
            return
        }
        // An empty permission list skips the check and navigates straight away.
        if (getPermissions().isEmpty()) {
            openNextScreen()
            return
        }
        if (hasAllPermissions(this, getPermissions())) {
            openNextScreen()
        } else {
            permissionRequested = true
            dismissPermissionDialog()
            requestPermissions()
        }
    }

    /**
     * Load Interstitial Ad once the ads consent has been set, for a store install only (the only
     * one it is shown for).
     */
    private fun loadInterstitialAd() {
        // Loads an ad only when both stored flags are true; otherwise the timer alone drives the
        // flow.
        if (AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false) &&
            AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)) {
            var adRequest: AdRequest
            val extras = Bundle()
            // The npa extra is attached to the request only when non-personalized ads are chosen.
            extras.putString("npa", "1") // for non personalized ads

            val showNonPersonalizeAds =
                AppPref.getInstance().sharedPreferences.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false)

            if (showNonPersonalizeAds) {
                adRequest =
                    AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
            } else {
                adRequest = AdRequest.Builder().build()
            }

            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object :
                InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    setFullScreenCallback()
                    // A loaded ad cuts the wait short: the timer is cancelled and the flow
                    // continues at once.
                    stopSplashTimer()
                    checkPermissionsAndProceed()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                    // On failure the remaining countdown is dropped, and the flow continues after
                    // a fixed 3 seconds. For example, it waits 3 s instead of up to 15 s.
                    stopSplashTimer()
                    Handler().postDelayed({
                        stopSplashTimer()
                        checkPermissionsAndProceed()
                    }, 3_000)
                }
            })
        }
    }

    private fun openNextScreen() {
        if (isOpeningNextScreen) {
            return
        }
        isOpeningNextScreen = true
        // DemoActivity is used only when there is no connection and the stored isStatusChanged
        // flag is true; every other case goes to MainActivity.
        if (!isInternetConnected() &&
            AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)
        ) {
            startActivity(Intent(this, DemoActivity::class.java))
            finish()
        } else {
            navigateToDifferentScreen(Intent(this, MainActivity::class.java))
        }
        val isFromPlayStore =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (isFromPlayStore) {
            // The ad is shown after the next screen starts, and only for store installs; a null ad
            // is skipped.
            interstitialAd?.show(this)
        }
        // Set before finish so the following onStop does not kill the process.
        isLeavingSplash = true
        finish()
    }

    override fun onComplete() {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start the billing connection for paid users or pending purchases
        if (!AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            val isPurchasePending =
                AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)
            if (isPurchasePending) {
                startBillingConnection()
            }
        } else {
            startBillingConnection()
        }

        val isFromPlayStore = isInstalledFromKnownStore()
        // Stored before init, because configureSplashDelay, loadInterstitialAd and openNextScreen
        // read this key.
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", isFromPlayStore)
        // Offline always starts init. Online, init runs here only if consent is set or ads are
        // removed. Otherwise nothing starts here and onComplete must call init.
        if (!isInternetConnected()) {
            init()
        } else if (AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false) ||
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        ) {
            init()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Also catches the return from the app settings screen opened with the same request code,
        // and re-checks the grants there.
        if (requestCode == getPermissionRequestCode()) {
            if (hasAllPermissions(this, getPermissions())) {
                openNextScreen()
            } else {
                showPermissionRationale(
                    requestCode,
                    getString(R.string.contact_permission_msg),
                    getString(R.string.allow_read_phone_state_permission_text_2),
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == getPermissionRequestCode()) {
            val grantedPermissions = ArrayList<String>()
            for (index in grantResults.indices) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[index])
                }
            }
            // An empty grantResults array, such as a cancelled request, gives equal sizes of zero
            // and does nothing. Any denial shows the rationale.
            if (grantedPermissions.size == grantResults.size) {
                if (grantResults.isNotEmpty()) {
                    openNextScreen()
                }
            } else {
                showPermissionRationale(
                    requestCode,
                    getString(R.string.contact_permission_msg),
                    getString(R.string.allow_read_phone_state_permission_text_2),
                )
            }
        }
    }

    override fun onStop() {
        // Stopping for any reason before navigation, such as pressing home during the splash,
        // terminates the app.
        if (!isLeavingSplash) {
            exitApp()
        }
        super.onStop()
    }

    override fun onBackPressed() {
        if (!isLeavingSplash) {
            exitApp()
        }
        super.onBackPressed()
    }

    val splashDelay: Int
        get() = splashDelayMillis

    fun setFullScreenCallback() {
        // Hides the equalizer overlay while the ad is on screen and restores it on dismiss,
        // recording the showing state in EqualizerState.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                EqualizerState.setInterstitialAdShowing(false)
                EqualizerService.getOverlay()?.setOverlayHidden(false)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                interstitialAd = null
                EqualizerState.setInterstitialAdShowing(true)
                EqualizerService.getOverlay()?.setOverlayHidden(true)
                onInterstitialAdShown(this@SplashActivity)
            }
        }
    }

    private fun showAppVersion() {
        // The version string is fixed text appended to the localized label.
        findViewById<AppCompatTextView?>(ViewIds.tvAppVersion)?.text = getString(R.string.version) + "1.0.1"
    }

    private fun configureSplashDelay() {
        // Gives 3000 ms when ads are removed, else 15000 ms. Being offline or not a store install
        // then forces 3000 ms. For example, online, store, ads not removed gives 15000; the same
        // but offline gives 3000.
        splashDelayMillis = if (AppPref.getInstance().sharedPreferences.getBoolean(
                "REMOVE_ADS_KEY",
                false
            )
        ) 3_000 else 15_000
        if (!isInternetConnected()) {
            splashDelayMillis = 3_000
        }
        val isFromPlayStore =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (!isFromPlayStore) {
            splashDelayMillis = 3_000
        }
    }

    private fun showPermissionRationale(requestCode: Int, title: String, message: String) {
        dismissPermissionDialog()
        showPermissionDialog(
            this,
            title,
            message,
            {
                // If the system would not show a rationale, the user is sent to app settings.
                // isLeavingSplash is set so the resulting onStop does not kill the app. Otherwise
                // permissions are requested again.
                if (!shouldShowPermissionRationale(this, getPermissions())) {
                    openAppSettings(requestCode)
                    isLeavingSplash = true
                } else {
                    requestPermissions(this, getPermissions(), requestCode)
                }
            },
            {
                // The second action proceeds without the permissions.
                openNextScreen()
            },
        )
    }
}
