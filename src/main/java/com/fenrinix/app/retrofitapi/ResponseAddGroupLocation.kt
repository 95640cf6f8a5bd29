/*
 * Response that Gson parses after a group location is added, reading the JSON keys named in
 * SerializedName.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Coordinates arrive as strings, not numbers. webUrl, zipcode and storeCode are nullable, so a
 * null or missing key leaves them null.
 */
data class ResponseAddGroupLocation(
    @Expose
    @SerializedName("groupLocationId")
    val groupLocationId: Long,
    @Expose
    @SerializedName("lat")
    val lat: String,
    @Expose
    @SerializedName("lng")
    val lng: String,
    @Expose
    @SerializedName("address")
    val address: String,
    @Expose
    @SerializedName("webUrl")
    val webUrl: String?,
    @Expose
    @SerializedName("zipcode")
    val zipcode: String?,
    @Expose
    @SerializedName("storeCode")
    val storeCode: String?

)
