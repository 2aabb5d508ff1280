/*
 * Sets up process-wide state when the app starts, and reacts as the whole process moves between
 * foreground and background. onCreate stores the singleton, initializes AppPref before anything
 * reads it, records screen dimensions and writes an ad code into preferences. Last, it registers
 * itself with ProcessLifecycleOwner so that the two annotated handlers receive process-level stop
 * and resume events.
 */
package com.cyvelia.blequalizer.application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.common.module.storage.AppPref
import com.common.module.utils.setBaseWindowDimensions
import com.cyvelia.blequalizer.activities.BaseActivity
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.utils.extensions.storeScreenSize

import java.util.Date
import java.util.Random

class BaseApplication : MultiDexApplication(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()
        // The lateinit companion field is assigned first, so code reached from the later setup
        // steps can read it without an uninitialized-property error.
        instance = this
        MultiDex.install(this)
        // AppPref has to be initialized here before getInstance is used below and in
        // onAppBackgrounded.
        AppPref.initialize(this)
        this.storeScreenSize()
        setBaseWindowDimensions(this)
        AppPref.getInstance().setValue("NATIVE_ADS_CODE", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // Current epoch seconds as an id, a random one if that fails
    fun generateUniqueId(): Int {
        var id: Int
        try {
            // Milliseconds become seconds, and the modulo keeps the value within Int range; for
            // example, 1,700,000,000,000 ms gives the id 1,700,000,000.
            id = (Date().time / 1000L % Int.MAX_VALUE).toInt()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The fallback range is 10 to 9008 inclusive, because nextInt(8999) returns 0 to 8998.
            id = Random().nextInt(8999) + 10
        }

        return id
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // ON_STOP here comes from the whole process, not from one activity, so an ad is flagged
        // for the next resume whichever screen was last visible.
        BaseActivity.setShowAdOnResume(true)
        AppPref.getInstance().apply {
            if (sharedPreferences.getBoolean("overlay", false)) {
                // The overlay is unhidden only when the "overlay" preference is true; the safe
                // call does nothing if getOverlay returns null.
                EqualizerService.getOverlay()?.setOverlayHidden(false)
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppForeground() {
        BaseActivity.onForeground()
    }

    companion object {
        lateinit var instance: BaseApplication
        var appInForeground = true
    }

}
