/*
 * Bundles member auth with a place id and a phone number into one JSON object through Gson.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestCheckEstablishment(

    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,

    @Expose
    @SerializedName("placeId")
    val placeId: String,

    @Expose
    @SerializedName("phone")
    val phone: String,

    )
