/*
 * Checks and requests runtime permissions and shows a custom explanation dialog before the system
 * prompt. A single module-level dialog reference is shared by the show, dismiss and click
 * handlers, so only the most recent dialog is tracked. The caller's allow and skip listeners
 * decide what happens next, for example calling requestPermissions.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ads.log.AdLog
import com.cyvelia.blequalizer.R

/**
 * Set by showPermissionDialog and cleared only by dismissPermissionDialog; the click handlers
 * dismiss the dialog but keep this reference.
 */
private var permissionDialog: Dialog? = null

private fun findFirstDeniedPermission(context: Context, permissions: Array<String>): String {
    for (permission in permissions) {
        val res = context.let { ContextCompat.checkSelfPermission(it, permission) }
        if (res != PackageManager.PERMISSION_GRANTED) {
            return permission
        }
    }
    // An empty string means every permission is granted; callers test for it with
    // TextUtils.isEmpty.
    return ""
}

fun hasPermission(context: Context, permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun shouldShowPermissionRationale(activity: Activity, permissions: Array<String>): Boolean {
    var showRationale = false
    // Before API 23 permissions are granted at install, so this stays false. From API 23 on, only
    // the first denied permission is asked about.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val deniedPermission = findFirstDeniedPermission(activity, permissions)
        if (!TextUtils.isEmpty(deniedPermission) &&
            activity.shouldShowRequestPermissionRationale(deniedPermission)
        ) {
            showRationale = true
        }
    }
    return showRationale
}

fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(
                context,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
    }
    return true
}

fun dismissPermissionDialog() {
    try {
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog!!.dismiss()
        }
        // The event is logged and the reference cleared even when no dialog was showing, so this
        // can be called unconditionally.
        AdLog.logEvent("hideDialogWhenDeniedPermission", "dismiss")
        permissionDialog = null
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Results arrive in the activity's onRequestPermissionsResult with the same request code.
 */
fun requestPermissions(activity: Activity, permissions: Array<out String>, requestCode: Int) {
    ActivityCompat.requestPermissions(
        activity,
        permissions,
        requestCode
    )
}

fun showPermissionDialog(
    activity: Activity,
    requestMessage: String,
    purposeMessage: String,
    allowClickListener: View.OnClickListener,
    skipClickListener: View.OnClickListener
) {
    permissionDialog = Dialog(activity)
    permissionDialog!!.setContentView(R.layout.dialog_external_permisions)
    val wmlp = WindowManager.LayoutParams()
    val window = permissionDialog!!.window
    if (window != null) {
        wmlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wmlp.width = MATCH_PARENT
        wmlp.height = WRAP_CONTENT
        // Integer division reserves a tenth of the stored width; for example, 1080 px leaves 972
        // px for the dialog.
        val reservedSpace = EqualizerState.getScreenWidth() / 10
        wmlp.width = EqualizerState.getScreenWidth() - reservedSpace
        window.attributes = wmlp
    }
    val cvMain: CardView = permissionDialog!!.findViewById(R.id.cvMain)
    val tvAllow = permissionDialog!!.findViewById<AppCompatTextView>(R.id.tvAllow)
    val tvSkip = permissionDialog!!.findViewById<AppCompatTextView>(R.id.tvSkip)
    val tvPermissionTitle =
        permissionDialog!!.findViewById<AppCompatTextView>(R.id.tvPermissionTitle)
    val tvPermissionMessage =
        permissionDialog!!.findViewById<AppCompatTextView>(R.id.tvPermissionMessage)
    tvPermissionTitle.text = requestMessage
    tvPermissionMessage.text = purposeMessage
    val slideAnimation = AnimationUtils.loadAnimation(
        activity, R.anim.slide_out_bottom_coustom
    )
    cvMain.startAnimation(slideAnimation)
    // With cancelling disabled, back and outside taps do nothing, so only the two buttons close
    // the dialog.
    permissionDialog!!.setCancelable(false)
    tvAllow.setOnClickListener {
        onAllowClicked(allowClickListener, it)
    }

    tvSkip.setOnClickListener {
        onSkipClicked(activity, cvMain, skipClickListener, it)
    }
    permissionDialog!!.show()
}

private fun hideDialogAfterAnimation() {
    permissionDialog!!.dismiss()
}

private fun onAllowClicked(
    allowClickListener: View.OnClickListener,
    v: View?
) {
    // The dialog is dismissed before the callback, so the listener can open the system permission
    // prompt without this dialog on top.
    permissionDialog!!.dismiss()

    allowClickListener.onClick(v)
}

private fun onSkipClicked(
    activity: Activity,
    cvMain: CardView,
    skipClickListener: View.OnClickListener,
    v: View?
) {
    val slideAnimation = AnimationUtils.loadAnimation(
        activity, R.anim.fade_out_transit
    )
    cvMain.startAnimation(slideAnimation)
    // Handler() binds to the current thread's looper; this runs from a click listener, so the
    // delayed dismiss runs on the main thread.
    val handler = Handler()
    // dismiss once the fade-out animation has run
    handler.postDelayed({
        hideDialogAfterAnimation()
    }, 206)
    // The skip callback runs at once, while the dialog is still fading out, not after it closes.
    skipClickListener.onClick(v)
}
