/*
 * Gson request body carrying the auth member model and a Long group id, both nullable; with Gson's
 * default settings, null fields are left out of the JSON.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestGroupAdminSettings(


    @Expose
    @SerializedName("auth") val authModel: AuthMemberModel?,
    @Expose
    @SerializedName("groupId") val groupId: Long?
)
