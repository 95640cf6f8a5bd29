/*
 * String-coded sign-in kinds with a reverse lookup from the code, built once into a static map
 * when the enum loads.
 */
package com.fenrinix.ui.constants;

import java.util.HashMap;
import java.util.Map;

public enum SignInTypes {

    TEXT("1"),
    IMAGE("2"),
    AUDIO("3"),
    VIDEO("4"),
    OTHER("5");


    private final String signInType;

    private static final Map<String, SignInTypes> enumTable = new HashMap<>();

    static {
        final SignInTypes[] arr = values();

        for(SignInTypes type : arr) {
            enumTable.put(type.getTypeValue(), type);
        }
    }

    SignInTypes(String s) {
        this.signInType = s;
    }


    /**
     * Looks up by code, e.g. "4" gives VIDEO; an unknown code or null returns null.
     */
    public static SignInTypes getSignInType(String quesSignInType) {
        return enumTable.get(quesSignInType);
    }

    public String getTypeValue() {
        return signInType;
    }

    @Override
    public String toString() {
        return signInType;
    }
}
