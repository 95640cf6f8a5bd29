/*
 * Holds a parsed server reply about a broadcast account: member count, quota, plan type, renewal,
 * credits, location, radii and store product ids. Gson fills it from JSON through the
 * SerializedName keys.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.common.constants.BroadcastPlanType

/**
 * Several JSON keys differ from the property names: "quotaUsed" becomes usedCount and
 * "broadcastPlanQuota" becomes freeCreditsPerMonth. The Kotlin defaults apply only to direct
 * constructor calls. Gson, when given an absent key, does not use them.
 */
data class ResponseBroadcastAccountStatus(
    @Expose @SerializedName("memCount") val membersCount: Int = 0,
    @Expose @SerializedName("quotaSize") val quotaSize: Int = 0,
    @Expose @SerializedName("quotaUsed") val usedCount: Int = 0,

    @Expose @SerializedName("accountType") val accountType: BroadcastPlanType?,
    @Expose @SerializedName("accountRenewsAt")
    val accountRenewsAt: Int = 0,
    @Expose @SerializedName("credits") val credits: Int = 0,
    @Expose @SerializedName("address") val address: String = "",
    @Expose @SerializedName("broadcastPlanQuota")
    val freeCreditsPerMonth: Int = 0,
    @Expose @SerializedName("hasTopics") val hasTopics: Int = 0,

    @Expose @SerializedName("lat") val latitude: Double? = null,
    @Expose @SerializedName("lng") val longitude: Double? = null,

    @Expose @SerializedName("basicBizRad") val basicBizRadius: Int,
    @Expose @SerializedName("persRad") val personalRadius: Int,
    @Expose @SerializedName("badgeId") val badgeId: Int,
    @Expose @SerializedName("addCreditsPlayStoreProdId") val addCreditsPlayStoreProdId: String,
    @Expose @SerializedName("premiumPlayStoreProdId") val premiumPlayStoreProdId: String,
    @Expose @SerializedName("premiumPlusPlayStoreProdId") val premiumPlusPlayStoreProdId: String,

    @Expose @SerializedName("planMaxRadius") val planMaxRadius: Int,
    @Expose @SerializedName("citywideRad") val citywideRadius: Int



    )
