/*
 * Request body for renaming a broadcast topic and setting its color code. Gson turns it into JSON
 * using the SerializedName keys.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * All five properties are exposed. newName, colorCode and broadcastTopicId are written as strings
 * and groupId as a number, while the auth model is nested as an object under "auth".
 */
data class RequestRenameBroadcastTopic(@Expose
                                       @SerializedName("auth")
                                       val authModel: AuthMemberModel,
                                       @Expose
                                       @SerializedName("newName")
                                       val newName: String,
                                       @Expose
                                       @SerializedName("colorCode")
                                       val colorCode: String,
                                       @Expose
                                       @SerializedName("groupId")
                                       val groupId: Int,
                                       @Expose
                                       @SerializedName("broadcastTopicId")
                                       val broadcastTopicId: String)
