package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are exact, case-sensitive strings: getUserAction("reply") gives REPLY, while "Reply" or
 * null gives null.
 */
public enum  UserAction {
    ///typical user action options will be "new", "reply" etc.
    NEW("new"),
    REPLY("reply"),
    OTHERTYPE_RESPONSE("resp");

    private final static Map<String, UserAction> enumTable = new HashMap<>();
    static {
        for(UserAction tempEnum: UserAction.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///Enumerable holds a "String" value.
    private final String userAction;

    ///Enumerable starts with "String" value.
    UserAction(String userAction) {
        this.userAction = userAction;
    }

    ///helper method which will return 'enum' reference when a string
    // value i.e. userAction is provided as parameter.
    public static UserAction getUserAction(String userAction) {
        return enumTable.get(userAction);
    }

    public String getTypeValue() {
        return this.userAction;
    }

    /**
     * Returns the stored string, e.g. "resp", not the constant name.
     */
    @Override
    public String toString() {
        return this.userAction;
    }
}
