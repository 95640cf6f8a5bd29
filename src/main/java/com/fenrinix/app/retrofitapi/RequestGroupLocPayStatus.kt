/*
 * Gson request body with a nullable auth model and a required integer groupLocId, which is always
 * present in the JSON.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestGroupLocPayStatus(

    @Expose
    @SerializedName("auth") val authModel: AuthMemberModel?,
    @Expose
    @SerializedName("groupLocId") val groupLocId: Int
)
