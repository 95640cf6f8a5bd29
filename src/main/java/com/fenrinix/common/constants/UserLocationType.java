package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum UserLocationType{

    ///Create general type associated with a scan/user

    HOME(1),
    WORK(2),
    NATIVE_HOME(3),
    OTHER(4);

    private final int userLocationType;

    ////Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, UserLocationType> enumTable = new HashMap<>();
    static {
        for(UserLocationType tempEnum: UserLocationType.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///Enumerable starts with "int" value.
    UserLocationType(int userLocationType) {
        this.userLocationType = userLocationType;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        // Yields the code, e.g. "3" for NATIVE_HOME, so name() is needed for the label.
        return String.valueOf(this.userLocationType);
    }

    ///helper method which will return 'enum' reference when an int type
    // value i.e. userLocationType is provided as parameter.
    public static UserLocationType getLocationType(int userLocationType) {
        return enumTable.get(userLocationType);
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.userLocationType;
    }
}
