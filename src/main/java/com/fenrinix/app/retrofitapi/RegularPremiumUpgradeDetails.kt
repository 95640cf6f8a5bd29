/*
 * Holds a regular premium upgrade as Gson reads it from JSON, and the data class supplies equals,
 * hashCode and copy over all seven fields.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegularPremiumUpgradeDetails(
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
        @field:SerializedName("productId")
        val productId: Int,
        @field:Expose
        @field:SerializedName("distance")
        val distanceInMeters: Int,
        @field:Expose
        @field:SerializedName("bonusCredits")
        val bonusCredits: Int,
        @field:Expose
        @field:SerializedName("playStoreProdId")
        val playStoreProdId: String)
