/*
 * Gson model for a response carrying one nullable orderId string.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseGroupOrder(

    @Expose
    @SerializedName("orderId")
    val orderId: String?

)
