/*
 * Holds the server's two premium upgrade choices, parsed from JSON by Gson.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers must handle a null offer.
 */
data class ResponseBroadcastUpgradeOfferings(

    @Expose @SerializedName("offer") val offer: OfferPremiumUpgradeDetails?,
    @Expose @SerializedName("regular") val regular: RegularPremiumUpgradeDetails,

    )
