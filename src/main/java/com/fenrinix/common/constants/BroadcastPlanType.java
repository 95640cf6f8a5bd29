/*
 * Lists plan tiers by integer code. Through SerializedName, Gson writes and reads each tier as its
 * code string, e.g. "4" for BIZ_PREMIUM_PLUS. A static table maps codes back to constants for both
 * getAccountType overloads.
 */
package com.fenrinix.common.constants;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum BroadcastPlanType {

	@SerializedName("0")
	NO_PLAN(0),
	@SerializedName("1")
	BIZ_BASIC(1),
	
	@SerializedName("2")
	BIZ_PREMIUM(2),
	@SerializedName("3")
	PERSONAL(3),
	@SerializedName("4")
	BIZ_PREMIUM_PLUS(4);


	private static final Map<Integer, BroadcastPlanType> enumTable =
            new HashMap<Integer, BroadcastPlanType>();
    static {
	for (BroadcastPlanType aType : BroadcastPlanType.values())
	    enumTable.put(aType.getTypeValue(), aType);
    }

    private final int accountType;

    private BroadcastPlanType(int type) { this.accountType = type; }

    public String toString() { return String.valueOf(this.accountType); }

    /**
     * Returns null for any code outside 0 to 4.
     */
    public static BroadcastPlanType getAccountType(int typeVal) { return enumTable.get(typeVal); }
	/**
	 * Integer.parseInt throws NumberFormatException for text such as "abc" or for null. Numeric
	 * text outside 0 to 4, like "9", returns null.
	 */
	public static BroadcastPlanType getAccountType(String typeVal) { return enumTable.get(Integer.parseInt(typeVal)); }

	public boolean isPersonalPlan(){
		return (this.accountType == PERSONAL.getTypeValue());
	}

	public boolean isBasicPlan(){
		return (this.accountType == BIZ_BASIC.getTypeValue());
	}

    public int getTypeValue() {
	return this.accountType;
    }

	/**
	 * True for any code above NO_PLAN's 0, so every constant except NO_PLAN has a plan.
	 */
	public boolean hasPlan(){
		return (this.accountType > NO_PLAN.getTypeValue());
	}
}
