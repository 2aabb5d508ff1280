/*
 * Declares the Retrofit HTTP calls for posting a consent choice, fetching ad data by app key and
 * fetching privacy-policy consent. RetrofitProvider supplies the base URL and Gson conversion for
 * each Call.
 */
package com.cyvelia.blequalizer.datalayers.retrofit

import com.common.module.model.AdDataResponse
import com.common.module.model.Consent
import com.common.module.model.ConsentResponse

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/*
*
* Description: RetroFit2 Interface
*
* */
interface ApiInterface {
    @POST("consent/policy-button")
    fun postSelection(@Body params: HashMap<String, Any>): Call<ConsentResponse>

    /**
     * The leading slash resolves the path from the host root, which drops any path in the base
     * URL.
     */
    @GET("/app/getAds")
    fun getServerAdsUsingAppKey(@Query("appKey") appKey: String?): Call<AdDataResponse?>

    @GET("/consent/privacy-policy")
    fun getConsent(@QueryMap params: HashMap<String, Any>): Call<Consent>
}
