/*
 * Clicks through each row of the settings screen covered here and checks what the row stores or
 * starts. The equalizer is switched on from the main screen first, so the service is running when
 * the overlay permission is granted and the overlay can appear. The order matters. The overlay
 * must be on before the theme change so the theme color can be read from its bars. The offline
 * in-app click comes last because it leaves the network info null. overlay() finds the floating
 * view by its button id among the window manager's views.
 */
package com.cyvelia.blequalizer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.LicenseDetailActivity
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun rowsStoreTheirChoicesDriveTheOverlayAndOpenWhatTheyName() {
        Host.start()
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<SwitchCompat>(R.id.swEqualizer).performClick()
        Host.runStartedServices()
        main.findViewById<View>(R.id.tvSettings).performClick()
        val settings = Host.nextActivity(SettingActivity::class.java).get()
        val prefs = AppPref.getInstance().sharedPreferences
        // Each settings click is followed by Host.idle, but dialog clicks are not. started() pops
        // the next started activity, so each call returns a new one.
        fun click(id: Int) = settings.findViewById<View>(id).performClick().also { Host.idle() }
        fun clickInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        fun started(): Intent = shadowOf(Host.app).nextStartedActivity

        click(R.id.rlVibrate)
        assertTrue(prefs.getBoolean("vibrate", false))
        assertTrue(settings.findViewById<SwitchCompat>(R.id.swVibrate).isChecked)

        // Without the permission the switch asks for it and changes nothing until it is granted.
        ShadowSettings.setCanDrawOverlays(false)
        click(R.id.rlFloatingButton)
        clickInDialog(R.id.tvOkay)
        val ask = shadowOf(settings).nextStartedActivityForResult
        // The request targets this package's overlay-permission page. The preference and the
        // overlay stay off until a result returns.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.action)
        assertEquals("package:com.cyvelia.blequalizer", ask.intent.dataString)
        assertFalse(prefs.getBoolean("overlay", false))
        assertNull(overlay())
        ShadowSettings.setCanDrawOverlays(true)
        // Only once the permission is granted and an OK result returns are the preference and the
        // switch turned on and the overlay added.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertTrue(prefs.getBoolean("overlay", false))
        assertTrue(settings.findViewById<SwitchCompat>(R.id.swOverlay).isChecked)
        val overlay = overlay()!!

        click(R.id.rlThemeThree)
        assertEquals(3, prefs.getInt("theme", 1))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.ivCheckForThemeThree).visibility)
        assertEquals(View.INVISIBLE, settings.findViewById<View>(R.id.ivCheckForThemeOne).visibility)
        // The progress layer of the overlay bar is a ClipDrawable around a GradientDrawable, and
        // that drawable's color is set to the theme-three color.
        val track = overlay.findViewById<SeekBar>(R.id.sbOneLeft).progressDrawable as LayerDrawable
        val progress = (track.findDrawableByLayerId(android.R.id.progress) as ClipDrawable).drawable as GradientDrawable
        assertEquals(settings.getColor(R.color.theme_three), progress.color!!.defaultColor)

        // Clicking the row again while the permission is held turns the overlay off and removes
        // its view.
        click(R.id.rlFloatingButton)
        assertFalse(prefs.getBoolean("overlay", false))
        assertNull(overlay())

        click(R.id.llCheckUpdate)
        clickInDialog(R.id.tvUpdateNow)
        // Both the update dialog and the rate dialog open the app's store page through the market
        // URI.
        assertEquals("market://details?id=com.cyvelia.blequalizer", started().dataString)
        click(R.id.llRateApp)
        clickInDialog(R.id.tvOkay)
        assertEquals("market://details?id=com.cyvelia.blequalizer", started().dataString)

        click(R.id.llShareApp)
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the end of the share text is checked, where the store web link is appended.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.cyvelia.blequalizer"))

        click(R.id.llLicenses)
        val licenses = Host.nextActivity(LicenseDetailActivity::class.java).get()
        assertEquals("file:///android_asset/license/license.html", shadowOf(licenses.findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)

        click(R.id.llInApp)
        clickInDialog(R.id.tvOkay)
        Host.idle()
        // While online, confirming the in-app row launches the billing flow, which is logged once
        // under Billing.
        assertEquals("billing flow sku=ad_free ready=true", ShadowLog.getLogsForTag("Billing").single().msg)

        val connectivity = settings.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the in-app row shows the no-internet dialog instead, and the
        // Billing log count stays at one.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        click(R.id.llInApp)
        val shown = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView
            .findViewsWithText(shown, settings.getString(R.string.no_internet_title), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, shown.size)
        assertEquals(1, ShadowLog.getLogsForTag("Billing").size)
    }

    /** The floating overlay, when it is on the screen. */
    private fun overlay(): View? {
        val windows = Host.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Returns null when no window view holds the overlay button, and the asserts use this to
        // check that the overlay was removed.
        return Shadow.extract<ShadowWindowManagerImpl>(windows).views.firstOrNull { it.findViewById<View>(R.id.ivOverlayButton) != null }
    }
}
