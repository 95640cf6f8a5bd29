/*
 * Middle level of parsed QR JSON, reached through QRValue's data key; holds the nested payload, a
 * type string and a version.
 */
package com.fenrinix.common.pojos.qrdata;

import com.google.gson.annotations.SerializedName;

public class QRData{

	@SerializedName("objData")
	private QRObjectData objData;

	@SerializedName("objType")
	private String objType;

	@SerializedName("objVer")
	private Float objVer;

	public QRObjectData getObjData(){
		return objData;
	}

	public String getObjType(){
		return objType;
	}

	public Float getObjVer(){
		return objVer;
	}
}
