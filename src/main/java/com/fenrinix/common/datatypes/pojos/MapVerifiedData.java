/*
 * Holds a group's verified business-location details as public String fields bound to JSON keys
 * through @SerializedName. It implements Serializable so it can be passed as a serialized object,
 * and it has no behaviour of its own.
 */
package com.fenrinix.common.datatypes.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapVerifiedData implements Serializable {
    @SerializedName("GroupId")
    public String globalGroupId;

    @SerializedName("broadcast_acc_type")

    public String broadcastPlanType;
    /**
     * The key contains a space and mixed case. Gson uses it exactly as written, so the payload
     * must match it.
     */
    @SerializedName("Business name")

    public String businessName;
    @SerializedName("PhNoWithCC")

    public String businessPhoneWithCC;
    @SerializedName("placeId")

    public String placeId;
    @SerializedName("latitude")

    public String latitude;
    @SerializedName("longitude")

    public String longitude;
    @SerializedName("address")
    public String address;
    /**
     * Gson reads "global_loc_id" into groupLocId, so the field name and the wire key differ.
     */
    @SerializedName("global_loc_id")
    public String groupLocId;
    @SerializedName("GroupType")
    public String groupType;
    @SerializedName("From_Post_Reg")
    public String fromPostReg;
}
