/*
 * Gson request body with non-null member auth and an Int group id, the same fields as
 * RequestBroadcastTopicMemberships.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestBroadcastTopics(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,
    @Expose
    @SerializedName("groupId")
    val groupId: Int
)
