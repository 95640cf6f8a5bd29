/*
 * Gson model for an establishment check reply: a group location id plus plan type, group id and
 * user id under old-prefixed keys.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseCheckEstablishment(
   @Expose
   @SerializedName("groupLocId")
   val groupLocId:Int,
   @Expose
   @SerializedName("oldPlanType")
   val oldPlanType:Int,
   @Expose
   @SerializedName("oldGroupId")
   val oldGroupId:Int,
   @Expose
   @SerializedName("oldGlobalUserId")
   val oldGlobalUserId:Int
)
