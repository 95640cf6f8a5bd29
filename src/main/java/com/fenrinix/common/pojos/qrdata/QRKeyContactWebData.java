/*
 * Gson target whose field pubId is filled from the JSON key publicGroupId, unlike
 * QRCommonWebData's pubid.
 */
package com.fenrinix.common.pojos.qrdata;

import com.google.gson.annotations.SerializedName;

public class QRKeyContactWebData{

	@SerializedName("publicGroupId")
	private String pubId;

	@SerializedName("publicKeyContactId")
	private String publicKeyContactId;

	public String getPubId(){
		return pubId;
	}

	public String getPublicKeyContactId(){
		return publicKeyContactId;
	}
}
