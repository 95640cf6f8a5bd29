/*
 * Gson request body pairing the auth model with a groupId, which is a String here rather than a
 * number.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestKeyContactsForGroup(

    @Expose
    @SerializedName("auth") val authModel: AuthMemberModel,
    @Expose
    @SerializedName("groupId") val groupId: String
)
