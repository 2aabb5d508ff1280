/*
 * Lazily builds and caches one OkHttpClient and three Retrofit instances, then hands out service
 * implementations from them. Each getter or function creates its object on first use and returns
 * the cached one afterwards. All three Retrofit instances share the same client, so its timeouts
 * and interceptor apply to every service. createService and createAdService use the same ad host
 * through separate Retrofit objects, while createConsentService targets a different host on port
 * 8081.
 */
package com.cyvelia.blequalizer.datalayers.retrofit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import java.util.concurrent.TimeUnit

import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

/*
*
* Description: RetroFit2 Provider Class
*
* */
class RetrofitProvider {
    companion object {

        private var okHttpClient: OkHttpClient? = null
        // Body level is set, but the logger drops every message
        private val loggingInterceptor: HttpLoggingInterceptor =
            HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {}
            }).also { it.setLevel(HttpLoggingInterceptor.Level.BODY) }
        private var retrofitConsent: Retrofit? = null
        /**
         * Builds the shared client once, with 60-second connect and read timeouts, and returns the
         * cached instance on later reads.
         */
        private val httpClient: OkHttpClient?
            get() {
                if (okHttpClient == null) {
                    val httpClient = OkHttpClient.Builder()
                    httpClient.connectTimeout(60, TimeUnit.SECONDS)
                    httpClient.readTimeout(60, TimeUnit.SECONDS)
                    httpClient.addInterceptor(loggingInterceptor)
                    okHttpClient = httpClient.build()
                }
                return okHttpClient
            }
        var retrofit: Retrofit? = null
            get() {
                // The setter is private, so the field is null only before the first read; after
                // that the same instance is returned.
                if (field == null) {
                    val retrofitBuilder = Retrofit.Builder()
                    retrofitBuilder.baseUrl("http://ads.example/")
                    retrofitBuilder.client(httpClient)
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
                    field = retrofitBuilder.build()
                }
                return field
            }
            private set
        /**
         * Configured like retrofit, with the same base URL and client, but cached as its own
         * instance.
         */
        private var adRetrofit: Retrofit? = null
            get() {
                if (field == null) {
                    val retrofitBuilder = Retrofit.Builder()
                    retrofitBuilder.baseUrl("http://ads.example/")
                    retrofitBuilder.client(httpClient)
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
                    field = retrofitBuilder.build()
                }
                return field
            }
        private fun retrofitForConsent(): Retrofit? {
            if (retrofitConsent == null) {
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl("http://consent.example:8081/")
                retrofitBuilder.client(httpClient)
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
                retrofitConsent = retrofitBuilder.build()
            }
            return retrofitConsent
        }

        /**
         * api interface builder
         */
        fun <S> createService(serviceClass: Class<S>): S {
            // The getter always builds a Retrofit instance before returning, so the safe call goes
            // on to create and the result is the service proxy.
            return retrofit?.create(serviceClass)!!
        }

        fun <S> createAdService(serviceClass: Class<S>): S {
            return adRetrofit?.create(serviceClass)!!
        }

        fun <S> createConsentService(serviceClass: Class<S>): S {
            // Services made here send their requests to the consent host on port 8081, not the ad
            // host.
            return retrofitForConsent()?.create(serviceClass)!!
        }
    }
}
