/*
 * Chat tap modes, each carrying an int code from 1 to 3. toString returns the code as text, and
 * getTapAction maps a code back through a table built once at class load.
 */
package com.fenrinix.app.utils;

import java.util.HashMap;
import java.util.Map;

public enum TapAction {
    NONE(1),NEW(2), REPLY(3);
    private final int action;

     TapAction(int action) {
        this.action = action;
    }

    @Override
    public String toString(){
         return String.valueOf(action);
    }
    private static final Map<Integer,TapAction> enumTable = new HashMap<>();
    static {
        for(TapAction type : TapAction.values()){
            enumTable.put(type.getTypeValue(), type);
        }
    }
    /**
     * Returns null for any code outside 1 to 3, e.g. getTapAction(4).
     */
    public static TapAction getTapAction(int TapActionType){
         return enumTable.get(TapActionType);
    }
    public int getTypeValue(){
        return action;
    }
}
