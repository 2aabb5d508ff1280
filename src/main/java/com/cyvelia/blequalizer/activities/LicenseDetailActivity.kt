/*
 * Shows the license HTML files bundled under assets/license in a WebView with zoom and 20-pixel
 * side margins, under a toolbar titled with the license string. The toolbar's end icon acts as
 * back. The status bar color is set on API 21 and above.
 */
package com.cyvelia.blequalizer.activities

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cyvelia.blequalizer.R
import app.equalizer.callback.CompletionListener
import java.io.IOException

class LicenseDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setUpToolbar()

        // The cast requires the WebView's layout params to be MarginLayoutParams. The margins are
        // in pixels, left and right only.
        val params = findViewById<WebView>(R.id.wvAll)?.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(20, 0, 20, 0)
        findViewById<WebView>(R.id.wvAll)?.layoutParams = params

        // Window.statusBarColor exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        }

        loadUrl()
    }

    private fun loadUrl() {
        findViewById<WebView>(R.id.wvAll)?.apply {
            clearCache(true)
            settings.builtInZoomControls = true
            setInitialScale(2)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            try {
                assets.list("license")!!.forEach { file ->
                    if (!TextUtils.isEmpty(file) && file.endsWith(".html")) {
                        loadUrl("file:///android_asset/license/$file")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }


    /**
     * Wraps onBackPressed as the end icon's click handler; the view argument is unused.
     */
    private fun onBackClicked(v: View?) {
        onBackPressed()
    }

    private fun setUpToolbar() {
        findViewById<AppCompatTextView>(R.id.tvToolbarTitle)?.text = getString(R.string.license_credits)
        findViewById<AppCompatImageView>(R.id.ivEnd)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivEnd)?.setOnClickListener { v -> onBackClicked(v) }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.comman_activity_webview_all
    }

    override fun getCompleteCallback(): CompletionListener? {
        // No completion callback is given to the base activity for this screen.
        return null
    }
}
