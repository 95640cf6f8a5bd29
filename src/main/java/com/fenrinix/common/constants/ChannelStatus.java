/*
 * Maps status codes 1 and 2 to active and inactive channel states. A static table gives reverse
 * lookup from code to constant.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum ChannelStatus {

	ACTIVE(1), INACTIVE(2);

	private static final Map<Integer, ChannelStatus> enumTable = 
			new HashMap<Integer, ChannelStatus>();
	static {
		for (ChannelStatus channelStatus : ChannelStatus.values())
			enumTable.put(channelStatus.getTypeValue(), channelStatus);
	}
	
	
	
	private final int channelStatus;

	private ChannelStatus(int t) {
		this.channelStatus = t;
	}

	public String toString() {
		return String.valueOf(this.channelStatus);
	}
	
	/**
	 * Returns null for any code other than 1 or 2, including 0.
	 */
	public static ChannelStatus getChannelStatus(int typeVal) {
		return enumTable.get(typeVal);
	}
	
	public int getTypeValue() {
		return this.channelStatus;
	}
}
