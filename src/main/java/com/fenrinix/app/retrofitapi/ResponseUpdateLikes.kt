/*
 * Gson model carrying the integer likesCount returned after a likes update.
 */
package com.fenrinix.app.retrofitapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseUpdateLikes(

    @Expose
    @SerializedName("likesCount")
    val likesCount: Int

)
