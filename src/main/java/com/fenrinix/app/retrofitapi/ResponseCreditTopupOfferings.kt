/*
 * Carries credit top-up choices: an offer, regular recharge details and a list read from the packs
 * key, each possibly null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseCreditTopupOfferings(
        @Expose @SerializedName("offer") val offer: OfferRechargeDetails?,
        @Expose @SerializedName("regular") val regular: RegularRechargeDetails?,
        @Expose @SerializedName("packs") val creditPacks : List<CreditPack>?
)
