/*
 * Drives the app from launch to the main screen and checks the power switch and the screen's
 * buttons end to end. The first switch click turns the equalizer on, starts the service and posts
 * one notification. The second click stops the service and lets the equalizer be released. Both
 * clicks are followed by Host.runStartedServices, so the started service handles its intent before
 * the asserts. The text buttons and the back press are checked only by which activity each one
 * starts next.
 */
package com.cyvelia.blequalizer

import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvelia.blequalizer.activities.EqualizerActivity
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.notification.workmanager.NotificationWorkManager
import com.module.activities.ExitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun powerSwitchRunsTheEqualizerAndTheButtonsOpenTheirScreens() {
        Host.start()
        Host.launch()
        Host.idle(4000)
        val main = Host.nextActivity(MainActivity::class.java).get()
        // The reminder is looked up as unique work named after the worker class. The lambda
        // queries again on each call, so the await polls fresh state rather than a stale list.
        val reminder = { WorkManager.getInstance(main).getWorkInfosForUniqueWork(NotificationWorkManager::class.java.name).get() }
        Host.await { reminder().isNotEmpty() }
        // single() also fails if more than one work item was enqueued under that name.
        assertEquals(WorkInfo.State.ENQUEUED, reminder().single().state)
        val power = main.findViewById<SwitchCompat>(R.id.swEqualizer)
        assertFalse(power.isChecked)

        power.performClick()
        Host.runStartedServices()
        assertTrue(EqualizerManager.equalizer.enabled)
        assertTrue(EqualizerService.getInstance() != null)
        val notifications = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(notifications).allNotifications.size)

        power.performClick()
        Host.runStartedServices()
        assertNull(EqualizerService.getInstance())
        // Polls every 10 ms for at most 5000 ms. If the equalizer is still held after that, the
        // assert below fails and the loop does not hang.
        val released = System.currentTimeMillis() + 5000
        while (EqualizerManager.equalizer != null && System.currentTimeMillis() < released) Thread.sleep(10)
        assertNull(EqualizerManager.equalizer)

        main.findViewById<AppCompatTextView>(R.id.tvEqualizer).performClick()
        Host.nextActivity(EqualizerActivity::class.java)
        main.findViewById<AppCompatTextView>(R.id.tvSettings).performClick()
        Host.nextActivity(SettingActivity::class.java)
        // Back on the main screen is expected to start the exit screen, which nextActivity checks.
        main.onBackPressed()
        Host.nextActivity(ExitActivity::class.java)
    }
}
