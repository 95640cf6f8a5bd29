/*
 * Read-only Gson target for the JSON keys pubid and pubtyp; the class has no setters.
 */
package com.fenrinix.common.pojos.qrdata;

import com.google.gson.annotations.SerializedName;

public class QRCommonWebData{

	@SerializedName("pubid")
	private String pubId;

	@SerializedName("pubtyp")
	private String pubType;

	public String getPubId(){
		return pubId;
	}

	public String getPubType(){
		return pubType;
	}
}
