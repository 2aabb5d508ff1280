/*
 * Shows an exit confirmation screen that can also show up to four promoted apps read from a
 * locally stored JSON file. Each time the screen resumes, it either loads the ad list and picks
 * distinct random entries for the ad slots, or, when the stored remove-ads flag is set, recenters
 * the root layout and shows no ads. The chosen indexes are kept in fields, so the click listeners
 * set up in onCreate open the same entries that are on screen. Yes closes the task's activities,
 * No or back closes only this screen, and the policy row opens a web view with the privacy URL
 * from the same JSON.
 */
package com.module.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.model.AdDataResponse
import com.common.module.model.AdsOfThisCategory
import com.common.module.storage.AppPref
import com.common.module.utils.loadImageFromPath
import com.common.module.utils.readDataFromFile
import com.common.module.utils.showNavigateToPlaystoreDialog
import com.google.gson.Gson
import com.module.R
import java.util.Random

class ExitActivity : AppCompatActivity() {
    /**
     * Stays null when ads are removed, because only getServerData fills it. The policy intent then
     * carries a null url.
     */
    private var adDataResponse: AdDataResponse? = null
    /**
     * Only the first category's ads are used. The list keeps its previous contents if the parsed
     * data has no categories.
     */
    private var lstAdsThisCategory: MutableList<AdsOfThisCategory> = mutableListOf()
    /**
     * Indexes into lstAdsThisCategory for each slot. They start at 0, so a click before any ads
     * are picked opens the first entry if the list is not empty.
     */
    private var positionForAds1 = 0
    private var positionForAds2 = 0
    private var positionForAds3 = 0
    private var positionForAds4 = 0
    /**
     * Each slot has its own Animation instance, so all four images can run the zoom at the same
     * time.
     */
    lateinit var zoomAnimationIvAdd1: Animation
    lateinit var zoomAnimationIvAdd2: Animation
    lateinit var zoomAnimationIvAdd3: Animation
    lateinit var zoomAnimationIvAdd4: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        // Listeners only read fields when tapped, so wiring them before the animations load is
        // fine. onResume, which uses the animations, always runs after onCreate.
        initView()
        // Stretches the window to full screen in both directions, whatever size the theme would
        // give it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        zoomAnimationIvAdd1 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom)
        zoomAnimationIvAdd2 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom)
        zoomAnimationIvAdd3 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom)
        zoomAnimationIvAdd4 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom)
    }

    override fun onResume() {
        // Read on every resume, so a purchase made elsewhere takes effect when the user returns
        // here.
        val removeAds = AppPref.getInstance().sharedPreferences.getBoolean(
            "REMOVE_ADS_KEY", false
        )
        if (!removeAds) {
            getServerData()
        } else {
            // With ads off, the root gets a wrap-content height centered in its parent, so the
            // buttons sit mid-screen instead of below the empty ad area.
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            findViewById<RelativeLayout>(R.id.rlExitActivityRoot)?.layoutParams = lp
        }
        super.onResume()
    }

    private fun getServerData() {
        // Re-parsed on every resume, so the ads shown are picked again each time the screen
        // returns.
        adDataResponse = Gson().fromJson(readDataFromFile(this), AdDataResponse::class.java)
        adDataResponse?.data?.firstOrNull()?.adsOfThisCategory?.let { lstAdsThisCategory = it }
        displayAds()
    }

    private fun displayAds() {
        findViewById<RelativeLayout>(R.id.rlAdLayout)?.isVisible = true
        // The two-slot row needs at least two entries, so the rejection loop below can always find
        // a second distinct index.
        if (lstAdsThisCategory.size >= 2) {
            positionForAds1 = getRandom()
            loadImageFromPath(
                findViewById(R.id.ivAds1),
                lstAdsThisCategory[positionForAds1].appLogo,
                lstAdsThisCategory[positionForAds1].appName,
                findViewById(R.id.tvAds1),
                this,
            )

            positionForAds2 = getRandom()
            while (positionForAds1 == positionForAds2) {
                positionForAds2 = getRandom()
            }
            loadImageFromPath(
                findViewById(R.id.ivAds2),
                lstAdsThisCategory[positionForAds2].appLogo,
                lstAdsThisCategory[positionForAds2].appName,
                findViewById(R.id.tvAds2),
                this,
            )
        }
        // Slots three and four need at least four entries, so their loops can always find an index
        // unused by the earlier slots.
        if (lstAdsThisCategory.size > 3) {
            positionForAds3 = getRandom()
            while (positionForAds1 == positionForAds3 || positionForAds2 == positionForAds3) {
                positionForAds3 = getRandom()
            }
            loadImageFromPath(
                findViewById(R.id.ivAds3),
                lstAdsThisCategory[positionForAds3].appLogo,
                lstAdsThisCategory[positionForAds3].appName,
                findViewById(R.id.tvAds3),
                this,
            )

            positionForAds4 = getRandom()
            while (positionForAds1 == positionForAds4 || positionForAds2 == positionForAds4 || positionForAds3 == positionForAds4) {
                positionForAds4 = getRandom()
            }
            loadImageFromPath(
                findViewById(R.id.ivAds4),
                lstAdsThisCategory[positionForAds4].appLogo,
                lstAdsThisCategory[positionForAds4].appName,
                findViewById(R.id.tvAds4),
                this,
            )
        }
        // More than three entries shows both rows, and exactly two shows only the first row. Any
        // other count hides the whole ad area.
        if (lstAdsThisCategory.size > 3) {
            findViewById<LinearLayout>(R.id.llHorizontal1)?.isVisible = true
            findViewById<LinearLayout>(R.id.llHorizontal2)?.isVisible = true
        } else if (lstAdsThisCategory.size == 2) {
            findViewById<LinearLayout>(R.id.llHorizontal1)?.isVisible = true
            findViewById<LinearLayout>(R.id.llHorizontal2)?.isVisible = false
        } else {
            findViewById<RelativeLayout>(R.id.rlAdLayout)?.isVisible = false
            findViewById<LinearLayout>(R.id.llHorizontal1)?.isVisible = true
            findViewById<LinearLayout>(R.id.llHorizontal2)?.isVisible = false
        }

        // The animation starts on all four images even when their row is hidden. A hidden view
        // does not draw it.
        findViewById<AppCompatImageView>(R.id.ivAds1)?.startAnimation(zoomAnimationIvAdd1)
        findViewById<AppCompatImageView>(R.id.ivAds4)?.startAnimation(zoomAnimationIvAdd4)
        findViewById<AppCompatImageView>(R.id.ivAds2)?.startAnimation(zoomAnimationIvAdd2)
        findViewById<AppCompatImageView>(R.id.ivAds3)?.startAnimation(zoomAnimationIvAdd3)
    }

    private fun getRandom(): Int {
        val min = 0
        val max = lstAdsThisCategory.size - 1
        // Returns a value in 0..size-1. For example, size 5 gives nextInt(5) + 0, so one of 0 to
        // 4. It is only called once the size checks above ensure at least two entries.
        return Random().nextInt((max - min) + 1) + min
    }

    private fun initView() {
        findViewById<AppCompatButton>(R.id.btnNo)?.setOnClickListener {
            finish()
        }
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity. No only closes this screen.
        findViewById<AppCompatButton>(R.id.btnYes)?.setOnClickListener { finishAffinity() }
        findViewById<LinearLayout>(R.id.llAds1)?.setOnClickListener {
            // The isNotEmpty check keeps the stored index from reading an empty list.
            if (lstAdsThisCategory.isNotEmpty()) openPlayStore(lstAdsThisCategory[positionForAds1])
        }
        findViewById<LinearLayout>(R.id.llAds2)?.setOnClickListener {
            if (lstAdsThisCategory.isNotEmpty()) openPlayStore(lstAdsThisCategory[positionForAds2])
        }
        findViewById<LinearLayout>(R.id.llAds3)?.setOnClickListener {
            if (lstAdsThisCategory.isNotEmpty()) openPlayStore(lstAdsThisCategory[positionForAds3])
        }
        findViewById<LinearLayout>(R.id.llAds4)?.setOnClickListener {
            if (lstAdsThisCategory.isNotEmpty()) openPlayStore(lstAdsThisCategory[positionForAds4])
        }
        findViewById<RelativeLayout>(R.id.rlPolicy)?.setOnClickListener {
            sendIntentToWebView()
        }
    }

    private fun openPlayStore(category: AdsOfThisCategory) {
        // The link opens only after the user confirms in the dialog. A blank URL is skipped.
        showNavigateToPlaystoreDialog(this, category) {
            if (!TextUtils.isEmpty(category.playStoreUrl)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(category.playStoreUrl)
                    startActivity(intent)
                } catch (_: Exception) {
                }
            }
        }
    }

    private fun sendIntentToWebView() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        intent.putExtra("url", adDataResponse?.privacyUrl)
        startActivity(intent)
    }

    /**
     * Back closes only this screen, the same as the No button.
     */
    override fun onBackPressed() {
        finish()
    }
}
