package com.cyvelia.blequalizer

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/**
 * Plays Android's part around the app under Robolectric: what a device does at start that the
 * test host leaves out, and handing each started activity its intent.
 */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    private val services = HashMap<String, ServiceController<out Service>>()

    /** The sticky connectivity broadcast and the library initializers a merged manifest starts. */
    fun start() {
        services.clear()
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val configuration = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true)
        )
    }

    /** Runs the main looper, delayed tasks included, for the given time. */
    fun idle(millis: Long = 0) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /** Launches the next activity the app started, as Android would. */
    fun <T : Activity> nextActivity(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(app).nextStartedActivity
        check(intent?.component?.className == type.name) { "expected ${type.name}, started $intent" }
        return Robolectric.buildActivity(type, intent).setup()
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
