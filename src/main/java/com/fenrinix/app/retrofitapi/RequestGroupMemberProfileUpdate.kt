/*
 * Gson request body that sends the auth model and a group id as a String, alongside three optional
 * profile values.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * picUrl, quote and displayName are nullable, so each can be left out of the JSON independently
 * under Gson's default settings.
 */
data class RequestGroupMemberProfileUpdate(

    @Expose
    @SerializedName("auth") val authModel: AuthMemberModel,
    @Expose
    @SerializedName("groupId") val groupId: String,
    @Expose
    @SerializedName("picUrl") val picUrl: String?,
    @Expose
    @SerializedName("quote") val quote: String?,
    @Expose
    @SerializedName("displayName") val displayName: String?
)
