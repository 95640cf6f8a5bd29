/*
 * Gson model whose single field reads the JSON key broadcastPlan into broadcastPlanType.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseConfirmPayment(
    @Expose
    @SerializedName("broadcastPlan")
    val broadcastPlanType:Int
)
