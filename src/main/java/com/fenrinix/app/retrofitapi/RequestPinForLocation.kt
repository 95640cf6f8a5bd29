/*
 * Holds the JSON body that asks for a PIN tied to a place, sending member auth, a phone and its
 * type, the chosen verification method, map details, and the place's address parts and
 * coordinates. Latitude, longitude and the IDs are strings, so callers format numbers before
 * building it.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * auth is the only non-null property; the businessCategory key is filled from types, a mutable
 * list that may be null.
 */
data class RequestPinForLocation(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,

    @Expose
    @SerializedName("phone")
    val phone: String?,

    @Expose
    @SerializedName("country")
    val country: String?,

    @Expose
    @SerializedName("state")
    val state: String?,

    @Expose
    @SerializedName("stateShortName")
    val stateShortName: String?,

    @Expose
    @SerializedName("cityId")
    val cityId: String?,

    @Expose
    @SerializedName("locality")
    val locality: String?,

    @Expose
    @SerializedName("subLocality")
    val subLocality: String?,

    @Expose
    @SerializedName("postalTown")
    val postalTown: String?,

    @Expose
    @SerializedName("address")
    val address: String?,

    @Expose
    @SerializedName("zip")
    val zip: String?,

    @Expose
    @SerializedName("latitude")
    val latitude: String?,

    @Expose
    @SerializedName("longitude")
    val longitude: String?,

    @Expose
    @SerializedName("phoneType")
    val phoneType: String?,

    @Expose
    @SerializedName("mapLocationId")
    val mapLocationId: String?,

    @Expose
    @SerializedName("verifyMethod")
    val verifyMethod: String?,

    @Expose
    @SerializedName("mapServiceProvider")
    val mapServiceProvider: String?,

    @Expose
    @SerializedName("businessCategory")
    val types: MutableList<String>?
)
