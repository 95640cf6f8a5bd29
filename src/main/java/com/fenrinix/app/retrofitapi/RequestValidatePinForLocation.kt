/*
 * Request body for validating a PIN for a location, serialized by Gson.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * The JSON keys differ from the Kotlin names: placeId is sent as "tokenId" and phone as "pin".
 * Renaming a property therefore changes nothing on the wire, while changing a SerializedName value
 * does.
 */
data class RequestValidatePinForLocation (@Expose
                                @SerializedName("auth")
                                val authModel: AuthMemberModel,
                                @Expose
                                @SerializedName("tokenId")
                                val placeId: String,
                                @Expose
                                @SerializedName("pin")
                                val phone: String
)
