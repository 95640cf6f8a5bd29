package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * These responses are received based on success or failure of service post.
 */
public enum WebServicePOSTResponseStatus {

    /**
     * Codes run from 1 to 6 without gaps. getValueType returns null for anything else, including
     * 0.
     */
    SUCCESS(1),
    SERVER_EXCEPTION(2),
    CLIENT_EXCEPTION(3),
    SERVICE_CALL_FAILURE(4),
    GENERAL_EXCEPTION(5),
    IU_100(6);

    private final int status;

    ////Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, WebServicePOSTResponseStatus> enumTable = new HashMap<>();
    static {
        // Codes must stay unique, or the later constant replaces the earlier one in enumTable.
        for(WebServicePOSTResponseStatus tempEnum: WebServicePOSTResponseStatus.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///Enumerable starts with "int" value.
    WebServicePOSTResponseStatus(int status) {
        this.status = status;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        // Gives the code, e.g. "1" for SUCCESS, not the name.
        return String.valueOf(this.status);
    }

    ///helper method which will return 'enum' reference when an int type
    // value i.e. status is provided as parameter.
    public static WebServicePOSTResponseStatus getValueType(int status) {
        return enumTable.get(status);
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.status;
    }
}
