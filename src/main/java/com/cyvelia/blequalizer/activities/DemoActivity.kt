/*
 * Reads a local data file, parses it with Gson into AdDataResponse, and fills the screen from its
 * changeStatus: logo, description and button text. The navigate button opens
 * changeStatus.playStoreUrl, and skip opens MainActivity. Back closes the whole task through
 * finishAffinity.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.utils.extensions.readDataFile
import com.google.gson.Gson
import app.equalizer.ViewIds
import app.equalizer.callback.CompletionListener

class DemoActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adDataResponse: AdDataResponse
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val response = readDataFile(this)
        // adDataResponse is set only here, and onClick reads it again when the navigate button is
        // tapped.
        adDataResponse = Gson().fromJson(response, AdDataResponse::class.java)
        val changeStatus = adDataResponse.changeStatus
        // A Glide failure, including a missing ivLogo view, is only logged so the rest of the
        // screen still fills.
        try {
            Glide.with(this)
                .load(changeStatus?.appLogo)
                .into(findViewById<AppCompatImageView>(ViewIds.ivLogo)!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<AppCompatTextView>(ViewIds.tvDescription)?.text = changeStatus?.description
        // Splits on "##" and drops trailing empty parts. "Name##Install" gives tvName "Name" and
        // tvNavigate "Install". "Install" alone, or "A##", which becomes ["A"], has one part, so
        // tvNavigate gets the whole unsplit text.
        val split = changeStatus?.buttonText?.split("##".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        if (split.isNullOrEmpty() || split.size != 2) {
            findViewById<AppCompatTextView>(ViewIds.tvNavigate)?.text = changeStatus?.buttonText
        } else {
            findViewById<AppCompatTextView>(ViewIds.tvName)?.text = split[0]
            findViewById<AppCompatTextView>(ViewIds.tvNavigate)?.text = split[1]
        }
        bindClickListeners()
    }

    /**
     * Finishes this activity and all below it in the task.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

    /**
     * A null URL does nothing; otherwise an ACTION_VIEW intent opens the URL.
     */
    private fun openPlayStore(url: String?) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity receives comeFromDemo = true, and this screen finishes so it is not on the
        // back stack.
        intent.putExtra("comeFromDemo", true)
        startActivity(intent)
        finish()
    }

    private fun bindClickListeners() {
        findViewById<AppCompatTextView>(ViewIds.tvNavigate).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.tvSkip).setOnClickListener(this)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_demo
    }

    override fun getCompleteCallback(): CompletionListener? {
        return null
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tvNavigate -> {
                val changeStatus = adDataResponse.changeStatus
                openPlayStore(changeStatus?.playStoreUrl)
            }
            R.id.tvSkip -> {
                openMainActivity()
            }
        }
    }
}
