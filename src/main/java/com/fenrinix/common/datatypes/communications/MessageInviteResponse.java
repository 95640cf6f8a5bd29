package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the "rsvp" object as raw strings. resp_txt packs dates and times into one comma-separated
 * string, so splitting on commas also splits inside each date.
 */
public class MessageInviteResponse {

    ///can be "confirmed" or "cancelled"
    @SerializedName("resp_action")
    private String responseAction;

    ///See above - need date & time values
    @SerializedName("resp_txt")
    private String responseText;

    public String getResponseAction() {
        return responseAction;
    }

    public String getResponseText() {
        return responseText;
    }

    /**
     * Stored as given; this class does not check the value.
     */
    public void setResponseAction(String responseAction) {
        this.responseAction = responseAction;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }
}

/*
"message_data": [
            {
                "invite": {
                    "gps": "start date, start time, end date and end time",
                    "utc": "<latitude>,<longitude>"
                },
                "rsvp": {
                    "resp_action": "confirmed",
                    "resp_txt": "July 20, 2017, 7:30 am, July 21, 2017, 7:30 pm"
                }
            }]


*/
