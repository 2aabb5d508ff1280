/*
 * Covers the two ways the app posts notifications: the periodic reminder scheduled through
 * WorkManager and messages pushed to the messaging service. scheduleReminder builds the main
 * screen and waits for the reminder's unique work to appear. It returns a lambda that rereads the
 * stored WorkSpec and state, so each call sees the latest run. goOnline must follow scheduling
 * because it updates both the shadow's capabilities and any network callbacks already registered.
 * Setting REMOVE_ADS_KEY in AppPref silences both kinds of notification in these tests.
 */
package com.cyvelia.blequalizer

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SplashActivity
import com.cyvelia.blequalizer.notification.push.service.FCMIntentService
import com.cyvelia.blequalizer.notification.workmanager.NotificationWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Read through a getter, so it always shadows the NotificationManager of the current app.
     */
    private val notifications get() = shadowOf(Host.app.getSystemService(NotificationManager::class.java))

    /** The main screen schedules the reminder; it is the stored periodic work and its state. */
    private fun scheduleReminder(): () -> Pair<WorkSpec, WorkInfo.State> {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val workManager = WorkManager.getInstance(Host.app) as WorkManagerImpl
        // The one-time start work runs when the main looper gets to it, then enqueues the reminder.
        Host.await { workManager.getWorkInfosForUniqueWork(NotificationWorkManager::class.java.name).get().isNotEmpty() }
        // Each call looks the work up by its unique name and takes single(), failing if that name
        // ever maps to more than one item.
        return {
            val info = workManager.getWorkInfosForUniqueWork(NotificationWorkManager::class.java.name).get().single()
            // The WorkSpec is read from WorkManager's own database by the work id. It exposes the
            // interval, the constraints and periodStartTime, which WorkInfo does not.
            workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString()) to info.state
        }
    }

    /** Android reports the device's network validated (online), which the reminder's constraint waits for. */
    private fun goOnline() {
        val connectivity = Host.app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Setting the capabilities alone does not reach listeners that registered earlier, so each
        // of them is told of the change directly.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
    }

    @Test
    fun reminderRunsEveryTwelveHoursOnlineAndPostsTheReminder() {
        Host.start()
        val reminder = scheduleReminder()
        val (spec, _) = reminder()
        // 12 hours is 43,200,000 ms, the interval stored in the spec.
        assertEquals(TimeUnit.HOURS.toMillis(12), spec.intervalDuration)
        assertEquals(NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        // Nothing is posted while the device is offline, because the work waits on its CONNECTED
        // constraint.
        assertEquals(0, notifications.size())

        goOnline()
        Host.await { notifications.size() == 1 }
        val posted = notifications.allNotifications.single()
        assertEquals(Host.app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Host.app.getString(R.string.notification_description), posted.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the intent wrapped by the PendingIntent. Tapping the notification opens
        // the splash with launchedFromNotif set.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("launchedFromNotif", false))
        // After a run, periodic work returns to ENQUEUED, ready for its next period.
        assertEquals(WorkInfo.State.ENQUEUED, reminder().second)
    }

    @Test
    fun reminderRunsButPostsNothingWhenAdsAreRemoved() {
        Host.start()
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        val reminder = scheduleReminder()
        goOnline()
        // periodStartTime becomes nonzero once a period has run. That shows the worker ran even
        // though nothing is posted.
        Host.await { reminder().first.periodStartTime != 0L }
        assertEquals(WorkInfo.State.ENQUEUED, reminder().second)
        assertEquals(0, notifications.size())
    }

    @Test
    fun pushedMessageIsPostedUnlessItHasNoNotificationOrAdsAreRemoved() {
        Host.start()
        fun push(vararg extras: Pair<String, String>) {
            val intent = Intent("com.google.firebase.MESSAGING_EVENT").setClass(Host.app, FCMIntentService::class.java)
            extras.forEach { intent.putExtra(it.first, it.second) }
            Host.app.startService(intent)
            Host.runStartedServices()
        }
        val message = arrayOf("gcm.notification.title" to "New presets", "gcm.notification.body" to "Try Rock")

        // A message without gcm.notification keys posts nothing, even while ads are allowed.
        push("from" to "data only")
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        // With ads removed, a message with a full title and body is dropped as well. The two
        // pushes together leave the count at zero.
        push(*message)
        assertEquals(0, notifications.size())

        // The same message posts only after the flag is cleared, and its title and body are copied
        // into the notification.
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", false)
        push(*message)
        val posted = notifications.allNotifications.single()
        assertEquals("New presets", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Try Rock", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }
}
