package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Only one or the other for poll options type. It can be only text based or can have images based
 * options. Note only uses/maps the MESSAGE TYPE part of the "poll" to know whether it is text
 * or image based options.
 */
public enum  PollType {

    /**
     * Codes 1 and 2 match MessageType.TEXT and MessageType.IMAGE. getPollType returns null for any
     * other int.
     */
    TEXT(1),
    IMAGE(2);

    private final int pollType;

    ///Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, PollType> enumTable = new HashMap<>();
    static {
        // Runs only after both constants exist, so the constructor cannot use enumTable.
        for(PollType tempEnum: PollType.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///Enumerable starts with "int" value.
    PollType(int pollType) {
        this.pollType = pollType;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        return String.valueOf(this.pollType);
    }

    ///helper method which will return 'enum' reference when an int type
    // value i.e. pollType is provided as parameter.
    public static PollType getPollType(int pollType) {
        return enumTable.get(pollType);
    }

    /**
     * Parses first: "2" gives IMAGE and "9" gives null, while null or non-numeric text throws
     * NumberFormatException.
     */
    public static PollType getPollType(String pollType) {
        return getPollType(Integer.parseInt(pollType));
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.pollType;
    }
}
