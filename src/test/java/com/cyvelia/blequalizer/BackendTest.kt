/*
 * Runs the app's screens against the stub backend and checks that the ad and consent data it
 * serves is stored, shown and sent back. Each test first resets the process state through the
 * shared host and then starts its own backend, which is stopped after the test. This keeps one
 * test's stored data and recorded choices out of the next.
 */
package com.cyvelia.blequalizer

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.DemoActivity
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import com.cyvelia.blequalizer.datalayers.serverad.OnAdLoaded
import com.cyvelia.blequalizer.utils.extensions.readDataFile
import com.module.activities.ExitActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        // Host.start resets process-wide state and creates the application again, so it has to run
        // before any screen reads preferences or the network.
        Host.start()
        backend = Host.backend()
    }

    /**
     * The backend is stopped after every test, including one that fails part-way, so its loopback
     * server does not outlive the test.
     */
    @After
    fun tearDown() = backend.stop()

    @Test
    fun serverAdDataIsStoredAndShownByDemoBannerAndExitScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity fetches the server data by itself; the loop runs the main looper until the
        // stored data file names one of the promoted apps.
        Host.await { readDataFile(main).contains("Ringtone Maker") }
        assertTrue(AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false))
        // Every callback value is collected, so a second callback or a missing one shows up as a
        // list other than a single true.
        val loaded = ArrayList<Boolean>()
        main.loadServerAds(object : OnAdLoaded {
            override fun adLoad(isLoaded: Boolean) {
                loaded.add(isLoaded)
            }
        })
        Host.await { loaded.isNotEmpty() }
        assertEquals(listOf(true), loaded)

        val demo = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        assertEquals("BL Equalizer 2", demo.findViewById<AppCompatTextView>(R.id.tvName).text)
        assertEquals("Install", demo.findViewById<AppCompatTextView>(R.id.tvNavigate).text)

        // A second MainActivity is built with no wait after it, so its banner must be filled from
        // the data already stored.
        val banner = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .findViewById<RelativeLayout>(R.id.rlAds)
        assertEquals("Install", banner.findViewById<AppCompatTextView>(R.id.tvNavigate).text)

        val exit = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
        val shown = listOf(R.id.tvAds1, R.id.tvAds2, R.id.tvAds3, R.id.tvAds4)
            .map { exit.findViewById<TextView>(it).text.toString() }
        // The four slots are compared as a set, so their order is not checked. Four texts equal to
        // a four-element set means each promoted app appears exactly once.
        assertEquals(setOf("Sound Recorder", "Music Player", "Volume Booster", "Ringtone Maker"), shown.toSet())
        exit.findViewById<RelativeLayout>(R.id.rlPolicy).performClick()
        val policy = shadowOf(exit).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, policy.component!!.className)
        assertEquals("https://example.com/privacy-policy.html", policy.getStringExtra("url"))
    }

    @Test
    fun privacyRowFetchesThePolicyAndConsentChoiceReachesTheServer() {
        // Both stored flags are set directly here, with no installer package and no consent
        // lookup, before the settings screen reads them.
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        AppPref.getInstance().setValue("EEA_USER", true)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        settings.findViewById<android.view.View>(R.id.llPrivacy).performClick()
        // The policy click leads to a network fetch, so the test waits until an activity start is
        // queued. Peek leaves that start in place for the next line to take.
        Host.await { shadowOf(settings).peekNextStartedActivity() != null }
        val policy = shadowOf(settings).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, policy.component!!.className)
        assertEquals("https://example.com/privacy-policy.html", policy.getStringExtra("url"))

        settings.findViewById<android.view.View>(R.id.llConsent).performClick()
        Host.idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Your privacy matters", dialog.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("Learn more", dialog.findViewById<TextView>(R.id.tvLearnMore).text)
        dialog.findViewById<TextView>(R.id.tvNonPersonalize).performClick()
        // The choice reaches the backend asynchronously, so the test waits until the backend has
        // recorded it before reading the first entry.
        Host.await { backend.consentChoices().isNotEmpty() }
        assertEquals("button2", backend.consentChoices()[0]["button"])
        assertTrue(AppPref.getInstance().sharedPreferences.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false))
    }
}
