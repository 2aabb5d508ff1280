/*
 * Top-level helpers that cache the screen size in global variables, read a stored file from the
 * app's data directory, and show a confirmation dialog for an AdsOfThisCategory entry.
 * setBaseWindowDimensions must run before showNavigateToPlaystoreDialog, because the dialog width
 * is derived from SCREEN_WIDTH.
 */
package com.common.module.utils

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.common.module.R
import com.common.module.model.AdsOfThisCategory
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * File name under the app's dataDir that readDataFromFile opens; it is a var, so reassigning it
 * changes which file is read.
 */
var AD_FILE_NAME: String = "adDataFile"

/**
 * Stays 0 until setBaseWindowDimensions runs, and then holds a snapshot taken at that call.
 */
var SCREEN_WIDTH: Int = 0

var SCREEN_HEIGHT: Int = 0

/**
 * The name text is set even when view is null; a null context makes the !! throw, which the catch
 * swallows, so no image loads.
 */
fun loadImageFromPath(view: ImageView?, path: String?, appName: String?, tvAppName: TextView?, context: Activity?) {
    tvAppName?.text = appName
    if (view != null) {
        try {
            val glide = Glide.with(context!!)
                .load(path)
            // thumbnail(0.2f) first shows a copy at 20% of the full size while the full image
            // loads.
            glide.thumbnail(0.2f).into(view)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}

fun readDataFromFile(context:Context):String{
    try {
        val fileName = "${context.applicationInfo.dataDir}/${AD_FILE_NAME}"
        val file = File(fileName)
        val fileInputStream = FileInputStream(file)
        // The buffer is sized by available() and filled with a single read call.
        val buffer = ByteArray(fileInputStream.available())
        fileInputStream.read(buffer)
        fileInputStream.close()
        return String(buffer)
    }catch (e:IOException){
        e.printStackTrace()
    }
    // A missing file raises FileNotFoundException, which is an IOException, so callers get an
    // empty string.
    return ""
}

fun showNavigateToPlaystoreDialog(context: Activity, adsOfThisCategory: AdsOfThisCategory, playStoreClickListener: View.OnClickListener){
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_navigate_playstore)
    val params = WindowManager.LayoutParams()
    val window: Window? = dialog.window
    if (null != window) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Dialog takes 90% of the screen width
        params.width = SCREEN_WIDTH - (SCREEN_WIDTH / 10)
        window.attributes = params
    }
    val ivAppLogo: AppCompatImageView = dialog.findViewById(R.id.ivAdvAppLogo)
    val tvAppName: AppCompatTextView = dialog.findViewById(R.id.tvAdvAppName)
    val tvAppDetails: AppCompatTextView = dialog.findViewById(R.id.tvAdvDescription)
    val tvYes: AppCompatTextView = dialog.findViewById(R.id.tvYes)
    val tvNo: AppCompatTextView = dialog.findViewById(R.id.tvNo)
    loadImageFromPath(ivAppLogo, adsOfThisCategory.appLogo, adsOfThisCategory.appName, tvAppName, context)
    // The two string resources are joined around the app name with no separator, so any spacing
    // must come from the resources.
    val adsDetails = context.resources.getString(R.string.are_you_sure_you_want_to_open )+ adsOfThisCategory.appName +context.resources.getString(R.string.in_playstore)
    tvAppDetails.text = adsDetails
    tvYes.setOnClickListener {
        // The dialog is dismissed first, then the caller's listener receives tvYes as the clicked
        // view.
        dialog.dismiss()
        playStoreClickListener.onClick(it)
    }
    tvNo.setOnClickListener {
        dialog.dismiss()
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
fun setBaseWindowDimensions(context: Context) {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    display.getSize(size)
    SCREEN_WIDTH = size.x
    // Both globals are overwritten on each call.
    SCREEN_HEIGHT = size.y
}
