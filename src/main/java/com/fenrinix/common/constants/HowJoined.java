/*
 * Six ways of joining, coded -1 to 4, where -1 marks BOOKMARKED. There is no reverse lookup from a
 * code.
 */
package com.fenrinix.common.constants;

public enum HowJoined {
    BOOKMARKED(-1),
    ADDED(0),
    GROUP_BACKEND(1),
    CUSTOMER_BACKEND(2),
    SELF_JOIN(3),
    DEFAULT_GROUPS(4);

    private int howJoined;

    private HowJoined(int howJoined) {
        this.howJoined = howJoined;
    }

    public String toString() {
        return String.valueOf(howJoined);
    }

    public int getTypeValue() {
        return howJoined;
    }

    public boolean isBookmarked() {
        return howJoined == -1;
    }
    /**
     * Writes -1 into this constant's field, and every user of the constant shares that field.
     */
    public void setBookmarked() {
        this.howJoined = -1;
    }
}
