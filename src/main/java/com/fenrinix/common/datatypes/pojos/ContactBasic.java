/*
 * Holds a contact's profile, filled either by Gson from JSON (the @SerializedName keys map server
 * names onto fields) or through setters. It can also be passed between Android components as a
 * Parcelable. The Parcel form carries only seven fields: id, name, three image paths, phone number
 * and active state. Every other field comes back null after a round trip. The active state is kept
 * as a numeric string and read back as a boolean, so JSON, the setters and the Parcel all share
 * one representation. Subclasses such as ContactDetail write their own Parcel layout and reuse
 * these protected fields.
 */
package com.fenrinix.common.datatypes.pojos;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for contact.
 */
public class ContactBasic implements Parcelable {
  protected String localQRPath;
  @SerializedName("phoneNumber")
  protected String phoneNumber;
  @SerializedName("picture")
  protected String cloudImageUrl;
  protected String localImageUrl;
  protected String localThumbnailUrl;
  @SerializedName("name")
  protected String displayName;
  @SerializedName("contactId")
  protected int contactId;
  @SerializedName("status")
  private String isActive;
  @SerializedName("qrUrl")
  protected String cloudQrUrl;
  @SerializedName("monthYearOfBirth")
  protected String monthYearOfBirth;
  @SerializedName("gender")
  protected String gender;
  @SerializedName("zip_code")
  private String zipCode;
  @SerializedName("city")
  private String city;
  @SerializedName("country_code")
  protected String countryCode;
  @SerializedName("email_id")
  private String emailId;
  @SerializedName("quote")
  protected String quote;
  @SerializedName("isoCode")
  protected String isoCode;
  @SerializedName("latitude")
  private String latitude;
  @SerializedName("globalUserId")
  protected String globalUserId;
  @SerializedName("virtualId")
  protected String publicId;
  @SerializedName("dateOfBirth")
  private String dateOfBith;
  @SerializedName("publicName")
  private String publicName;


  public ContactBasic(int contactId, String displayName, String localThumbnailUrl, String phoneNumber) {
    this.contactId = contactId;
    this.displayName = displayName;
    this.localThumbnailUrl = localThumbnailUrl;
    this.phoneNumber = phoneNumber;
  }

  public ContactBasic() {
  }


  /**
   * Reads the seven strings in exactly the order writeToParcel writes them; changing one side
   * without the other shifts every value. The id travels as text, so a null or non-numeric string
   * makes Integer.parseInt throw NumberFormatException.
   */
  protected ContactBasic(Parcel in) {
    contactId = Integer.parseInt(in.readString());
    displayName = in.readString();
    cloudImageUrl = in.readString();
    localImageUrl = in.readString();
    localThumbnailUrl = in.readString();
    phoneNumber = in.readString();
    isActive = in.readString();
  }

  /**
   * Null or empty means inactive. Otherwise any value above zero is active: "1" or "2" gives true,
   * and "0" or "-1" gives false. A non-numeric string such as "yes" throws NumberFormatException.
   */
  public boolean getIsActive() {
    if (TextUtils.isEmpty(isActive)) return false;
    return Integer.parseInt(isActive) > 0;
  }

  /**
   * Stores the raw string unchecked; getIsActive later parses it, so only numeric strings read
   * back cleanly.
   */
  public void setIsActive(String isActive) {
    this.isActive = isActive;
  }

  /**
   * Encodes the flag as "1" or "0" so getIsActive can parse it back.
   */
  public void setIsActive(boolean isActive) {
    this.isActive = isActive ? "1" : "0";
  }

  public String getMonthYearOfBirth() {
    return monthYearOfBirth;
  }

  public void setMonthYearOfBirth(String monthYearOfBirth) {
    this.monthYearOfBirth = monthYearOfBirth;
  }

  public String getQuote() {
    return this.quote;
  }

  public void setQuote(String quote) {
    this.quote = quote;
  }

  public String getGlobalUserId() {
    return globalUserId;
  }

  public void setGlobalUserId(String globalUserId) {
    this.globalUserId = globalUserId;
  }

  public String getIsoCode() {
    return isoCode;
  }

  public void setIsoCode(String isoCode) {
    this.isoCode = isoCode;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getDateOfBith() {
    return dateOfBith;
  }

  public void setDateOfBith(String dateOfBith) {
    this.dateOfBith = dateOfBith;
  }

  public String getEmailId() {
    return emailId;
  }

  public void setEmailId(String emailId) {
    this.emailId = emailId;
  }

  public String getPublicId() {
    return publicId;
  }

  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getCloudQrUrl() {
    return cloudQrUrl;
  }

  public void setCloudQrUrl(String cloudQrUrl) {
    this.cloudQrUrl = cloudQrUrl;
  }

  public String getLocalQRPath() {
    return localQRPath;
  }

  public void setLocalQRPath(String localQRPath) {
    this.localQRPath = localQRPath;
  }

  /**
   * Returns phoneNumber exactly as stored; nothing is added or formatted here.
   */
  public String getPhoneNumberWithCC() {
    return phoneNumber;
  }

  public String getCloudImageUrl() {
    return cloudImageUrl;
  }

  /**
   * This function is to set cloud image url to contact object
   *
   * @param cloudImageUrl cloudImageUrl
   */
  public void setCloudImageUrl(String cloudImageUrl) {
    this.cloudImageUrl = cloudImageUrl;
  }

  public String getLocalImageUrl() {
    return localImageUrl;
  }

  /**
   * This function is to set local url to contact object
   *
   * @param localImageUrl localImageUrl
   */
  public void setLocalImageUrl(String localImageUrl) {
    this.localImageUrl = localImageUrl;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public int getContactId() {
    return contactId;
  }

  public String getLocalThumbnailUrl() {
    return localThumbnailUrl;
  }

  public void setLocalThumbnailUrl(String localThumbnailUrl) {
    this.localThumbnailUrl = localThumbnailUrl;
  }

  public void setContactId(int contactId) {
    this.contactId = contactId;
  }

  @Override
    public int describeContents() {
        return 0;
    }

  /**
   * Writes the id, name, cloud, local and thumbnail image paths, phone number and the raw isActive
   * string. Any value here must be mirrored in the Parcel constructor's read order.
   */
  @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(String.valueOf(contactId));
        dest.writeString(displayName);
        dest.writeString(cloudImageUrl);
        dest.writeString(localImageUrl);
        dest.writeString(localThumbnailUrl);
        dest.writeString(phoneNumber);
        dest.writeString(isActive);
    }

  /**
   * Android uses this to rebuild instances and arrays from a Parcel; createFromParcel delegates to
   * the protected Parcel constructor.
   */
  public static final Creator<ContactBasic> CREATOR = new Creator<ContactBasic>() {
    @Override
    public ContactBasic createFromParcel(Parcel in) {
      return new ContactBasic(in);
    }

    @Override
    public ContactBasic[] newArray(int size) {
      return new ContactBasic[size];
    }
  };


}
