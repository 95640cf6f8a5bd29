/*
 * Packs an optional auth model, an iso string, a coupon string and a product id into one
 * Gson-serialized JSON object.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * Only the auth field is nullable, and productId defaults to 0, so callers without a product can
 * leave it out.
 */
data class RequestCouponValidCheck(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel?,

    @Expose
    @SerializedName("iso")
    val iso: String,

    @Expose
    @SerializedName("coupon")
    val coupon: String,

    @Expose
    @SerializedName("productId")
    val productId: Int = 0,

    )
