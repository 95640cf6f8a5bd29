/*
 * Price model; the JSON key curr fills currencyDisplay, and every field is nullable so absent keys
 * read as null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Cost(
    @Expose @SerializedName("amount") val amount: Float?,
    @Expose @SerializedName("curr") val currencyDisplay: String?,
    @Expose @SerializedName("currencyCode") val currencyCode: String?
)
