/*
 * Routes each Retrofit result to one of three abstract handlers, chosen by the status string in
 * the response body. Either result wrapper type supplies status and errMsg; "success" calls
 * onSuccess with the whole response, "exception" calls onError with the messages, and any other
 * outcome, including a transport failure, calls onFailure().
 */
package com.fenrinix.app.retrofitapi

import android.app.Activity
import android.util.Log

import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RetrofitCallback<T>(val context: Activity? = null, val isRetry: Boolean = false) : Callback<T> {

    private var retryCount: Int = 0

    companion object {
        private const val TOTAL_RETRIES = 3
        private val TAG: String = RetrofitCallback::class.java.name
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        try {
            Log.d(TAG, "retrofit onResponse")
            // Starting empty means a null body, or a body of another type, matches no case and
            // reaches onFailure().
            var status = ""
            var msg: List<String>? = null
            if (response.body() is APICallBackResult<*>) {
                val result = response.body() as APICallBackResult<T>
                status = result.status ?: ""
                msg = result.errMsg
            } else if (response.body() is APICallBackResultList<*>) {
                val result = response.body() as APICallBackResultList<T>
                status = result.status ?: ""
                msg = result.errMsg
            }
            when {
                // Matching ignores case, so "SUCCESS" also reaches onSuccess.
                status.equals("success", ignoreCase = true) -> {
                    Log.d(TAG, "retrofit Successful")
                    onSuccess(response)
                }
                status.equals("exception", ignoreCase = true) -> {
                    Log.e(TAG, "retrofit exception")
                    onError(msg)
                }
                else -> onFailure()
            }
        } catch (e: Exception) {
            // Exceptions from reading the body or from the handlers are logged here and not
            // rethrown.
            Log.e(TAG, "EXCEPTION", e)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // The throwable is dropped, so transport errors share the same handler as an unrecognised
        // status.
        onFailure()

    }

    abstract fun onSuccess(response: Response<T>)
    abstract fun onFailure()
    abstract fun onError(apiError: List<String>?)
}
