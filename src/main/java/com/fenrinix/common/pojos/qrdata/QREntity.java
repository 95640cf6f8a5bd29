/*
 * Entity section of the QR payload, reached through QRObjectData's entity key; name, services and
 * type have setters, while title has none.
 */
package com.fenrinix.common.pojos.qrdata;

import com.google.gson.annotations.SerializedName;

public class QREntity{

	@SerializedName("name")
	private String name;

	/**
	 * Integer rather than int, so an absent key stays null.
	 */
	@SerializedName("services")
	private Integer services;

	@SerializedName("title")
	private String title;

	@SerializedName("type")
	private Integer type;

	public String getName(){
		return name;
	}

	public Integer getServices(){
		return services;
	}

	public String getTitle(){
		return title;
	}

	public Integer getType(){
		return type;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setServices(Integer services){
		this.services = services;
	}

	public void setType(Integer type){
		this.type = type;
	}
}
