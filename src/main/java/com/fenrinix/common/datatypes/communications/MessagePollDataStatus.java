/*
 * Gson model of the "my_status" object nested in MessagePollData, holding status, local_time and
 * choice as raw strings. In the sample JSON, status is "0" and the other two come back empty. This
 * class attaches no meaning to these values and runs no checks, so callers interpret them. The
 * underscore in local_time is kept in the field and accessor names, while Gson itself matches the
 * field by its annotation.
 */
package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

public class MessagePollDataStatus {

    @SerializedName("choice")
    private String choice;

    @SerializedName("local_time")
    private String local_time;

    /**
     * Held as text, so "0" is only equal to the number 0 after Integer.parseInt.
     */
    @SerializedName("status")
    private String status;

    public MessagePollDataStatus() {
    }


    public String getChoice() {
        return choice;
    }

    public String getLocal_time() {
        return local_time;
    }

    public String getStatus() {
        return status;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
"message_data": [
            {
                "question": "Do you have technical college degree?",
                "questionId": "466",
                "answer": [
                    {
                        "answer": "Yes",
                        "answerId": "1",
                        "answerCount": "1"
                    },
                    {
                        "answer": "No",
                        "answerId": "2",
                        "answerCount": "1"
                    }
                ],
                "createdOn": "2018-01-23 16:00:57",
                "pollEndDate": "2018-01-23 16:50:57",
                "my_status": {
                    "status": "0",
                    "local_time": "",
                    "choice": ""
                }
            }

],
 */
