/*
 * Names a broadcast topic to delete by pairing member auth with an integer group id and a string
 * topic id.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * groupId is an Int but broadcastTopicId is a String, so a caller holding a numeric topic id must
 * turn it into text first.
 */
data class RequestDeleteBroadcastTopic(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,

    @Expose
    @SerializedName("groupId")
    val groupId: Int,

    @Expose
    @SerializedName("broadcastTopicId")
    val broadcastTopicId: String,
)
