/*
 * Robolectric tests that drive the app from the splash screen to the main screen and read which
 * ads were requested from the Ads log tag. One test leaves the installer unset and expects no
 * requests. The other sets the Play Store as installer and uses non-personalized consent. It then
 * checks the requests, the settings screen's cross-promotion from the backend, and the store link
 * that the promotion opens.
 */
package com.cyvelia.blequalizer

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun anInstallFromElsewhereAsksForNoAd() {
        Host.start()
        backgroundAndBack(startToMainScreen())
        assertTrue(AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false))
        // With no installer name set, consent is still marked as set, but no ad is requested, even
        // after the round trip to the background.
        assertEquals(emptyList<String>(), adsAskedFor())
    }

    @Test
    fun aStoreInstallWithConsentAsksForEachAdAndAChangedStatusShowsTheDemoBannerInstead() {
        Host.start()
        Host.app.packageManager.setInstallerPackageName(Host.app.packageName, "com.android.vending")
        // The consent SDK remembers the non-personalized choice of an earlier run.
        ConsentInformation.getInstance(Host.app).consentStatus = ConsentStatus.NON_PERSONALIZED
        val backend = Host.backend()
        try {
            val main = startToMainScreen()
            // With a store install, the banner slot holds a real AdView before the status changes.
            assertTrue(main.get().findViewById<RelativeLayout>(R.id.rlAds).getChildAt(0) is AdView)
            backgroundAndBack(main)
            // Every request carries npa=1 because of the non-personalized status set above, and
            // the list covers both the launch and the return from background.
            assertEquals(
                listOf(
                    "interstitial load unit=ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX npa=1",
                    "banner load unit=YOUR_BANNER_AD_UNIT_ID npa=1",
                    "interstitial load unit=YOUR_INTERSTITIAL_AD_UNIT_ID npa=1",
                    "app open load unit=ca-app-pub-0000000000000000/0000000000 npa=1",
                ),
                adsAskedFor(),
            )

            // The main screen stored the ads backend's answer, which marks the status changed.
            Host.await { AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false) }
            main.get().findViewById<View>(R.id.tvSettings).performClick()
            val ads = Host.nextActivity(SettingActivity::class.java).get().findViewById<RelativeLayout>(R.id.rlAds)
            // drop(4) skips the four requests checked above, so the settings screen asked only for
            // an interstitial and for no banner.
            assertEquals(listOf("interstitial load unit=YOUR_INTERSTITIAL_AD_UNIT_ID npa=1"), adsAskedFor().drop(4))
            assertEquals("BL Equalizer 2", ads.findViewById<AppCompatTextView>(R.id.tvName).text)
            assertEquals("Install", ads.findViewById<AppCompatTextView>(R.id.tvNavigate).text)
            // Clicking the promoted app opens its https store address, which comes from the
            // backend's answer.
            ads.findViewById<View>(R.id.rlMain).performClick()
            val store = shadowOf(Host.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.example.equalizer2", store.dataString)
        } finally {
            // The backend is stopped even when an assertion fails, so it cannot carry over into
            // other tests.
            backend.stop()
        }
    }

    private fun startToMainScreen(): ActivityController<MainActivity> {
        val splash = Host.launch()
        // Idles 3000 ms so that the splash screen moves on, and then the splash is torn down by
        // hand.
        Host.idle(3000)
        splash.pause().stop().destroy()
        return Host.nextActivity(MainActivity::class.java)
    }

    /** The app goes to the background (Home) and is brought back to the same screen. */
    private fun backgroundAndBack(screen: ActivityController<*>) {
        screen.pause().stop()
        Host.idle(1000)
        // Restart and then resume replay the lifecycle of coming back to the same screen.
        screen.restart().resume()
        Host.idle()
    }

    /** Each ad the stand-ins were asked for, without its size. */
    private fun adsAskedFor() = ShadowLog.getLogsForTag("Ads").map { it.msg.substringBefore(" size=").substringBefore(" orientation=") }
}
