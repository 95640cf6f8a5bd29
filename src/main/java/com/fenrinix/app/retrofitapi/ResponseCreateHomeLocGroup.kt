/*
 * Holds the server's reply after a home location group is made: the group id, the channel name,
 * and an optional quota, public code, QR code, web link and creator details.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only globalGroupId and channelName are non-null, and the JSON key for globalGroupId is groupId.
 */
data class ResponseCreateHomeLocGroup(
        @Expose @SerializedName("groupId") val globalGroupId: String,
        @Expose @SerializedName("channelName") val channelName : String,
        @Expose @SerializedName("quota") val quota : Int?,
        @Expose @SerializedName("publicGroupId") val publicGroupId : String?,
        @Expose @SerializedName("publicGroupCode") val publicGroupCode : String?,
        @Expose @SerializedName("qrCode") val qrCode : String?,
        @Expose @SerializedName("webUrl") val webUrl : String?,
        @Expose @SerializedName("groupCreatorPublicId") val groupCreatorPublicId : String?,
        @Expose @SerializedName("groupCreatorQrCodeUrl") val groupCreatorQrCodeUrl : String?,
        @Expose @SerializedName("gpsLocProfileId") val gpsLocProfileId : String?
)
