/*
 * Retrofit callback for postConsentSelection that ignores both success and failure, so the consent
 * report is sent without waiting.
 */
package com.cyvelia.blequalizer.activities

import com.common.module.model.ConsentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class NoOpConsentCallback : Callback<ConsentResponse?> {
    override fun onResponse(call: Call<ConsentResponse?>, response: Response<ConsentResponse?>) {
    }

    override fun onFailure(call: Call<ConsentResponse?>, t: Throwable) {
    }

}
