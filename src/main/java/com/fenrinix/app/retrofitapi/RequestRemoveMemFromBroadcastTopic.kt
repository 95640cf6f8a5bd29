/*
 * Request body for removing a member from a broadcast topic. Gson writes each property under the
 * key given in its SerializedName.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * Every property carries Expose, so Gson writes all four even when it is built to skip unexposed
 * fields. groupId and deviceApnType go out as JSON numbers and broadcastTopicId as a string.
 */
data class RequestRemoveMemFromBroadcastTopic(@Expose
                                              @SerializedName("auth")
                                              val authModel: AuthMemberModel,
                                              @Expose
                                              @SerializedName("groupId")
                                              val groupId: Int,
                                              @Expose
                                              @SerializedName("broadcastTopicId")
                                              val broadcastTopicId: String,
                                              @Expose
                                              @SerializedName("deviceApnType")
                                              val deviceApnType: Int)
