/*
 * Identifies a group location to delete by its group id and location id, sent with member auth as
 * one JSON object.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * Both ids are Long, unlike the Int group id in RequestDeleteBroadcastTopic, so values beyond the
 * Int range still fit.
 */
data class RequestDeleteGroupLocation(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,

    @Expose
    @SerializedName("groupId")
    val groupId: Long,

    @Expose
    @SerializedName("groupLocationId")
    val groupLocationId: Long,

    )
