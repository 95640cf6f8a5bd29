/*
 * Holds a user's broadcasting summary as Gson reads it from JSON. Each property is bound to its
 * JSON key by SerializedName and included through Expose.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key groupId is read into globalGroupId. The is-prefixed flags arrive as Int rather than
 * Boolean, so callers test them as numbers.
 */
data class ResponseBroadcastingSummaryForUser(
   @Expose
   @SerializedName("isPublisher")
   val isPublisher:Int,
   @Expose
   @SerializedName("isSuperAdmin")
   val isSuperAdmin:Int,
   @Expose
   @SerializedName("gpsLocProfId")
   val gpsLocProfId:String,
   @Expose
   @SerializedName("isVerified")
   val isVerified:Int,
   @Expose
   @SerializedName("isBusiness")
   val isBusiness:Int,
   @Expose
   @SerializedName("thumbnailUrl")
   val thumbnailUrl:String,
   @Expose
   @SerializedName("fullImageUrl")
   val fullImageUrl:String,
   @Expose
   @SerializedName("groupName")
   val groupName:String,
   @Expose
   @SerializedName("groupId")
   val globalGroupId:String
)
