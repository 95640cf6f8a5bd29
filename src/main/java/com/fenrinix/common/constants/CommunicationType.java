/*
 * Maps the string codes "1", "2" and "5" to text, media and other communication kinds. The reverse
 * table is keyed by the exact string, so "01" or " 1" finds no entry.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum CommunicationType {

	TEXT("1"),
	MEDIA("2"),
	OTHER("5");

	private static final Map<String, CommunicationType> enumTable =
            new HashMap<String, CommunicationType>();
    static {
	for (CommunicationType cType : CommunicationType.values())
	    enumTable.put(cType.getTypeValue(), cType);
    }

    private final String commType;


    private CommunicationType(String commType) { this.commType = commType ; }

    /**
     * Returns null for any string not in the table, including null.
     */
    public static CommunicationType getCommunicationType(String commType) { return enumTable.get(commType); }

    public String getTypeValue() {
		return this.commType;
    }

	public String toString() { return this.commType; }
}
