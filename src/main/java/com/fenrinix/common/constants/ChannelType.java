/*
 * Names channel kinds by integer code: 1 to 3 cover notifications and one-to-one chats, and 21 to
 * 26 cover group-style channels. Gson writes each kind as its code string, and a static table maps
 * codes back. The is... predicates compare this constant's code with a fixed constant's code, so
 * callers can branch on the kind.
 */
package com.fenrinix.common.constants;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum ChannelType {

	@SerializedName("1")
	NOTIFICATIONS(1),
	@SerializedName("2")
	ONE_ON_ONE_CHAT(2),
	@SerializedName("3")
	GRP_MEM_1_1(3),
	@SerializedName("21")
	AD_HOC(21),
	@SerializedName("22")
	GROUP_CHAT(22),
	@SerializedName("23")
	RESPONSE_GROUP(23),
	@SerializedName("24")
	PVT_BROADCAST(24),
	@SerializedName("25")
	PUBLIC_GROUP(25),
	@SerializedName("26")
	KEY_CONTACT_CHAT(26);

	private static final Map<Integer, ChannelType> enumTable =
            new HashMap<Integer, ChannelType>();
    static {
	for (ChannelType aType : ChannelType.values())
	    enumTable.put(aType.getTypeValue(), aType);
    }

    private final int channelType;

    private ChannelType(int channelType) { this.channelType = channelType; }

    public String toString() { return String.valueOf(this.channelType); }

    /**
     * Returns null for unlisted codes such as 4 or 20.
     */
    public static ChannelType getChannelType(int typeVal) { return enumTable.get(typeVal); }

	/**
	 * parseInt throws NumberFormatException on non-numeric text or null. Numeric text for an
	 * unlisted code, like "4", returns null.
	 */
	public static ChannelType getChannelType(String typeVal) {
		return enumTable.get(Integer.parseInt(typeVal));
	}

	/**
	 * Maps the four listed GroupType values to channel kinds, with PUBL_BROADCAST becoming
	 * PUBLIC_GROUP. Any other GroupType matches no case and returns null. A null argument throws
	 * NullPointerException at the enum switch.
	 */
	public static ChannelType getChannelTypeForGroupType(GroupType groupType) {
		ChannelType chType = null ;
		switch (groupType) {
			case GROUP_CHAT: {
				chType = ChannelType.GROUP_CHAT;
				break;
			}
			case RESPONSE_GROUP: {
				chType = ChannelType.RESPONSE_GROUP;
				break;
			}
			case PUBL_BROADCAST: {
				chType = ChannelType.PUBLIC_GROUP;
				break;
			}
			case PVT_BROADCAST: {
				chType = ChannelType.PVT_BROADCAST;
				break;
			}
		}
		return  chType ;
	}

	public boolean isGroupChat(){
		return (this.channelType == GROUP_CHAT.getTypeValue());
	}

	public boolean isResponseChat(){
		return (this.channelType == RESPONSE_GROUP.getTypeValue());
	}

	public boolean isAdhocChat(){
		return (this.channelType == AD_HOC.getTypeValue());
	}

	public boolean isMutualChat(){
		return (this.channelType == ONE_ON_ONE_CHAT.getTypeValue());
	}

	public boolean isGroupMemberChat(){
		return (this.channelType == GRP_MEM_1_1.getTypeValue());
	}
	
	/**
	 * Both private broadcast (24) and public group (25) count as broadcasts.
	 */
	public boolean isBroadcast(){
		return (this.channelType == PVT_BROADCAST.getTypeValue() || this.channelType == PUBLIC_GROUP.getTypeValue());
	}

	public boolean isKeyContactChat(){
		return (this.channelType == KEY_CONTACT_CHAT.getTypeValue());
	}

    public int getTypeValue() {
		return this.channelType;
    }
}
