/*
 * Carries the group's broadcast plan as a raw Int, not BroadcastPlanType.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseGroupLocPayStatus(
        @Expose @SerializedName("broadcastPlan") val broadcastPlanType: Int,
)
