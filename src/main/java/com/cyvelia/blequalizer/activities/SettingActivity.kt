/*
 * Runs the settings screen: it reads flags from AppPref to decide which rows and ads appear,
 * restores the vibrate and overlay switches and the theme checkmark, and sends every row tap
 * through one onClick dispatcher. Each toggle or theme pick updates the stored preference, the
 * matching switch or checkmark, and, when one exists, the EqualizerService overlay, so the three
 * stay in step. Turning the overlay on or off needs the draw-over-apps permission; without it, a
 * dialog leads to system settings, and returning with request code 89 runs the toggle again. The
 * ad, consent and ad-free rows follow the REMOVE_ADS_KEY, IS_FROM_PLAY_STORE and EEA_USER flags,
 * and onComplete applies them again.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.equalizer.callback.CompletionListener
import app.equalizer.callback.RefreshListener
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.utils.extensions.EqualizerState.getConsent
import com.cyvelia.blequalizer.utils.extensions.isInternetConnected
import com.cyvelia.blequalizer.utils.extensions.loadInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.openPlayStore
import com.cyvelia.blequalizer.utils.extensions.shareApp
import com.cyvelia.blequalizer.utils.extensions.showBannerAd
import com.cyvelia.blequalizer.utils.extensions.showInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.showBuyAdFreePendingDialog
import com.cyvelia.blequalizer.utils.extensions.showDialogForCheckUpdate
import com.cyvelia.blequalizer.utils.extensions.showInternetConnectionDialog
import com.cyvelia.blequalizer.utils.extensions.showNavigateToSettingsDialog
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog

/**
 * Serves as its own click, completion and refresh listener, so all UI taps and callbacks come back
 * to methods of this one activity.
 */
class SettingActivity : BaseActivity(), CompletionListener, RefreshListener, View.OnClickListener {
    // Result of returning from the overlay permission screen
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            setOpenedExternalScreen(false)
            if (Settings.canDrawOverlays(this)) {
                showToast("permission granted")
            } else {
                findViewById<SwitchCompat>(R.id.swOverlay).isChecked = false
            }
        }

    override fun getLayoutResId(): Int? = R.layout.activity_settings

    /**
     * Supplies this activity as the CompletionListener, so completion calls made on it land in
     * onComplete below.
     */
    override fun getCompleteCallback(): CompletionListener = this

    /**
     * Opens the privacy policy screen with whatever consent data getConsent returns at the moment
     * of the call.
     */
    override fun onRefresh() {
        openPrivacyPolicy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done after super.onCreate, because init looks up views in the layout given by
        // getLayoutResId.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 89 is the one openOverlaySettings uses; toggleOverlay checks the permission
        // again, so a user who still denied it sees the settings dialog once more.
        setOpenedExternalScreen(false)

        when (requestCode) {
            89 -> toggleOverlay()
        }
    }

    override fun onBackPressed() {
        // The interstitial is requested before super.onBackPressed, which closes the screen.
        showInterstitialAd()
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBackTb -> onBackPressed()
            R.id.rlFloatingButton -> toggleOverlay()
            R.id.rlVibrate -> toggleVibrate()
            R.id.rlThemeOne -> applyThemeOne()
            R.id.rlThemeTwo -> applyThemeTwo()
            R.id.rlThemeThree -> applyThemeThree()
            R.id.rlThemeFour -> applyThemeFour()
            R.id.llCheckUpdate -> showDialogForCheckUpdate()
            R.id.llRateApp -> this.showRateAppDialog { onRateDialogAction(it) }
            R.id.llLicenses -> openLicenses()
            R.id.llShareApp -> shareApp(getString(R.string.share_app_message))
            R.id.llInApp -> {
                // Both the purchase flow and the connection dialog depend on a live network check
                // at tap time.
                if (isInternetConnected()) this.showDialogBuyAdFree { onBuyAdFreeAction(it) } else showInternetConnectionDialog()
            }
            R.id.llPrivacy -> {
                if (isInternetConnected()) {
                    // While consent is in progress, the tap does nothing; otherwise cached consent
                    // opens the policy directly and a missing one is fetched first, with this
                    // activity passed along.
                    if (isConsentInProgress.not()) {
                        getConsent()?.let {
                            openPrivacyPolicy()
                        } ?: fetchPrivacyPolicy(this)
                    }
                } else {
                    showInternetConnectionDialog()
                }
            }
            R.id.llConsent -> {
                if (isInternetConnected()) {
                    // Users who bought ad-free get no reaction here, even if the row were visible;
                    // otherwise cached consent shows its dialog and a missing one is loaded.
                    if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false).not()) {
                        getConsent()?.let {
                            showConsentDialog(true, this, it)
                        } ?: loadConsent(this)
                    }
                } else {
                    showInternetConnectionDialog()
                }
            }
        }
    }

    override fun onComplete() {
        // Re-reads the ad-free flag, because it can change after init ran: purchased hides the
        // banner container and consent row, otherwise the banner and interstitial load again.
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            findViewById<RelativeLayout>(R.id.rlAds)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llConsent)?.visibility = View.GONE
        } else {
            displayAds()
        }

        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            findViewById<LinearLayout>(R.id.llInApp)?.visibility = View.GONE
        }

        // A pending purchase produces a dialog every time this callback fires while the flag stays
        // true.
        if (AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)) {
            showBuyAdFreePendingDialog(this)
        }
    }

    private fun init() {
        val tvTitleAnother: AppCompatTextView? = findViewById(R.id.tvTitleAnother)
        tvTitleAnother?.text = getString(R.string.settings)

        // Consent and in-app options are only shown for Play Store installs without the ad-free purchase
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false) || AppPref.getInstance().sharedPreferences.getBoolean(
                "IS_FROM_PLAY_STORE", false
            ).not()) {
            findViewById<LinearLayout>(R.id.llConsent)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llInApp)?.visibility = View.GONE
        }
        // Consent is further limited to EEA users, so a Play Store, non-ad-free user outside the
        // EEA still sees in-app but not consent.
        if (AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false).not()) {
            findViewById<LinearLayout>(R.id.llConsent)?.visibility = View.GONE
        }
        // Ads load unconditionally here; onComplete later hides them if the ad-free flag is set.
        displayAds()
        setClickListeners()
        restoreSwitches()
        updateThemeChecks()
    }

    private fun displayAds() {
        // Shows a banner in the rlAds container and preloads the interstitial that onBackPressed
        // later shows.
        showBannerAd(findViewById(R.id.rlAds))
        loadInterstitialAd()
    }

    private fun restoreSwitches() {
        // Both preferences default to false, so on first run both switches start off.
        findViewById<SwitchCompat>(R.id.swVibrate).isChecked = AppPref.getInstance().sharedPreferences.getBoolean("vibrate", false)
        findViewById<SwitchCompat>(R.id.swOverlay).isChecked = AppPref.getInstance().sharedPreferences.getBoolean("overlay", false)
    }

    private fun toggleVibrate() {
        // Flips the stored flag and sets the switch to the same new value, keeping preference and
        // UI matched.
        if (AppPref.getInstance().sharedPreferences.getBoolean("vibrate", false)) {
            AppPref.getInstance().setValue("vibrate", false)
            findViewById<SwitchCompat>(R.id.swVibrate).isChecked = false
        } else {
            AppPref.getInstance().setValue("vibrate", true)
            findViewById<SwitchCompat>(R.id.swVibrate).isChecked = true
        }
    }

    private fun checkOverlayPermission(): Boolean {
        // Returns true only when the overlay permission is held; otherwise it shows a dialog whose
        // action opens the overlay settings and returns false.
        return if (!Settings.canDrawOverlays(this))  {
            showNavigateToSettingsDialog(this) { view -> openOverlaySettings(view) }
            false
        } else {
            true
        }
    }

    private fun openOverlaySettings(v: View) {
        // The package URI opens this app's own entry on the overlay permission screen, and code 89
        // is matched in onActivityResult.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        startActivityForResult(intent, 89)
    }

    private fun toggleOverlay() {
        // Both branches change the overlay only after checkOverlayPermission returns true; without
        // the permission, the user only gets the settings dialog.
        if (!Settings.canDrawOverlays(this)) {
            if (checkOverlayPermission()) {
                if (AppPref.getInstance().sharedPreferences.getBoolean("overlay", false)) {
                    // The overlay and service lookups are null-safe, so if neither exists, only
                    // the preference and switch change. Example: pref false with permission held
                    // sets pref true, calls showOverlay, then checks the switch.
                    EqualizerService.getOverlay()?.hide()
                    AppPref.getInstance().setValue("overlay", false)
                    findViewById<SwitchCompat>(R.id.swOverlay).isChecked = false
                } else {
                    AppPref.getInstance().setValue("overlay", true)
                    EqualizerService.getInstance()?.showOverlay()
                    findViewById<SwitchCompat>(R.id.swOverlay).isChecked = true
                }
            }
        }else{
            if (checkOverlayPermission()) {
                if (AppPref.getInstance().sharedPreferences.getBoolean("overlay", false)) {
                    EqualizerService.getOverlay()?.hide()
                    AppPref.getInstance().setValue("overlay", false)
                    findViewById<SwitchCompat>(R.id.swOverlay).isChecked = false
                } else {
                    AppPref.getInstance().setValue("overlay", true)
                    EqualizerService.getInstance()?.showOverlay()
                    findViewById<SwitchCompat>(R.id.swOverlay).isChecked = true
                }
            }
        }
    }

    private fun setClickListeners() {
        // Every lookup is nullable, so a view missing from the layout just gets no listener; all
        // taps are sent to onClick.
        val ivBackTb: ImageView? = findViewById(R.id.ivBackTb)
        val llCheckUpdate: LinearLayout? = findViewById(R.id.llCheckUpdate)
        val llLicenses: LinearLayout? = findViewById(R.id.llLicenses)
        val llPrivacy: LinearLayout? = findViewById(R.id.llPrivacy)
        val llConsent: LinearLayout? = findViewById(R.id.llConsent)
        val llRateApp: LinearLayout? = findViewById(R.id.llRateApp)
        val llShareApp: LinearLayout? = findViewById(R.id.llShareApp)
        val llInApp: LinearLayout? = findViewById(R.id.llInApp)
        val rlThemeOne: RelativeLayout? = findViewById(R.id.rlThemeOne)
        val rlThemeTwo: RelativeLayout? = findViewById(R.id.rlThemeTwo)
        val rlThemeThree: RelativeLayout? = findViewById(R.id.rlThemeThree)
        val rlThemeFour: RelativeLayout? = findViewById(R.id.rlThemeFour)
        val rlVibrate: RelativeLayout? = findViewById(R.id.rlVibrate)
        val rlFloatingButton: RelativeLayout? = findViewById(R.id.rlFloatingButton)

        ivBackTb?.setOnClickListener(this)
        llCheckUpdate?.setOnClickListener(this)
        llLicenses?.setOnClickListener(this)
        llPrivacy?.setOnClickListener(this)
        llConsent?.setOnClickListener(this)
        llRateApp?.setOnClickListener(this)
        llShareApp?.setOnClickListener(this)
        llInApp?.setOnClickListener(this)
        rlThemeOne?.setOnClickListener(this)
        rlThemeTwo?.setOnClickListener(this)
        rlThemeThree?.setOnClickListener(this)
        rlThemeFour?.setOnClickListener(this)
        rlVibrate?.setOnClickListener(this)
        rlFloatingButton?.setOnClickListener(this)
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        // The url extra is null when no consent has been cached, since the chain stops at
        // getConsent.
        intent.putExtra("url", getConsent()?.data?.account?.urlPp)
        startActivity(intent)
    }

    private fun onRateDialogAction(v: View) {
        // The tapped view from the rate dialog is ignored; any action leads to the Play Store.
        openPlayStore()
    }

    private fun onBuyAdFreeAction(v: View) {
        // The tapped view is ignored; any confirm action starts querySkuDetails.
        querySkuDetails()
    }

    private fun openLicenses() {
        navigateToDifferentScreen(Intent(this, LicenseDetailActivity::class.java))
    }

    private fun applyThemeOne() {
        // Theme numbers 1 to 4 are the values updateThemeChecks recognises; the overlay, if
        // present, re-reads the theme via applyTheme.
        AppPref.getInstance().setValue("theme", 1)
        clearThemeChecks()
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeOne).visibility = View.VISIBLE
        EqualizerService.getOverlay()?.applyTheme()
    }

    private fun applyThemeTwo() {
        AppPref.getInstance().setValue("theme", 2)
        clearThemeChecks()
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeTwo).visibility = View.VISIBLE
        EqualizerService.getOverlay()?.applyTheme()
    }

    private fun applyThemeThree() {
        AppPref.getInstance().setValue("theme", 3)
        clearThemeChecks()
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeThree).visibility = View.VISIBLE
        EqualizerService.getOverlay()?.applyTheme()
    }

    private fun applyThemeFour() {
        AppPref.getInstance().setValue("theme", 4)
        clearThemeChecks()
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeFour).visibility = View.VISIBLE
        EqualizerService.getOverlay()?.applyTheme()
    }

    private fun updateThemeChecks() {
        // The default 1 marks theme one on first run; a stored value outside 1 to 4 matches no
        // branch and leaves the marks as the layout sets them.
        when (AppPref.getInstance().sharedPreferences.getInt("theme", 1)) {
            1 -> {
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeOne).visibility =View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeTwo).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeThree).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeFour).visibility = View.INVISIBLE
            }
            2 -> {
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeOne).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeTwo).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeThree).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeFour).visibility = View.INVISIBLE
            }
            3 -> {
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeOne).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeTwo).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeThree).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeFour).visibility = View.INVISIBLE
            }
            4 -> {
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeOne).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeTwo).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeThree).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivCheckForThemeFour).visibility = View.VISIBLE
            }
        }
    }

    private fun clearThemeChecks() {
        // INVISIBLE rather than GONE keeps each mark's space, so the theme rows keep their size
        // when the selection changes.
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeOne).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeTwo).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeThree).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.ivCheckForThemeFour).visibility = View.INVISIBLE
    }
}
