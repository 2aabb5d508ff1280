/*
 * Robolectric tests of two screens that show a page in the WebView wvAll and put a title in the
 * toolbar. The privacy screen loads the "url" extra when the intent has one, and the licenses row
 * in settings opens the license screen on a page in the app's assets. Both tests check the URL
 * through the WebView shadow and compare the toolbar text with a string resource.
 */
package com.cyvelia.blequalizer

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.activity.PrivacyPolicyActivity
import com.cyvelia.blequalizer.activities.LicenseDetailActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    @Test
    fun privacyPageLoadsTheUrlExtraAndStaysBlankWithoutOne() {
        Host.start()
        val url = "https://example.com/privacy-policy.html"
        val intent = Intent(Host.app, PrivacyPolicyActivity::class.java).putExtra("url", url)
        val page = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
        // Robolectric's WebView shadow records the URL passed to loadUrl without fetching it, so
        // the test needs no network.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)
        assertEquals(page.getString(R.string.privacy_policy), page.findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text)

        val blank = Robolectric.buildActivity(PrivacyPolicyActivity::class.java,
            Intent(Host.app, PrivacyPolicyActivity::class.java)).setup().get()
        // An intent without the extra must load nothing, so the shadow still reports null.
        assertNull(shadowOf(blank.findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)
    }

    @Test
    fun licensesRowOpensTheBundledLicensePage() {
        Host.start()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.llLicenses).performClick()
        // The license screen is the activity that the row's click started, reached through
        // Host.nextActivity rather than built directly, so the test covers the click handler as
        // well.
        val licenses = Host.nextActivity(LicenseDetailActivity::class.java).get()
        assertEquals("file:///android_asset/license/license.html",
            shadowOf(licenses.findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)
        assertEquals(licenses.getString(R.string.license_credits),
            licenses.findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text)
    }
}
