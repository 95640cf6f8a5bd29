/*
 * Carries the JSON body of an order to recharge credits, serialized by Gson under each field's
 * @SerializedName.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * milesReq is sent under the key "creditsReq" and may be null, as may coupon. groupType defaults
 * to 0, and checkoutPrice is kept as a String.
 */
data class RequestRechargeCreditsOrder(
        @Expose
        @SerializedName("auth")
        val authModel: AuthMemberModel,
        @Expose
        @SerializedName("iso")
        val iso: String,
        @Expose
        @SerializedName("groupId")
        val groupId: Long,
        @Expose
        @SerializedName("groupType")
        val groupType: Int = 0,
        @Expose
        @SerializedName("coupon")
        val coupon: String?,
        @Expose
        @SerializedName("creditsReq")
        val milesReq: Int?,
        @Expose
        @SerializedName("gtwProductId")
        val gtwProductId: String,
        @Expose
        @SerializedName("checkoutPrice")
        val checkoutPrice: String)
