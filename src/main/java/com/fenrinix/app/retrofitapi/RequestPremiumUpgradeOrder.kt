/*
 * Carries the JSON body of a premium upgrade order request, sent to the server by Gson with the
 * names in each @SerializedName.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * groupType and productId default to 0 when the caller leaves them out, and coupon is the only
 * nullable field; under Gson's default settings a null coupon is dropped from the JSON.
 * checkoutPrice travels as a String, not a number.
 */
data class RequestPremiumUpgradeOrder(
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
        @SerializedName("productId")
        val productId: Int = 0,
        @Expose
        @SerializedName("coupon")
        val coupon: String?,
        @Expose
        @SerializedName("gtwProductId")
        val gtwProductId: String,
        @Expose
        @SerializedName("checkoutPrice")
        val checkoutPrice: String)
