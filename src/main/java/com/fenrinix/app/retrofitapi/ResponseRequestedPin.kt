/*
 * Gson model for a PIN request response, and all three string fields are nullable, so each may be
 * missing from the JSON.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseRequestedPin(

    @Expose
    @SerializedName("tokenId")
    val tokenId: String?,

    @Expose
    @SerializedName("phoneTypeText")
    val phoneTypeText: String?,

    @Expose
    @SerializedName("testOtp")
    val testOtp: String?
)
