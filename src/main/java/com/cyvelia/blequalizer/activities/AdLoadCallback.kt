/*
 * Handles the reply to the server ad request that BaseActivity.loadServerAds sends. A usable reply
 * is turned back into JSON and written to the data file, replacing the old file. Then the optional
 * OnAdLoaded listener is told true. Every other outcome tells it false: no body, null data, the
 * error flag, no ads for the first category, an exception or a network failure.
 */
package com.cyvelia.blequalizer.activities

import android.app.Activity
import app.ads.log.AdLog
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.datalayers.serverad.OnAdLoaded
import com.cyvelia.blequalizer.utils.extensions.deleteDataFile
import com.cyvelia.blequalizer.utils.extensions.writeDataFile
import com.google.gson.GsonBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AdLoadCallback(private val loaded: OnAdLoaded?, private val activity: Activity) : Callback<AdDataResponse?> {
    override fun onResponse(call: Call<AdDataResponse?>, response: Response<AdDataResponse?>) {
        val body = response.body()
        if (body != null) {
            try {
                val data = body.data
                if (data != null) {
                    if (!body.isError) {
                        // If data is an empty list, index 0 throws. The catch below turns that
                        // into adLoad(false).
                        val adsOfThisCategory = data[0].adsOfThisCategory
                        // This is stored before the category check, so the flag changes even when
                        // the call ends up reporting false.
                        AppPref.getInstance().setValue("isStatusChanged", body.changeStatus != null)
                        if (adsOfThisCategory != null) {
                            // The old file is removed before the new JSON is written. The whole
                            // response body is stored, not only the first category.
                            deleteDataFile(activity.baseContext)
                            writeDataFile(
                                activity.baseContext,
                                GsonBuilder().create().toJson(body)
                            )
                            loaded?.adLoad(true)
                        } else {
                            loaded?.adLoad(false)
                        }
                    } else {
                        loaded?.adLoad(false)
                    }
                } else {
                    loaded?.adLoad(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loaded?.adLoad(false)
            }
        } else {
            loaded?.adLoad(false)
        }
    }

    override fun onFailure(call: Call<AdDataResponse?>, t: Throwable) {
        loaded?.adLoad(false)
        // On failure the listener is told first, then the message is logged; a null message is
        // logged as the text "null".
        AdLog.logEvent("error", "" + t.message)
    }

}
