/*
 * Finishes BaseActivity.fetchPrivacyPolicy. A reply stores its body, even a null one, as the
 * current consent and asks the listener to refresh. Both paths clear the activity's in-progress
 * flag, but a failure skips the refresh.
 */
package com.cyvelia.blequalizer.activities

import app.equalizer.callback.RefreshListener
import com.common.module.model.Consent
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PrivacyCallback(private val privacy: RefreshListener, private val baseActivity: BaseActivity) : Callback<Consent?> {
    override fun onResponse(call: Call<Consent?>, response: Response<Consent?>) {
        EqualizerState.setConsent(response.body())
        privacy.onRefresh()
        baseActivity.setConsentInProgress(false)

    }

    override fun onFailure(call: Call<Consent?>, t: Throwable) {
        baseActivity.setConsentInProgress(false)
    }

}
