package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the "invite" object. Each field keeps the raw JSON string, is not parsed in this class,
 * and stays null when its key is missing.
 */
public class MessageInvite {

    ///start date, start time, end date and end time
    @SerializedName("gps")
    private String gps;

    ///utc - this denotes location coordinates related to event
    @SerializedName("utc")
    private String utc;


    public String getGps() {
        return gps;
    }

    public String getUtc() {
        return utc;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setUtc(String utc) {
        this.utc = utc;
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
