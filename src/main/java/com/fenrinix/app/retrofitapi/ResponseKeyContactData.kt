/*
 * Gson model for one contact record, with every field a non-null string and several JSON keys read
 * into properties under different names.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseKeyContactData(

    @Expose
    @SerializedName("globalUserId")
    val globalUserId: String,

    @Expose
    @SerializedName("name")
    val displayName: String,

    @Expose
    @SerializedName("pic")
    val picUrl: String,

    @Expose
    @SerializedName("title")
    val title: String,

    @Expose
    @SerializedName("memPublicId")
    val userPublicId: String,

    @Expose
    @SerializedName("phoneNumber")
    val phoneNumber: String
)
