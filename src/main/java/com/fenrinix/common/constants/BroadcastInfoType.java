/*
 * Maps the integer codes 0 to 3 to broadcast info kinds. A static table, built once when the class
 * loads, lets getInfoTypes turn a code back into its constant.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum BroadcastInfoType {

	UnSpecified(0), ANNOUNCEMENT(1), EVENT(2), OFFER(3);

	/**
	 * Filled by the static block below from each constant's code. getInfoTypes returns null for
	 * any unlisted code, such as 7.
	 */
	private static final Map<Integer, BroadcastInfoType> enumTable = 
			new HashMap<Integer, BroadcastInfoType>();
	static {
		for (BroadcastInfoType infoTypes : BroadcastInfoType.values()) {
			enumTable.put(infoTypes.getTypeValue(), infoTypes);
		}
	}
	
	private final int InfoTypes;

	private BroadcastInfoType(int infotypes) {
		this.InfoTypes = infotypes;
	}

	/**
	 * Gives the numeric code, e.g. "2" for EVENT, not the constant name.
	 */
	public String toString() {
		return String.valueOf(this.InfoTypes);
	}
	
	public static BroadcastInfoType getInfoTypes(int infotypes) {
		return enumTable.get(infotypes);
	}
	
	public int getTypeValue() {
		return this.InfoTypes;
	}
}
