package com.cyvelia.blequalizer

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.ads.open.AppOpenAdManager
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.BaseActivity
import com.cyvelia.blequalizer.activities.SplashActivity
import com.cyvelia.blequalizer.application.BaseApplication
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.equalizer.BassBoostManager
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.equalizer.VirtualizerManager
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import java.nio.file.Path
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import standin.backend.StubBackend

/**
 * Plays Android's part around the app under Robolectric: what a device does at start that the
 * test host leaves out, and handing each started activity its intent.
 */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    private val services = HashMap<String, ServiceController<out Service>>()

    /**
     * A fresh process (the app's process-wide state as a new process has it), the sticky
     * connectivity broadcast and the library initializers a merged manifest starts.
     */
    fun start() {
        freshProcess()
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val configuration = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true)
        )
    }

    /**
     * Robolectric keeps one class loader for many tests, so the state the app keeps for its process
     * is set back as a new process has it, and the application is created again on it. Retrofit
     * learns here that it runs on Android, as it does on a device, so its callbacks come on the
     * main thread.
     */
    private fun freshProcess() {
        services.clear()
        setStatic(AppPref::class.java, "instance", null)
        EqualizerDatabase.INSTANCE = null
        EqualizerManager.equalizer = null
        BassBoostManager.bassBoost = null
        VirtualizerManager.virtualizer = null
        setStatic(EqualizerService::class.java, "instance", null)
        setStatic(EqualizerService::class.java, "overlayView", null)
        setStatic(AppOpenAdManager::class.java, "instance", null)
        setStatic(Trackers::class.java, "sInstance", null)
        // No activity of the new process has started yet: the process lifecycle counts from none.
        val processLifecycle = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(processLifecycle, value)
        }
        BaseActivity.setShowAdOnResume(false)
        BaseApplication.appInForeground = true
        EqualizerState.setConsent(null)
        EqualizerState.setEnabled(true)
        EqualizerState.setBandLevelStore(null)
        EqualizerState.getEqualizerBands().fill(0)
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
        // The new process starts the application again on that state.
        app.onCreate()
    }

    private fun setStatic(type: Class<*>, name: String, value: Any?) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    /** Runs the main looper, delayed tasks included, for the given time. */
    fun idle(millis: Long = 0) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /** Runs the main looper until the condition holds, as network answers arrive on other threads. */
    fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    /** The stub ads and consent backend on loopback, serving the given data file. */
    fun backend(dataFile: String = "stubs/server/backend.properties"): StubBackend =
        StubBackend(Path.of(dataFile)).apply { start() }

    /** Starts the app as the launcher does: its launcher activity with the launcher's intent. */
    fun launch(): ActivityController<SplashActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        check(intent.component!!.className == SplashActivity::class.java.name) { "launcher: $intent" }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    /** Launches the next activity the app started, as Android would. */
    fun <T : Activity> nextActivity(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(app).nextStartedActivity
        check(intent?.component?.className == type.name) { "expected ${type.name}, started $intent" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** A finger's touch on the view at (x, y). */
    fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** A user's drag of the seek bar to the given progress. */
    fun drag(bar: SeekBar, progress: Int) {
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        listener.onStopTrackingTouch(bar)
    }

    /** Hands each intent the app gave startService to its service, creating and destroying it. */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val type = Class.forName(intent.component!!.className) as Class<Service>
            val controller = services.getOrPut(type.name) { Robolectric.buildService(type, intent).create() }
            controller.withIntent(intent).startCommand(0, 1)
            if (shadowOf(controller.get()).isStoppedBySelf) {
                controller.destroy()
                services.remove(type.name)
            }
        }
    }
}
