/*
 * Request body that carries the member's auth model under "auth" along with a groupId and a
 * groupLocationId, both of which Gson writes as JSON numbers from Long fields.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestAddGroupLocation(
        @field:Expose
        @field:SerializedName("auth")
        val authModel: AuthMemberModel,
        @field:Expose
        @field:SerializedName("groupId")
        val groupId: Long,
        @field:Expose
        @field:SerializedName("groupLocationId")
        val groupLocationId: Long
)
