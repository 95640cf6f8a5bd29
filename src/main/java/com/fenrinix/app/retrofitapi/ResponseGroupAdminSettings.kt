/*
 * Holds a group admin's broadcast settings from JSON: the plan type, credits, the monthly free
 * quota and how much of it is used, location details, and Play Store product ids for credits and
 * premium tiers.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.common.constants.BroadcastPlanType

/**
 * Several names differ from their keys, such as broadcastPlanQuota becoming freeCreditsPerMonth,
 * and the three product ids are required strings.
 */
data class ResponseGroupAdminSettings(
        @Expose @SerializedName("broadcastAccType") val accountType: BroadcastPlanType?,
        @Expose @SerializedName("credits") val creditsAvailable : Int = 0,
        @Expose @SerializedName("accountRenewsAt") val accountRenewsAt : Int = 0,
        @Expose @SerializedName("address") val address : String?,
        @Expose @SerializedName("groupLocId") val groupLocationId : String?,
        @Expose @SerializedName("curtainCount") val curtainCount : Int = 0,
        @Expose @SerializedName("broadcastPlanQuota") val freeCreditsPerMonth: Int = 0,
        @Expose @SerializedName("quotaUsed") val quotaUsed : Int = 0,
        @Expose @SerializedName("addCreditsPlayStoreProdId") val addCreditsPlayStoreProdId: String,
        @Expose @SerializedName("premiumPlayStoreProdId") val premiumPlayStoreProdId: String,
        @Expose @SerializedName("premiumPlusPlayStoreProdId") val premiumPlusPlayStoreProdId: String,
)
