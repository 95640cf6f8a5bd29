/*
 * Holds a premium upgrade offer that Gson reads from JSON: monthly credits, duration, cost, coupon
 * and title. A missing monthlyCredits or duration key leaves that field at 0.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OfferPremiumUpgradeDetails(
        @field:Expose
        @field:SerializedName("monthlyCredits")
        val monthlyCredits: Int = 0,
        @field:Expose
        @field:SerializedName("duration")
        val duration: Int = 0,
        @field:Expose
        @field:SerializedName("cost")
        val cost: Cost?,
        @field:Expose
        @field:SerializedName("coupon")
        val coupon: String?,
        @field:Expose
        @field:SerializedName("title")
        val title: String?)
