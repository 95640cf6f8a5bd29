/*
 * Describes a home location group as one JSON object: auth, active flag, name and address are
 * required, while city, country, state, zip and both coordinates may be null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestCreateHomeLocGroup(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,

    @Expose
    @SerializedName("isActive")
    val isActive: Boolean,

    @Expose
    @SerializedName("cityId")
    val cityId: String?,

    @Expose
    @SerializedName("country")
    val country: String?,

    @Expose
    @SerializedName("name")
    val name: String,

    @Expose
    @SerializedName("locLat")
    val latitude: Double?,

    @Expose
    @SerializedName("locLong")
    val longitude: Double?,

    @Expose
    @SerializedName("stateShort")
    val stateShort: String?,

    @Expose
    @SerializedName("address")
    val address: String,

    @Expose
    @SerializedName("zip")
    val zip: String?,
)
