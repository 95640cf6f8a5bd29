/*
 * Five gender choices coded 0 to 4, with a reverse-lookup map built once when the class loads.
 * getGenderTypes(2) returns Female, and a code outside 0 to 4 returns null. toString yields the
 * digit, so that text is turned back into a constant with Integer.parseInt and the lookup, not
 * with valueOf, which expects the constant name.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum GenderType {
    Unknown(0),
    Male(1),
    Female(2),
    Other(3),
    WontSpecify(4);

    private final int genderTypes;
    private static final Map<Integer, GenderType> enumTable = new HashMap<Integer, GenderType>();

    static {
        for (GenderType type : values()) {
            enumTable.put(type.getTypeValue(), type);
        }
    }

    private GenderType(int genderTypes) {
        this.genderTypes = genderTypes;
    }

    public String toString() {
        return String.valueOf(genderTypes);
    }

    public static GenderType getGenderTypes(int typeValue) {
        return enumTable.get(typeValue);
    }

    public int getTypeValue() {
        return genderTypes;
    }
}
