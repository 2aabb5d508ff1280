package app.equalizer.callback

import com.common.module.model.Consent

/**
 * Reacts to a consent dialog's choices: ad personalization, the privacy policy, dismissal and ad
 * removal.
 */
interface ConsentManager {
    fun onNonPersonalizedClicked(completionListener: CompletionListener)
    fun onPersonalizedClicked(completionListener: CompletionListener)
    fun onPrivacyPolicyClicked(consent: Consent)
    fun onConsentDialogClosed()
    fun onRemoveAdsClicked()
}
