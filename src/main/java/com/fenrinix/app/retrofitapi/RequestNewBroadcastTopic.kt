/*
 * Gson request body with the auth model, a name and an integer groupId.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * colorCode is a String, so Gson passes through whatever text the caller supplies without checking
 * its format.
 */
data class RequestNewBroadcastTopic(
    @Expose
    @SerializedName("auth") val authModel: AuthMemberModel,
    @Expose
    @SerializedName("name") val name: String
    , @Expose
    @SerializedName("groupId") val groupId: Int
    , @Expose
    @SerializedName("colorCode") val colorCode: String
)
