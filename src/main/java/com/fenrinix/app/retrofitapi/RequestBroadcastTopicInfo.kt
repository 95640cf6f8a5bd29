/*
 * Gson request body that names one broadcast topic within a group, with a String topic id next to
 * an Int group id.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestBroadcastTopicInfo(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,
    @Expose
    @SerializedName("groupId")
    val groupId: Int,
    @Expose
    @SerializedName("broadcastTopicId")
    val broadcastTopicId: String
)
