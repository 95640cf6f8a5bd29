/*
 * Gson model of one option in MessagePollData's "answer" list: the option text, its id and its
 * vote count. All three stay strings as sent, so a count such as "1" must be parsed before any
 * arithmetic, and Integer.parseInt throws on a missing or empty value. The explicit no-argument
 * constructor gives Gson a plain way to create the object before filling fields by key.
 */
package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

public class MessagePollDataAnswer {

    @SerializedName("answer")
    private String answer;

    /**
     * Vote count as text; joining "1" and "1" as strings gives "11", not 2, so convert before
     * adding.
     */
    @SerializedName("answerCount")
    private String answerCount;

    @SerializedName("answerId")
    private String answerId;

    public MessagePollDataAnswer() {
    }


    public String getAnswer() {
        return answer;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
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
