/*
 * Holds one group search result as fields with getters and setters, and has no other logic. The
 * constructor gives the numeric, location, phone, business and badge fields defaults. The
 * remaining strings and totalMembers start as null, and the three flags start as false. getBadgeId
 * is the only getter that replaces a null, turning it into 0.
 */
package com.fenrinix.app.helpers;

public class GroupSearchViewModel
{
	private String address;
	private String description;
	/**
	 * Defaults to "", while the other id fields default to null.
	 */
	private String globalGPSLocProfId;
	private String globalGroupId;
	private String groupName;
	private String groupType;
	private boolean isBusiness;
	private Integer badgeId;
	private String imageUrl;
	/**
	 * Each of the three flags starts false until its setter is called.
	 */
	private boolean isSelected, isVerified, hasPromo;
	private double latitude;
	private double longitude;
	private Integer monthlyQuota;
	private String operatedByPublicGroupId;
	private boolean isOperatedByUs;
	private String operatedbyPublicGroupName;
	private String phoneNumber;
	private String publicGroupId;
	private Integer totalMembers;

	/**
	 * Sets non-null starting values, so a fresh instance reports quota 0, coordinates 0.0, badge
	 * 0, not a business, and empty strings for location profile id and phone.
	 */
	public GroupSearchViewModel()
	{
		monthlyQuota = 0;
		latitude = 0.0;
		longitude = 0.0;
		globalGPSLocProfId = "";
		phoneNumber = "";
		isBusiness = false;
		badgeId = 0;
	}

	public Integer getBadgeId()
	{
		// setBadgeId accepts null, so this getter maps null to 0; for example, after
		// setBadgeId(null) it returns 0.
		return badgeId == null ? 0 : badgeId;
	}

	public String getAddress()
	{
		return address;
	}

	public String getDescription()
	{
		return description;
	}

	public String getGlobalGPSLocProfId()
	{
		return globalGPSLocProfId;
	}

	public String getGlobalGroupId()
	{
		return globalGroupId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String getGroupType()
	{
		return groupType;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * Paired with setAsBusiness, not with a setter named setIsBusiness.
	 */
	public boolean getIsBusiness()
	{
		return isBusiness;
	}

	public boolean getIsVerified()
	{
		return isVerified;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public Integer getMonthlyQuota()
	{
		// No null mapping here: a null passed to setMonthlyQuota comes back as null, and unboxing
		// it to int throws.
		return monthlyQuota;
	}

	public String getOperatedByPublicGroupId()
	{
		return operatedByPublicGroupId;
	}

	/**
	 * Paired with setOperatedByUs.
	 */
	public boolean getOperatedByUsStatus()
	{
		return isOperatedByUs;
	}

	public String getOperatedbyPublicGroupName()
	{
		return operatedbyPublicGroupName;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getPublicGroupId()
	{
		return publicGroupId;
	}

	public Integer getTotalMembers()
	{
		// Null until setTotalMembers is called, so unboxing it to int before then throws.
		return totalMembers;
	}

	public boolean isHasPromo()
	{
		return hasPromo;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Writes the same flag that getIsBusiness reads.
	 */
	public void setAsBusiness(boolean isBusiness)
	{
		this.isBusiness = isBusiness;
	}

	public void setBadgeId(Integer badgeId)
	{
		this.badgeId = badgeId;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setGlobalGPSLocProfId(String globalGPSLocProfId)
	{
		this.globalGPSLocProfId = globalGPSLocProfId;
	}

	public void setGlobalGroupId(String globalGroupId)
	{
		this.globalGroupId = globalGroupId;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setGroupType(String groupType)
	{
		this.groupType = groupType;
	}

	public void setHasPromo(boolean hasPromo)
	{
		this.hasPromo = hasPromo;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setMonthlyQuota(Integer monthlyQuota)
	{
		this.monthlyQuota = monthlyQuota;
	}

	public void setOperatedByPublicGroupId(String operatedByPublicGroupId)
	{
		this.operatedByPublicGroupId = operatedByPublicGroupId;
	}

	/**
	 * Writes the same flag that getOperatedByUsStatus reads.
	 */
	public void setOperatedByUs(boolean operatedByUs)
	{
		isOperatedByUs = operatedByUs;
	}

	public void setOperatedbyPublicGroupName(String operatedbyPublicGroupName)
	{
		this.operatedbyPublicGroupName = operatedbyPublicGroupName;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public void setPublicGroupId(String publicGroupId)
	{
		this.publicGroupId = publicGroupId;
	}

	public void setSelected(boolean selected)
	{
		isSelected = selected;
	}

	public void setTotalMembers(Integer totalMembers)
	{
		this.totalMembers = totalMembers;
	}

	/**
	 * Writes the same flag that getIsVerified reads.
	 */
	public void setVerified(boolean verified)
	{
		isVerified = verified;
	}
}
