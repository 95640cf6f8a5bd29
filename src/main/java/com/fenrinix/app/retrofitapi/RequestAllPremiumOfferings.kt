/*
 * Request body with a nullable auth model and a nullable iso string. Gson omits null fields by
 * default, so either key may be absent.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestAllPremiumOfferings(
        @field:Expose
        @field:SerializedName("auth")
        val authModel: AuthMemberModel?,
        @field:Expose
        @field:SerializedName("iso")
        val iso: String?
)
