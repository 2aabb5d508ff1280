/*
 * Shows the rate-app and ad-free offers as one shared confirm dialog that differs only in its
 * layout. Both layouts must contain tvOkay and tvCancel.
 */
package com.module.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.utils.SCREEN_WIDTH
import com.module.R

fun Activity.showRateAppDialog(onClickListener: View.OnClickListener) {
    showConfirmDialog(this, R.layout.dialog_rate_app, onClickListener)
}

fun Activity.showDialogBuyAdFree(onClickListener: View.OnClickListener) {
    showConfirmDialog(this, R.layout.dialog_buy_ad_free, onClickListener)
}

/**
 * The positive button passes the clicked view on and closes the dialog; cancel only closes it.
 */
private fun showConfirmDialog(activity: Activity, layoutId: Int, onClickListener: View.OnClickListener) {
    val dialog = Dialog(activity)
    dialog.setContentView(layoutId)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is 90% of SCREEN_WIDTH with integer division. For example, 1080 - 108 = 972
        // px, and 1085 - 108 = 977 px.
        layoutParams.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }
    dialog.findViewById<AppCompatTextView>(R.id.tvOkay).setOnClickListener {
        // The listener runs before the dialog is cancelled, so it sees the dialog still open.
        onClickListener.onClick(it)
        dialog.cancel()
    }
    // Cancel closes the dialog without ever calling the listener.
    dialog.findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener { dialog.cancel() }
    dialog.show()
}
