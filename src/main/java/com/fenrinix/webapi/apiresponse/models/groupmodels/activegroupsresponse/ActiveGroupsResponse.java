/*
 * Holds the active-groups reply as Gson maps it: a list of ActiveGroupModel entries under
 * activeGroupModel and a totalRecords count. The list starts as null and totalRecords is boxed, so
 * either one can be null when the reply omits it.
 */
package com.fenrinix.webapi.apiresponse.models.groupmodels.activegroupsresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveGroupsResponse {

    @Expose
    @SerializedName("totalRecords")
    private Integer totalRecords;

    @Expose
    @SerializedName("activeGroupModel")
    private List<ActiveGroupModel> activeGroupModel = null;

    public List<ActiveGroupModel> getActiveGroupModel() {
        return activeGroupModel;
    }

    public void setActiveGroupModel(List<ActiveGroupModel> activeGroupModel) {
        this.activeGroupModel = activeGroupModel;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }


}
