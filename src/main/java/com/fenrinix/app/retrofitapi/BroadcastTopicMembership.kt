/*
 * Gson model pairing a broadcast topic id with an integer status, both declared non-null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BroadcastTopicMembership (
    @Expose @SerializedName("broadcastTopicId") val broadcastTopicId: String,
    @Expose @SerializedName("status") val status: Int
)
