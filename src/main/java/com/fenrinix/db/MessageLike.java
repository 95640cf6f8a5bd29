/*
 * Gson-mapped record of a message's likes: type, count and global message id, each under its JSON
 * key.
 */
package com.fenrinix.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageLike {
    @Expose
    @SerializedName("typ")
    public Integer likeType;

    @Expose
    @SerializedName("likes_count")
    public Integer likeCount;

    @Expose
    @SerializedName("global_message_id")
    public String globalMessageId;
}
