/*
 * Gson request body that sends a group's topic memberships, along with member auth and an integer
 * device type.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * memberships is serialized as a JSON array of BroadcastTopicMembership objects under the key
 * memberships.
 */
data class RequestBroadcastTopicSubscriptions(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,
    @Expose
    @SerializedName("groupId")
    val groupId: Int,
    @Expose
    @SerializedName("deviceApnType")
    val deviceApnType: Int,
    @Expose
    @SerializedName("memberships")
    val memberships: List<BroadcastTopicMembership>
)
