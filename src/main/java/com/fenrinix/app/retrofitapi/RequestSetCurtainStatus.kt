/*
 * Request body that Gson serializes to send a group's curtain status together with the member's
 * auth.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * groupId and count are Ints written as JSON numbers. The auth model is nested under "auth", and
 * Expose on each property keeps it in the output when Gson filters by that annotation.
 */
data class RequestSetCurtainStatus (@Expose
                                    @SerializedName("auth")
                                    val authModel: AuthMemberModel,
                                    @Expose
                                    @SerializedName("groupId")
                                    val groupId: Int,
                                    @Expose
                                    @SerializedName("count")
                                    val count: Int
)
