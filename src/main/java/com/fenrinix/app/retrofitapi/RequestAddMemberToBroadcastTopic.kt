/*
 * Request body that Gson writes as JSON: the member auth model under "auth", an Int groupId, a
 * broadcastTopicId string and a deviceApnType Int. All of them are non-null, so none is dropped as
 * null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestAddMemberToBroadcastTopic(
        @field:Expose
        @field:SerializedName("auth")
        val authModel: AuthMemberModel,
        @field:Expose
        @field:SerializedName("groupId")
        val groupId: Int,
        @field:Expose
        @field:SerializedName("broadcastTopicId")
        val broadcastTopicId: String,
        @field:Expose
        @field:SerializedName("deviceApnType")
        val deviceApnType: Int
)
