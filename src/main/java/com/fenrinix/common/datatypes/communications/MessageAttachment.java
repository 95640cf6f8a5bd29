/*
 * Gson-mapped holder for one item of the "att_item" JSON array that MessageAttachmentList reads,
 * such as an option with its text, image link and position. Every field, including the
 * numeric-looking id, type and sequence, is kept as the String the JSON gives. Gson matches fields
 * by their @SerializedName keys, so renaming a Java field is harmless but changing a key string
 * stops that value being filled. Getters and setters read and write the fields with no checks.
 */
package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

public class MessageAttachment {

    /**
     * Arrives as text such as "1365"; turning it into a number is left to callers.
     */
    @SerializedName("att_id")
    private String attributeId;

    ///1 = option
    @SerializedName("att_typ")
    private String attributeType;

    ///link to image attached to an option
    @SerializedName("disp_img")
    private String displayImage;

    ///display text
    @SerializedName("disp_txt")
    private String displayText;

    ///position of the option in the list
    @SerializedName("seq")
    private String sequence;


    public String getAttributeId() {
        return attributeId;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public String getDisplayText() {
        return displayText;
    }

    /**
     * Returned as text, so ordering options by it as strings puts "10" before "2"; parse it first
     * to order numerically.
     */
    public String getSequence() {
        return sequence;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}

/*
"att_item": [{
                "att_id": "1365",
                "att_typ": "1",
                "disp_img": "",
                "disp_txt": "three hundred",
                "seq": "1"
            }, {
                "att_id": "1366",
                "att_typ": "1",
                "disp_img": "",
                "disp_txt": "four hundred",
                "seq": "2"
            }]

*/
