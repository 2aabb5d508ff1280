/*
 * Builds the main screen. It shows a banner, loads an interstitial, queues a one-time notification
 * work request, and wires up the equalizer switch and the two navigation links. Flipping the
 * switch sends action intents to EqualizerService through startService. The navigation links and
 * Back each open another screen through navigateToDifferentScreen. onComplete shows the ads again.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.equalizer.callback.CompletionListener
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.notification.workmanager.NotificationWorkStart
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import com.cyvelia.blequalizer.utils.extensions.loadInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.showBannerAd
import com.module.activities.ExitActivity

/**
 * Main screen: the equalizer's power switch and the ways to the equalizer and settings screens.
 */
class MainActivity : BaseActivity(), CompletionListener, View.OnClickListener {

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun getCompleteCallback(): CompletionListener = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        displayAds()
        loadServerAds(null)
        // A new one-time request is enqueued each time onCreate runs.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(NotificationWorkStart::class.java))
        val swEqualizer = findViewById<SwitchCompat>(R.id.swEqualizer)
        // The stored state is applied before the listener is attached, so this first setting sends
        // no service action.
        swEqualizer.isChecked = EqualizerState.isEqualizerEnabled()
        swEqualizer.setOnCheckedChangeListener { _, isChecked -> switchEqualizer(isChecked) }
        findViewById<AppCompatTextView>(R.id.tvEqualizer).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvSettings).setOnClickListener(this)
    }

    override fun onComplete() {
        displayAds()
    }

    private fun displayAds() {
        showBannerAd(findViewById<RelativeLayout>(R.id.rlAds))
        loadInterstitialAd()
    }

    /**
     * On enables the effects with the foreground notification; off releases them and stops the
     * service.
     */
    private fun switchEqualizer(isOn: Boolean) {
        if (isOn) {
            sendToEqualizerService("SHOW_NOTIFICATION")
        } else {
            // The two actions go as separate startService calls, stop first and then close.
            sendToEqualizerService("STOP_EQUALIZER")
            sendToEqualizerService("CLOSE_NOTIFICATION")
        }
        updateOverlay()
    }

    private fun sendToEqualizerService(action: String) {
        startService(Intent(this, EqualizerService::class.java).setAction(action))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvEqualizer -> navigateToDifferentScreen(Intent(this, EqualizerActivity::class.java))
            R.id.tvSettings -> navigateToDifferentScreen(Intent(this, SettingActivity::class.java))
        }
    }

    /**
     * super is not called, so Back does not finish this screen; it opens ExitActivity instead.
     */
    override fun onBackPressed() {
        navigateToDifferentScreen(Intent(this, ExitActivity::class.java))
    }
}
