/*
 * Holds the JSON body that confirms a payment for a group location, pairing member auth with
 * gateway purchase and signature details.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * groupLocId is a non-null Int, so Gson always writes it as a number.
 */
data class RequestPaymentConfForLoc(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel?,

    @Expose
    @SerializedName("groupLocId")
    val groupLocId:Int,

    @Expose
    @SerializedName("orderId")
    val orderId: String?,

    @Expose
    @SerializedName("gtwOrderId")
    val gtwOrderId: String?,

    @Expose
    @SerializedName("purchaseToken")
    val purchaseToken: String?,

    @Expose
    @SerializedName("signature")
    val signature: String?

)
