package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/* gatewayProductId is the only parameter without a default value */
data class ResponseCouponValidity(
    @Expose
    @SerializedName("isValid")
    val isValid:Boolean? = false,
    @Expose
    @SerializedName("offerEnds")
    val offerEnds:Long? = 0L,
    @Expose
    @SerializedName("amount")
val amount: Float = 0F,
    @Expose
    @SerializedName("credits")
val miles:Int = 0,
    @Expose
    @SerializedName("years")
val duration:Int = 0,
    @Expose
    @SerializedName("gtwproductId")
val gatewayProductId:String)
