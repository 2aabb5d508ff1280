/*
 * Builds and shows the app's modal dialogs: permission prompts, a general confirm dialog,
 * connectivity and update notices, the save-equalizer name prompt, the pending-purchase notice and
 * the user-consent screen. Each function inflates a layout into a new Dialog, most then set the
 * window to nine tenths of the width stored in EqualizerState, wire the buttons and call show.
 * Where a caller's listener or action is given, the confirm button runs it and then closes the
 * dialog, while cancel or close buttons only close it. The consent dialog instead forwards each
 * choice to a ConsentManager and reports closing through onConsentDialogClosed.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.equalizer.ViewIds
import app.equalizer.callback.CompletionListener
import app.equalizer.callback.ConsentManager
import app.equalizer.callback.MessageListener
import com.common.module.model.Consent
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.utils.extensions.EqualizerState.getScreenWidth

fun showPermissionDialog(context: Context?, permissionTitle: String, permissionMessage: String,
                         onClickListener: View.OnClickListener) {
    // context!! throws NullPointerException on a null context before anything is shown.
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.dialog_external_permisions)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        // Copying the window's current attributes first keeps its other settings, so only width
        // and height change when window.attributes is assigned back. With no window, the layout's
        // own size is kept.
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Unlike the other sized dialogs here, this one fills the screen in both directions, and
        // the transparent window background leaves only what the layout itself draws visible.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
    }
    val tvAllow = dialog.findViewById<TextView>(R.id.tvAllow)
    val tvSkip = dialog.findViewById<TextView>(R.id.tvSkip)
    val tvPermissionTitle = dialog.findViewById<TextView>(R.id.tvPermissionTitle)
    val tvPermissionMessage = dialog.findViewById<TextView>(R.id.tvPermissionMessage)

    tvPermissionTitle.text = permissionTitle
    tvPermissionMessage.text = permissionMessage

    // The caller's listener receives the Allow view first, then cancel closes the dialog; Skip
    // only closes it.
    tvAllow.setOnClickListener {
        onClickListener.onClick(it)
        dialog.cancel()
    }

    tvSkip.setOnClickListener { dialog.cancel() }

    dialog.show()
}


fun showMultiPurposeDialog(context: Context?, drawableId: Int?, titleText: String, descriptionText: String?,
                           onClickListener: View.OnClickListener, okButtonText: String?) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.dialog_multi_purpose)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // This overwrites the MATCH_PARENT set two lines above. The width becomes nine tenths of
        // the stored screen width using integer division, so 1080 gives 1080 - 108 = 972 and 1079
        // gives 1079 - 107 = 972. The stored width reads 0 until EqualizerState.setScreenWidth
        // runs.
        layoutParams.width = getScreenWidth() - getScreenWidth() / 10
        window.attributes = layoutParams
    }
    val ivTitle = dialog.findViewById<ImageView>(R.id.ivTitle)
    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
    val tvDesc = dialog.findViewById<TextView>(R.id.rvList)
    val cancelButton = dialog.findViewById<TextView>(R.id.tvCancel)
    val okButton = dialog.findViewById<TextView>(R.id.tvOkay)
    // A null drawableId hides the image with GONE, so it takes no layout space.
    if (drawableId != null) {
        ivTitle.setImageResource(drawableId)
    } else {
        ivTitle.visibility = View.GONE
    }
    tvTitle.text = titleText
    tvDesc.text = descriptionText
    // A null okButtonText leaves the button text from the layout unchanged.
    if (okButtonText != null) {
        okButton.text = okButtonText
    }
    okButton.setOnClickListener {
        onClickListener.onClick(it)
        dialog.cancel()
    }
    cancelButton.setOnClickListener { dialog.cancel() }
    dialog.show()
}

fun Context.showInternetConnectionDialog() {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_internet_connection)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = getScreenWidth() - getScreenWidth() / 10
        window.attributes = layoutParams
    }

    // The close icon is the only wired control; setCancelable is never turned off here, so a back
    // press also closes the dialog.
    dialog.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
    dialog.show()
}

/**
 * The receiver Context creates the dialog and supplies the error strings, while the context
 * parameter is used only to open the database.
 */
fun Context.showDialogWhenUserWantToSaveEqualizer(context: Context, onEqualizerSaveInterface: MessageListener) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_save_equalizer_effect)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = getScreenWidth() - getScreenWidth() / 10
        window.attributes = layoutParams
    }
    // With cancelling off, back presses and outside touches do nothing; the dialog closes only
    // through Save with an unused name, or through Cancel.
    dialog.setCancelable(false)
    val edtEffectName = dialog.findViewById<AppCompatEditText>(R.id.edtEffectName)


    dialog.findViewById<AppCompatTextView>(ViewIds.tvSaveEqualizer).setOnClickListener {
        // Trimming makes a name of only spaces count as empty, and "  Rock " is both checked and
        // returned as "Rock".
        val effectName = edtEffectName.text.toString().trim()
        if (effectName.isNotEmpty()) {

            // The lookup returns its answer directly, inside the click handler, on the thread that
            // delivers the click.
            val isEffectExist = EqualizerDatabase.getInstance(context).getEffectDao().hasEffectNamed(effectName)


            // A taken name shows an error on the field and keeps the dialog open, so the user can
            // type another.
            if (isEffectExist) {
                edtEffectName.error = getString(R.string.equalizer_already_exists_msg)
            } else {
                // The listener gets the trimmed name before the dialog closes.
                onEqualizerSaveInterface.onMessage(effectName)
                dialog.dismiss()
            }
        } else {
            edtEffectName.error = getString(R.string.please_enter_effect_name)
        }
    }

    // Cancel closes the dialog without calling the listener.
    dialog.findViewById<AppCompatTextView>(ViewIds.tvCancelSaveEqualizer).setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}

fun showNavigateToSettingsDialog(context: Context?, onClickListener: View.OnClickListener) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.layout_dialog_for_navigate_to_setting_screen)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = getScreenWidth() - getScreenWidth() / 10
        window.attributes = layoutParams
    }
    val cancelButton = dialog.findViewById<TextView>(R.id.tvCancel)
    val okButton = dialog.findViewById<TextView>(R.id.tvOkay)

    okButton.setOnClickListener {
        onClickListener.onClick(it)
        dialog.cancel()
    }
    cancelButton.setOnClickListener { dialog.cancel() }
    dialog.show()
}

/**
 * Fills the consent layout from consent.data.account and routes each button to the matching
 * ConsentManager method, passing completionListener to the two consent choices.
 */
fun Context.showUserConsentDialog(cancellable: Boolean, completionListener: CompletionListener?, consent: Consent, consentClick: ConsentManager) {
    val euConsentDialog = Dialog(this, R.style.TransparentBackground)
    // Android requires the title feature to be requested before setContentView, so this order is
    // fixed.
    euConsentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    euConsentDialog.setContentView(R.layout.dialog_user_consent)
    // When cancellable is false, a back press cannot close the dialog, leaving only its buttons.
    euConsentDialog.setCancelable(cancellable)
    val tvTitle = euConsentDialog.findViewById<TextView>(R.id.tvTitle)
    val tvCare = euConsentDialog.findViewById<TextView>(R.id.tvCare)
    val btnNonPersonalize = euConsentDialog.findViewById<TextView>(R.id.tvNonPersonalize)
    val tvAskToContinue = euConsentDialog.findViewById<TextView>(R.id.tvAskToContinue)
    val tvDesc = euConsentDialog.findViewById<TextView>(R.id.tvDesc)
    val btnLearnMore = euConsentDialog.findViewById<TextView>(R.id.tvLearnMore)
    val tvPrivacyTitle = euConsentDialog.findViewById<TextView>(R.id.tvPrivacyTitle)
    val btnConfirm = euConsentDialog.findViewById<TextView>(R.id.tvContinue)
    val btnInApp = euConsentDialog.findViewById<TextView>(R.id.tvInApp)
    val cvNonPersonalize = euConsentDialog.findViewById<CardView>(R.id.cvNonPersonalize)
    val cvInApp = euConsentDialog.findViewById<CardView>(R.id.cvInApp)

    // If data or account is null, every view keeps the text from the layout and both optional
    // cards stay visible.
    consent.data?.let { data ->
        val account = data.account
        if (account != null) {
            btnLearnMore.paintFlags = btnLearnMore.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // An empty or null button3 hides the whole in-app card; a non-empty one becomes its
            // text. button2 controls the non-personalized card the same way below.
            if (TextUtils.isEmpty(account.button3)) {
                cvInApp.visibility = View.GONE
            }
            if (TextUtils.isEmpty(account.button2)) {
                cvNonPersonalize.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(account.button3)) {
                btnInApp.text = account.button3
            }
            tvTitle.text = account.title
            tvCare.text = account.careData
            tvAskToContinue.text = account.askContinueData
            tvDesc.text = account.description
            if (!TextUtils.isEmpty(account.button2)) {
                btnNonPersonalize.text = account.button2
            }
            val learnMore = account.learnMore
            if (!learnMore.isNullOrEmpty()) {
                // learnMore holds the privacy title and the link text separated by '#'
                learnMore.split("#".toRegex()).toTypedArray().let { learnMores ->
                    tvPrivacyTitle.text = learnMores[0]
                    btnLearnMore.text = learnMores[1]
                }
            }
            // Continue takes button1 with no emptiness check, unlike button2 and button3.
            btnConfirm.text = account.button1
        }
    }

    // Continue closes the dialog before onPersonalizedClicked. The non-personalized button calls
    // onNonPersonalizedClicked first and closes afterwards.
    btnConfirm?.setOnClickListener {
        euConsentDialog.cancel()
        consentClick.onPersonalizedClicked(completionListener!!)
    }

    btnNonPersonalize?.setOnClickListener {
        consentClick.onNonPersonalizedClicked(completionListener!!)
        euConsentDialog.cancel()
    }

    // The in-app button closes the dialog before onRemoveAdsClicked and passes no completion
    // listener.
    btnInApp?.setOnClickListener {
        euConsentDialog.cancel()
        consentClick.onRemoveAdsClicked()
    }

    btnLearnMore?.setOnClickListener {
        // Learn more passes the whole Consent object.
        consentClick.onPrivacyPolicyClicked(consent)
    }
    // The receiver must be an Activity or the cast throws ClassCastException. When the activity is
    // finishing, the dialog is never shown, so none of its listeners can fire.
    if (!(this as Activity).isFinishing) {
        euConsentDialog.show()
    }
    // cancel() also dismisses, so onConsentDialogClosed runs after every button that closes the dialog and
    // after a back press when cancellable. Learn more leaves the dialog open.
    euConsentDialog.setOnDismissListener {
        consentClick.onConsentDialogClosed()
    }
}

/**
 * Not cancelable, so tvBuy is the only way to close it, and it dismisses without calling anything
 * else.
 */
fun showBuyAdFreePendingDialog(context: Context) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_buy_adfree_pending)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = getScreenWidth() - getScreenWidth() / 10
        window.attributes = layoutParams
    }
    dialog.setCancelable(false)

    dialog.findViewById<AppCompatTextView>(R.id.tvBuy).setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}

fun Context.showDialogForCheckUpdate() {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_app_update_check)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = getScreenWidth() - getScreenWidth() / 10
        window.attributes = layoutParams
    }
    val tvUpdateNow = dialog.findViewById<TextView>(R.id.tvUpdateNow)
    val ivClose = dialog.findViewById<AppCompatImageView>(R.id.ivClose)

    // openPlayStore runs on this same Context before the dialog is cancelled.
    tvUpdateNow.setOnClickListener {
        openPlayStore()
        dialog.cancel()
    }
    ivClose.setOnClickListener { dialog.cancel() }
    // Outside touches no longer close the dialog, but a back press still does, because it stays
    // cancelable.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}
