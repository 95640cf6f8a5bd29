/*
 * Gson request body that sends member auth, an ISO string and an integer product id.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * A Kotlin caller that leaves out productId sends 0; auth and iso may be null.
 */
data class RequestBroadcastPremiumUpgradeOfferings(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel?,
    @Expose
    @SerializedName("iso")
    val iso: String?,
    @Expose
    @SerializedName("productId")
    val productId: Int = 0
)
