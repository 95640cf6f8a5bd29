/*
 * Gson request body that pairs member auth with a String tag id and the tag name to set for it.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel

data class RequestChangeTagName(
    @Expose
    @SerializedName("auth")
    val authModel: AuthMemberModel,
    @Expose
    @SerializedName("tagId")
    val tagId: String,
    @Expose
    @SerializedName("tagName")
    val tagName: String
)
