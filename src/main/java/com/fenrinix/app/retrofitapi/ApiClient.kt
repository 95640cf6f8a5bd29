/*
 * Builds the Retrofit instance for the web API: an OkHttp client with 30-second timeouts, a
 * version-header interceptor, a decrypting interceptor and a Gson converter that keeps nulls.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.GsonBuilder
import com.fenrinix.webapi.requestinterfaces.ApiUtils
import com.fenrinix.webapi.requestinterfaces.RetrofitClient
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {

        private var baseURL = ApiUtils.LOCAL_SERVER ?: "https://www.service.example/"
        /**
         * The getter builds a new OkHttpClient and Retrofit on every read, so nothing is cached
         * and each client gets its own connection pool.
         */
        val client: Retrofit
            get() {

                val httpClient = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)

                val versionCode = 32L
                val versionName = "1.10"

                httpClient.addInterceptor(
                    Interceptor { chain ->

                        chain.proceed(
                            chain.request().newBuilder()
                                .addHeader("X-APP-Build-Number", versionCode.toString())
                                .addHeader("X-APP-Version", versionName.toString())
                                .build()
                        )
                    }
                )

                // Interceptors run in the order added, so the version headers are already on the
                // request when DecryptInterceptor sees it.
                httpClient.addInterceptor(RetrofitClient.DecryptInterceptor())

                // With serializeNulls, a Cost whose amount is null is sent as "amount":null
                // instead of dropping the key.
                val gson = GsonBuilder().serializeNulls().create()
                return Retrofit.Builder().baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient.build()).build()
            }
    }
}
