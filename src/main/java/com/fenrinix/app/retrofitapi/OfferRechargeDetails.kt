/*
 * Holds a recharge offer that Gson reads from JSON: a credit count, cost, coupon and title. The
 * last three are nullable, so an absent key gives null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OfferRechargeDetails(
        @field:Expose
        @field:SerializedName("credits")
        val credits: Int,
        @field:Expose
        @field:SerializedName("cost")
        val cost: Cost?,
        @field:Expose
        @field:SerializedName("coupon")
        val coupon: String?,
        @field:Expose
        @field:SerializedName("title")
        val title: String?
)
