/*
 * Gson request body pairing the member auth model, sent under the JSON key "auth", with an integer
 * groupId.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestGetCurtainStats(
    @Expose
    @SerializedName("auth") val authModel: AuthMemberModel
    , @Expose
    @SerializedName("groupId") val groupId : Int
)
