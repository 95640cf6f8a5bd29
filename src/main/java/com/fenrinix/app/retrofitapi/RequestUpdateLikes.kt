/*
 * Request body for liking or unliking a global message, serialized by Gson.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * The Kotlin property isUnlike is written under the key "unlike". Because it is an Int rather than
 * a Boolean, Gson emits it as a number, not as true or false.
 */
data class RequestUpdateLikes(@Expose
                              @SerializedName("auth")
                              val authModel: AuthMemberModel,
                              @Expose
                              @SerializedName("globalMessageId")
                              val globalMessageId: String,
                              @Expose
                              @SerializedName("unlike")
                              val isUnlike: Int)
