/*
 * A single profile type, GPS, coded 1, with reverse lookup through a map built when the class
 * loads. getLocationType(1) returns GPS and every other code returns null. toString yields the
 * code as text rather than the constant name.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum LocalProfileType {
    GPS(1);

    private final int locationType;
    private static final Map<Integer, LocalProfileType> enumTable = new HashMap<Integer, LocalProfileType>();

    static {
        for (LocalProfileType type : values()) {
            enumTable.put(type.getTypeValue(), type);
        }
    }

    private LocalProfileType(int locationType) {
        this.locationType = locationType;
    }

    public String toString() {
        return String.valueOf(locationType);
    }

    public static LocalProfileType getLocationType(int typeValue) {
        return enumTable.get(typeValue);
    }

    public int getTypeValue() {
        return locationType;
    }
}
