/*
 * Sends a GPS profile id and an integer status, together with member auth, as one Gson-serialized
 * JSON object.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * status is a plain Int with no range check here, so whatever value the caller passes goes out
 * under "status" unchanged.
 */
data class RequestGPSAutoConnectStatus(

    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,

    @Expose
    @SerializedName("gpsProfileId")
    val gpsProfileId: String,

    @Expose
    @SerializedName("status")
    val status: Int,

)
