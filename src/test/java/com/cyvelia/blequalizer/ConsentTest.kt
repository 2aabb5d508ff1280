/*
 * Checks consent for an install from the Play Store. The splash shows the backend's consent dialog
 * and holds the app until a choice is made. The choice is stored on the device and reported to the
 * backend, and the settings screen can later change it. A second test runs with no backend at all
 * and checks that the splash still moves on to the main screen.
 */
package com.cyvelia.blequalizer

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    @Test
    fun storeInstallInTheEeaChoosesInTheBackendsDialogAndTheChoiceReachesTheBackend() {
        Host.start()
        // The Play Store's package is set as installer, so the app sees a store install.
        Host.app.packageManager.setInstallerPackageName(Host.app.packageName, "com.android.vending")
        val prefs = AppPref.getInstance().sharedPreferences
        val backend = Host.backend()
        try {
            val splash = Host.launch().get()
            // The dialog appears only after the consent lookup has reached the stub backend, so
            // the test waits for it.
            Host.await { ShadowDialog.getLatestDialog() != null }
            val dialog = ShadowDialog.getLatestDialog()
            fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
            assertEquals("Your privacy matters", text(R.id.tvTitle))
            assertEquals("Privacy policy", text(R.id.tvPrivacyTitle))
            assertEquals("Yes, continue to see relevant ads", text(R.id.tvContinue))
            assertEquals("No, see ads that are less relevant", text(R.id.tvNonPersonalize))
            assertEquals("Pay for the ad-free version", text(R.id.tvInApp))
            assertTrue(prefs.getBoolean("EEA_USER", false))
            // The splash waits for the choice, and no ad is asked for before it.
            Host.idle(20_000)
            // Peek leaves any queued start in place; null means the splash started nothing during
            // the twenty seconds.
            assertNull(shadowOf(Host.app).peekNextStartedActivity())
            assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty())

            dialog.findViewById<View>(R.id.tvLearnMore).performClick()
            val policy = shadowOf(Host.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, policy.action)
            assertEquals("https://example.com/privacy-policy.html", policy.dataString)
            // Learn more opens the policy through a view intent but keeps the dialog open, so a
            // choice can still be made on it.
            assertTrue(dialog.isShowing)

            dialog.findViewById<View>(R.id.tvNonPersonalize).performClick()
            // The consent SDK's status is checked at once, without running the looper, while the
            // report to the backend is awaited below.
            assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(splash).consentStatus)
            assertTrue(prefs.getBoolean("ADS_CONSENT_SET_KEY", false))
            assertTrue(prefs.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false))
            // The test waits for exactly one recorded choice: the non-personalized button is
            // reported as button2, along with the app's package name.
            Host.await { backend.consentChoices().size == 1 }
            assertEquals("button2", backend.consentChoices()[0]["button"])
            assertEquals("com.cyvelia.blequalizer", backend.consentChoices()[0]["packageName"])
            // Three seconds of looper time let the splash go on to the main screen once the choice
            // is made.
            Host.idle(3000)
            val main = Host.nextActivity(MainActivity::class.java).get()

            // Settings offers the dialog again: its in-app button starts the purchase, Continue
            // chooses personalized ads.
            main.findViewById<View>(R.id.tvSettings).performClick()
            val consentRow = Host.nextActivity(SettingActivity::class.java).get().findViewById<View>(R.id.llConsent)
            assertEquals(View.VISIBLE, consentRow.visibility)
            consentRow.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvInApp).performClick()
            Host.idle()
            // Only a single Billing log line is accepted, so the purchase flow must start exactly
            // once, for ad_free with a ready client.
            assertEquals("billing flow sku=ad_free ready=true", ShadowLog.getLogsForTag("Billing").single().msg)
            consentRow.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvContinue).performClick()
            assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(splash).consentStatus)
            // The default of true means a missing key would fail the check; it passes only if
            // Continue stored false.
            assertFalse(prefs.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", true))
            Host.await { backend.consentChoices().size == 2 }
            assertEquals("button1", backend.consentChoices()[1]["button"])
        } finally {
            backend.stop()
        }
    }

    @Test
    fun storeInstallGoesOnToTheMainScreenWhenTheConsentServerCannotBeReached() {
        Host.start()
        Host.app.packageManager.setInstallerPackageName(Host.app.packageName, "com.android.vending")
        val splash = Host.launch().get()
        // No backend runs in this test, so the consent lookup cannot succeed. The version text
        // being set shows that the splash is up before time is advanced.
        Host.await { splash.findViewById<TextView>(R.id.tvAppVersion).text.isNotEmpty() }
        // After fifteen seconds of looper time, nextActivity throws unless MainActivity was the
        // next activity started.
        Host.idle(15_000)
        Host.nextActivity(MainActivity::class.java)
    }
}
