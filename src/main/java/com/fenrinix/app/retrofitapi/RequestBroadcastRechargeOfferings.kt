/*
 * Gson request body that holds only member auth and an ISO string, both of which may be null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestBroadcastRechargeOfferings (
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel?,
    @Expose
    @SerializedName("iso")
    val iso: String?
)
