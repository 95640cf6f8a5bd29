/*
 * Carries a file's original name, page count, size and duration as strings, converted to and from
 * JSON through JsonUtil under short keys. Instances come only from createObject or the
 * createFromJson methods, since the constructor is private.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.JsonUtil;

public class MessageFileAttribs {

    @SerializedName("origFN")
    public String origFileName;
    @SerializedName("numPg")
    public String numPages;
    @SerializedName("sizeB")
    public String fileSize;
    @SerializedName("dur")
    public String duration;

    public String toJsonString() {
        return JsonUtil.convertObjectToJson(this).toString();
    }

    public static MessageFileAttribs createFromJson(JsonElement jsonElement) {
        return JsonUtil.convertJsonToObject(MessageFileAttribs.class, jsonElement);
    }

    public static MessageFileAttribs createFromJson(String jsonString) {
        // Parses the text into a JSON tree first, then converts it the same way as the JsonElement
        // overload.
        return JsonUtil.convertJsonToObject(MessageFileAttribs.class,
                JsonParser.parseString(jsonString));
    }

    private MessageFileAttribs(String _fileSize, String _duration, String _numPages,
                               String _origFileName) {
        fileSize = _fileSize;
        duration = _duration;
        numPages = _numPages;
        origFileName = _origFileName;
    }

    /**
     * Arguments run size, duration, pages, name, which is not the field order, so callers must
     * pass them in this order.
     */
    public static MessageFileAttribs createObject(String _fileSize, String _duration, String _numPages,
                                                  String _origFileName) {
        return new MessageFileAttribs(_fileSize, _duration, _numPages, _origFileName);
    }
}
