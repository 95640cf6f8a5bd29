/*
 * Gson request body that pairs member auth with a group id and an ISO string under the keys auth,
 * groupId and iso.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * Every field is nullable, and groupId is a Long here, unlike the Int group ids in the other
 * requests.
 */
data class RequestBroadcastAccountStatus (
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel?,
    @Expose
    @SerializedName("groupId")
    val groupId: Long?,
    @Expose
    @SerializedName("iso")
    val iso: String?
)
