package app.equalizer.callback

import com.common.module.model.Consent

/**
 * Consent flow hooks; request and check report back through a CompletionListener.
 */
interface ConsentManager {
    fun requestConsent(completionListener: CompletionListener)
    fun checkConsent(completionListener: CompletionListener)
    fun applyConsent(consent: Consent)
    fun onStart2()
    fun reset()
}
