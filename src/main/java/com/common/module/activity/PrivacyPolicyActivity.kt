/*
 * Shows, in a WebView, the page whose address arrives in the intent's "url" extra, under a toolbar
 * titled with the privacy_policy string whose end icon goes back. onCreate sets the layout, then
 * calls init, which itself sets up the toolbar, sets the status-bar colour and WebView margins and
 * loads the page; onCreate then runs setUpToolbar and loadUrl a second time. Each view is looked
 * up again with findViewById at every use instead of being kept in a field.
 */
package com.common.module.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.common.module.R

class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comman_activity_webview_all)
        init()
        setUpToolbar()
        loadUrl()
    }

    private fun init() {
        setUpToolbar()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this@PrivacyPolicyActivity,
                R.color.colorPrimary)
        }
        val params = (if (findViewById<WebView>(R.id.wvAll) == null) null else findViewById<WebView>(
            R.id.wvAll).getLayoutParams()) as ViewGroup.MarginLayoutParams
        // setMargins takes pixels, so the 20 left and right margins are 20 px and not
        // density-scaled.
        params.setMargins(20, 0, 20, 0)
        if (findViewById<WebView>(R.id.wvAll) != null) findViewById<WebView>(
            R.id.wvAll).setLayoutParams(params)

        loadUrl()
    }

    private fun loadUrl() {
        // Any exception here, such as a missing "url" extra, is caught and ignored, leaving the
        // WebView empty.
        try {
            if (intent == null) finish()
            findViewById<WebView>(R.id.wvAll).clearCache(true)
            findViewById<WebView>(R.id.wvAll).getSettings().javaScriptEnabled = true
            findViewById<WebView>(R.id.wvAll).getSettings().setBuiltInZoomControls(true)
            findViewById<WebView>(R.id.wvAll).setInitialScale(1)
            findViewById<WebView>(R.id.wvAll).getSettings().setLoadWithOverviewMode(true)
            // Wide viewport together with overview mode shows the page zoomed out to fit the
            // screen width.
            findViewById<WebView>(R.id.wvAll).getSettings().useWideViewPort = true
            findViewById<WebView>(R.id.wvAll).loadUrl(intent!!.getStringExtra("url")!!)
        } catch (e: java.lang.Exception) {
        }
    }

    private fun setUpToolbar() {
        if (findViewById<AppCompatTextView>(R.id.tvToolbarTitle) != null) findViewById<AppCompatTextView>(R.id.tvToolbarTitle).setText(
            getString(R.string.privacy_policy))
        // The end icon goes back the same way as the system back key.
        if (findViewById<AppCompatImageView>(R.id.ivEnd) != null) findViewById<AppCompatImageView>(R.id.ivEnd)
            .setOnClickListener { view: View? -> onBackPressed() }
    }
}
