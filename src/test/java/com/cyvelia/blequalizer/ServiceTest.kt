/*
 * Sends START, STOP and CLOSE actions to the equalizer service and checks its foreground
 * notification, its broadcasts and its reset on destroy. send starts the service with one action
 * and runs the started services, so each intent is handled before the next step.
 */
package com.cyvelia.blequalizer

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.SplashActivity
import com.cyvelia.blequalizer.equalizer.EqualizerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceTest {

    private fun send(action: String) {
        Host.app.startService(Intent(Host.app, EqualizerService::class.java).setAction(action))
        Host.runStartedServices()
    }

    @Test
    fun serviceRunsInTheForegroundBroadcastsItsActionsAndResetsTheBandsWhenDestroyed() {
        Host.start()
        (1..5).forEach { AppPref.getInstance().setValue("equalizer$it", -300 * it) }

        // The bands were set just above to -300, -600, -900, -1200 and -1500, so the reset on
        // destroy can be seen.
        send("START_EQUALIZER")
        val service = EqualizerService.getInstance()!!
        val foreground = shadowOf(service).lastForegroundNotification
        assertEquals(service.packageName, foreground.channelId)
        assertEquals(SplashActivity::class.java.name,
            shadowOf(foreground.contentIntent).savedIntent.component!!.className)
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
        assertEquals(1, notifications.size())
        // The foreground notification uses the package name as its channel and is the same one
        // posted under id 125.
        assertEquals(foreground, notifications.getNotification(125))

        send("STOP_EQUALIZER")
        send("CLOSE_NOTIFICATION")
        // Each action is broadcast again in order. Connectivity broadcasts are filtered out, so
        // only the service's own actions are compared.
        val actions = shadowOf(Host.app).broadcastIntents.map { it.action }
        assertEquals(listOf("START_EQUALIZER", "STOP_EQUALIZER", "CLOSE_NOTIFICATION"),
            actions.filter { it != ConnectivityManager.CONNECTIVITY_ACTION })
        assertNull(EqualizerService.getInstance())
        // CLOSE_NOTIFICATION ends the service, and every band is back at 1500.
        assertEquals(List(5) { 1500 }, (1..5).map { AppPref.getInstance().getValue("equalizer$it", 0) })
    }
}
