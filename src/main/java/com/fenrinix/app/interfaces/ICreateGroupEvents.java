/*
 * Step callbacks for creating a group: the server group response, a thumbnail path, a cloud URL,
 * local creation and completion.
 */
package com.fenrinix.app.interfaces;

import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;

public interface ICreateGroupEvents {
    void onGlobalGroupIdCreated(NewGroupResponseData newGroupResponseData);
    void onThumbnailGenerated(String thumnailPath);
    void onCloudUrlCreated(String uriPath);
    void onLocalGroupCreated();
    void onFinishCreateGroup();
}
