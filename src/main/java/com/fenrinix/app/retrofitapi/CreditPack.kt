/*
 * Credit pack offer with quantity, price, display name and product id; the keys qty and dispName
 * map to quantity and displayName.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreditPack(
    @Expose @SerializedName("qty") val quantity: Int?,
    @Expose @SerializedName("price") val price: Float?,
    @Expose @SerializedName("dispName") val displayName: String?,
    @Expose @SerializedName("productId") val productId: String?
)
