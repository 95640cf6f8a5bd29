/*
 * Gson model of one poll entry in a "message_data" array. It holds the question text and id, a
 * list of MessagePollDataAnswer options, creation and end timestamps, and the nested "my_status"
 * object as a MessagePollDataStatus. Gson builds the nested list and object from the declared
 * field types, matching each by its @SerializedName key. Nothing here parses or checks values, so
 * dates, ids and counts stay as strings.
 */
package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessagePollData {

    /**
     * Null when the JSON has no "answer" key, so callers should check before iterating.
     */
    @SerializedName("answer")
    private ArrayList<MessagePollDataAnswer> answer;

    @SerializedName("createdOn")
    private String createdOn;

    /**
     * The underscore form of the JSON key is carried into the field and accessor names, so callers
     * use getMy_status and setMy_status.
     */
    @SerializedName("my_status")
    private MessagePollDataStatus my_status;

    /**
     * Kept as raw text such as "2018-01-23 16:50:57"; comparing it with createdOn as strings
     * orders correctly only while both keep this zero-padded, year-first format, e.g. "16:00:57"
     * sorts before "16:50:57".
     */
    @SerializedName("pollEndDate")
    private String pollEndDate;

    @SerializedName("question")
    private String question;

    @SerializedName("questionId")
    private String questionId;

    public ArrayList<MessagePollDataAnswer> getAnswer() {
        return answer;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public MessagePollDataStatus getMy_status() {
        return my_status;
    }

    public String getPollEndDate() {
        return pollEndDate;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setAnswer(ArrayList<MessagePollDataAnswer> answer) {
        this.answer = answer;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setMy_status(MessagePollDataStatus my_status) {
        this.my_status = my_status;
    }

    public void setPollEndDate(String pollEndDate) {
        this.pollEndDate = pollEndDate;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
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
