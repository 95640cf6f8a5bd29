/*
 * Carries the JSON body that asks to remove the curtain for one group.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

/**
 * groupId is an Int here, while the order requests use a Long.
 */
data class RequestRemoveCurtain(
        @Expose
        @SerializedName("auth")
        val authModel: AuthMemberModel,
        @Expose
        @SerializedName("groupId")
        val groupId: Int)
