/*
 * Walks the ad-free purchase from the settings screen through a found product, a pending purchase
 * and a completed one. The app is launched as a store install with personalized consent, and the
 * settings screen then shows its ads, consent and in-app rows. StoreAccount hands purchases to the
 * settings screen and is cleared after the test. Each buy() clicks the in-app row, confirms the
 * dialog and idles. The final purchase is acknowledged and removes the ads, which clears the
 * pending and consent flags and hides all three rows.
 */
package com.cyvelia.blequalizer

import android.view.View
import android.widget.RelativeLayout
import com.android.billingclient.api.StoreAccount
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.activities.SettingActivity
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @After
    fun noStoreAccount() = StoreAccount.clear()

    @Test
    fun adFreeIsQueriedAndBoughtThenPendingAndFinallyAcknowledgedWithTheAdsRemoved() {
        Host.start()
        // The installer package name is set so that the app sees itself as installed from the
        // store.
        Host.app.packageManager.setInstallerPackageName(Host.app.packageName, "com.android.vending")
        ConsentInformation.getInstance(Host.app).consentStatus = ConsentStatus.PERSONALIZED
        Host.launch()
        Host.idle(3000)
        Host.nextActivity(MainActivity::class.java).get().findViewById<View>(R.id.tvSettings).performClick()
        val settings = Host.nextActivity(SettingActivity::class.java).get()
        val prefs = AppPref.getInstance().sharedPreferences
        val rows = listOf(R.id.rlAds, R.id.llConsent, R.id.llInApp).map { settings.findViewById<View>(it) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), rows.map { it.visibility })
        assertTrue((rows[0] as RelativeLayout).getChildAt(0) is AdView)
        fun buy() {
            rows[2].performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOkay).performClick()
            Host.idle()
        }

        // No store here to pay in: the product is found and its flow launched, then cancelled.
        buy()
        // The single Billing log shows that the product was found and the flow launched once. With
        // no pending purchase, the dialog has no buy button.
        assertEquals("billing flow sku=ad_free ready=true", ShadowLog.getLogsForTag("Billing").single().msg)
        assertNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBuy))

        // Delivering the own(2) purchase sets the pending flag. The next attempt then shows a
        // dialog whose buy button is visible.
        StoreAccount.deliver(settings, StoreAccount.own(2))
        assertTrue(prefs.getBoolean("IS_PURCHASE_PENDING", false))
        buy()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBuy).isShown)

        val purchase = StoreAccount.own(0)
        // After delivery and an idle, the purchase is acknowledged and the ad removal is stored.
        StoreAccount.deliver(settings, purchase)
        Host.idle()
        assertTrue(purchase.isAcknowledged)
        assertTrue(prefs.getBoolean("REMOVE_ADS_KEY", false))
        assertFalse(prefs.getBoolean("IS_PURCHASE_PENDING", true))
        assertFalse(prefs.getBoolean("ADS_CONSENT_SET_KEY", true))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), rows.map { it.visibility })
    }
}
