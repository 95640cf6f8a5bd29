/*
 * Gson model for a feed listing response in which messages, group data and message likes arrive as
 * three separate lists, each of which is null when the JSON key is absent or null.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenrinix.db.MessageLike
import com.fenrinix.webapi.apiresponse.models.broadcastresponse.PuBcastFeedList

data class ResponsePuBcastListResult(

    @Expose
    @SerializedName("messages")
    val pubCastMessageList: List<PuBcastFeedList.PubCastFeedMessage>?,

    @Expose
    @SerializedName("groupData")
    val groupData: List<PuBcastFeedList.PuBcastFeedGroupData>?,

    @Expose
    @SerializedName("messageLikes")
    val messageLikes: List<MessageLike>?

)
