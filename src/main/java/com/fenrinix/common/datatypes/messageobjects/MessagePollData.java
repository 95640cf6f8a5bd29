/*
 * Poll summary mapped by Gson from keys such as pollId and pollEndDate, with every value kept as a
 * string.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.google.gson.annotations.SerializedName;

public class MessagePollData {
    @SerializedName("pollId")
    public String globalPollId;
    @SerializedName("pollTitle")
    public String pollTitle;
    @SerializedName("pollType")
    public String pollType;
    @SerializedName("pollCreatedBy")
    public String pollCreatedBy;
    @SerializedName("pollEndDate")
    public String pollEndDate;
}
