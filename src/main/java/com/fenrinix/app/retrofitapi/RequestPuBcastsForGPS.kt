/*
 * Carries the JSON body of a request for broadcasts near a position, built by Gson from the
 * fields' serialized names.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * Every field except messageIds defaults to null, so the caller passes only what it has, and Gson
 * by default omits null fields. messageIds has no default and must always be given, even as an
 * empty list. lattitude goes out as "lat" and sinceTime as "sinceTimeStamp".
 */
data class RequestPuBcastsForGPS(
        @Expose
        @SerializedName("auth")
        val authModel: AuthMemberModel? = null,
        @Expose
        @SerializedName("lat")
        val lattitude: Double? = null,
        @Expose
        @SerializedName("lng")
        val longitude: Double? = null,
        @Expose
        @SerializedName("infoType")
        val infoType: String? = null,
        @Expose
        @SerializedName("sinceTimeStamp")
        val sinceTime: Long? = null,
        @Expose
        @SerializedName("cityId")
        val cityId: String? = null,
        @Expose
        @SerializedName("stateCode")
        val stateCode: String? = null,
        @Expose
        @SerializedName("likesMessageIds")
        val messageIds: List<String>)
