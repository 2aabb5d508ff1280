/*
 * Launches the splash twice, once online with an ads backend running and once offline. Online, the
 * splash shows the version and settles consent as outside the EEA. After three seconds it opens
 * the main screen, and the main screen's ads answer sets isStatusChanged. Offline, the splash ends
 * on the demo screen, which shows an Install button.
 */
package com.cyvelia.blequalizer

import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.DemoActivity
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.application.BaseApplication
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashEndsOnTheMainScreenAndOfflineWithAChangedStatusOnTheDemoScreen() {
        Host.start()
        // After Host.start, the app is BaseApplication.instance and the screen width is already
        // positive.
        assertSame(Host.app, BaseApplication.instance)
        assertTrue(EqualizerState.getScreenWidth() > 0)
        val prefs = AppPref.getInstance().sharedPreferences
        // The native ads code is already stored in preferences before any screen runs.
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", prefs.getString("NATIVE_ADS_CODE", null))
        val backend = Host.backend()
        try {
            // Online, not a store install: billing finds no purchase, consent is settled as outside
            // the EEA, then the splash waits three seconds.
            val splash = Host.launch().get()
            Host.idle()
            assertEquals("Version 1.0.1", splash.findViewById<AppCompatTextView>(R.id.tvAppVersion).text)
            assertTrue(prefs.getBoolean("ADS_CONSENT_SET_KEY", false))
            assertFalse(prefs.getBoolean("EEA_USER", true))
            // At 2900 ms no activity has started yet. The next 100 ms reach three seconds, and
            // then the main screen starts.
            Host.idle(2900)
            assertNull(shadowOf(Host.app).peekNextStartedActivity())
            Host.idle(100)
            Host.nextActivity(MainActivity::class.java)
            assertTrue(splash.isFinishing)
            // The main screen stores the ads backend's answer, which marks the status changed.
            Host.await { prefs.getBoolean("isStatusChanged", false) }
        } finally {
            // The backend is stopped before the offline half runs, even if an assert fails.
            backend.stop()
        }

        val connectivity = Host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null network info makes the app offline for the second launch.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val splash = Host.launch().get()
        assertEquals("Version 1.0.1", splash.findViewById<AppCompatTextView>(R.id.tvAppVersion).text)
        Host.idle(3000)
        val demo = Host.nextActivity(DemoActivity::class.java).get()
        assertEquals("Install", demo.findViewById<AppCompatTextView>(R.id.tvNavigate).text)
    }
}
