/*
 * Wraps one nullable Cost that Gson reads from the JSON key "cost".
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegularRechargeDetails(
        @field:Expose
        @field:SerializedName("cost")
        val cost: Cost?
)
