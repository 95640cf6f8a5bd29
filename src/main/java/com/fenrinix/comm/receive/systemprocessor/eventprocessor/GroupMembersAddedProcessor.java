/*
 * Handles a "members added" event for a group. It parses the JSON, finds the local group by its
 * global id and reloads that group's stored members. It then inserts new members or refreshes
 * existing ones and starts profile image downloads. For non-broadcast groups it also saves one
 * info message per added member and posts a display event. process fills the fields that the
 * helpers read (globalGroupId, localGroupId, channelType, channel, groupDetail), so the helpers
 * depend on it running first. Downloads finish asynchronously through this object's callback,
 * which matches the tracker identifier against downloadTrackerList to find the member row to
 * update.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.eventobjects.InfoCardMetaData;
import com.fenrinix.comm.eventobjects.NewInfoCardDisplayEvent;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.system.GroupMemberPreviewModel;
import com.fenrinix.common.datatypes.system.GroupMembersAddedSystemEvent;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupMembersAddedProcessor implements IDownloadTaskCallback {
    private Context context;
    private String TAG;
    /**
     * Copied from the event in process and written into every member row that saveGroupMember
     * inserts.
     */
    private String globalGroupId = "";
    private int localGroupId;
    /**
     * channelType and channel stay null until process finds the group; saveSystemInfo does nothing
     * while channel is null.
     */
    private ChannelType channelType = null;
    private Channel channel = null;
    private GlobalGroupDetail groupDetail;
    /**
     * Filled while members are added or updated, then read twice: by downloadImages to start each
     * download, and by onDownloadSuccess to map a tracker identifier back to a member row id.
     */
    private final ArrayList<DownloadTracker> downloadTrackerList = new ArrayList<>();

    public GroupMembersAddedProcessor(Context context) {
        try {
            this.context = context;
            TAG = Util.getTAG(getClass());
        } catch (Exception e) {
            // TAG is only assigned after the context, so a failure in Util.getTAG is logged with a
            // null tag.
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    public void process(JsonElement element) {
        Gson gson = new Gson();
        GroupMembersAddedSystemEvent memberAddedEvent = gson.fromJson(element.toString(), GroupMembersAddedSystemEvent.class);
        globalGroupId = memberAddedEvent.globalGroupId;
        // A null result means the group is not stored locally; the else branch then calls
        // unSubscribe, which has an empty body.
        groupDetail = new GroupAdminQueries(context).getGroupForGlobalGroupId(globalGroupId);

        if (groupDetail != null){
            localGroupId = groupDetail.getLocalGroupId();
            // The group type is stored as a string and parsed to an int here; a non-numeric value
            // throws NumberFormatException, which process does not catch.
            GroupType groupType = GroupType.getGroupType(Integer.parseInt(groupDetail.getGroupType()));
            channelType = ChannelType.getChannelTypeForGroupType(groupType);
            // Looked up by local group id and channel type value; the result may be null, which
            // saveSystemInfo checks.
            channel = new ChannelQueries(context).getChannelForContact(groupDetail.getLocalGroupId(), channelType.getTypeValue());

            // Replaces the detail's member list with rows read from the database, so the matching
            // below works against stored members.
            populateLocalGroup(localGroupId);

            final List<GroupMemberPreviewModel> previewModelList = memberAddedEvent.groupMemberPreviewModelList;
            // A null or empty member list skips all inserts, updates and downloads, but the info
            // messages below still run.
            if (previewModelList != null && previewModelList.size() > 0){
                List<GroupMember> groupMemberList = groupDetail.getGroupMembers();
                insertOrUpdateMembers(groupMemberList, previewModelList);
                // Runs after every insert and update so that each queued tracker already carries
                // its row id.
                downloadImages();
            }

            // Broadcast groups get no per-member info messages.
            if (!groupType.isBroadcast()){
                saveSystemInfo(memberAddedEvent);
            }

        }else{
            unSubscribe();
        }
    }

    private void populateLocalGroup(long localGroupId) {
        ArrayList<GroupMember> groupMemberList = new GroupAdminQueries(context).getGroupMembers(Util.safeLongToInt(localGroupId), false);
        groupDetail.setGroupMembers(groupMemberList);
    }

    /**
     * With no existing members, every preview is inserted without a lookup. Otherwise each preview
     * is matched by global user id. Example: stored members 5 and 7, previews 7 and 9: member 7 is
     * updated and member 9 is inserted.
     */
    private void insertOrUpdateMembers(List<GroupMember> exitingGroupMembers, List<GroupMemberPreviewModel> previewModels){
        if (exitingGroupMembers == null || exitingGroupMembers.size() <= 0){
            for (GroupMemberPreviewModel previewMem: previewModels){
                addGroupMember(previewMem);
            }

        }else{
            for (GroupMemberPreviewModel previewMem: previewModels){
                // Long.parseLong throws on a non-numeric globalUserId, which aborts the remaining
                // previews.
                GroupMember existingMember = findAmongExistingMembers(exitingGroupMembers, Long.parseLong(previewMem.globalUserId));
                if (existingMember == null){
                    addGroupMember(previewMem);
                }else{
                    updateGroupMember(existingMember, previewMem);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first member with an equal id, or null when there is none.
     */
    private GroupMember findAmongExistingMembers(List<GroupMember> exitingGroupMembers, long globalUserId){
        for (GroupMember exitingMember: exitingGroupMembers){
            if (exitingMember.getGlobalUserId() == globalUserId){
                return exitingMember;
            }
        }
        return null;
    }

    private void downloadImages() {
        for (DownloadTracker downloadTracker: downloadTrackerList){
            // Each tracker starts its own asynchronous download into the directory stored under
            // "profile_path", passing this object as the callback.
            new WebDownloadFileAsync(
                    context,
                    this,
                    downloadTracker.getUrl(),
                    new SharedPrefManager(context).getValue("profile_path"),
                    downloadTracker.getTrackerIdentifier(),
                    downloadTracker.getJobEntityType())
            .execute();
        }
    }

    private void addGroupMember(GroupMemberPreviewModel groupMemberPreviewModel){
        long savedLocalId = saveGroupMember(groupMemberPreviewModel);
        // The row id returned by the insert becomes the tracker's reference, which
        // onDownloadSuccess later uses to update that row.
        addToDownloadList(groupMemberPreviewModel.groupMemberCloudImage, String.valueOf(savedLocalId));
    }

    private long saveGroupMember(GroupMemberPreviewModel groupMemberPreviewModel){
        // Links the new member row to the matching local contact id, if the contact is stored.
        long localContactId = new ContactQueries(context).getContactIdForGlobalUserId(groupMemberPreviewModel.globalUserId);
        // Writes the event's name and cloud image, empty strings and false flags for the other
        // fields, the current UTC time and a final true.
        long savedLocalId = new GroupMemberTable(context).
                insertGroupMember(
                        String.valueOf(localGroupId),
                        groupMemberPreviewModel.globalUserId,
                        globalGroupId,
                        String.valueOf(localContactId),
                        "",
                        false,
                        false,
                        false,
                        false,
                        false,
                        groupMemberPreviewModel.groupMemberName,
                        groupMemberPreviewModel.groupMemberCloudImage,
                        "",
                        "",
                        Util.getCurrentUTCTime(),
                        true
                );

        return savedLocalId;
    }

    private void addToDownloadList(String groupMemberCloudImage, String localUserId){
        // TextUtils.isEmpty is also true for null, so a member without an image gets no tracker
        // and no download.
        if (!TextUtils.isEmpty(groupMemberCloudImage)){
            DownloadTracker downloadTracker = new DownloadTracker(groupMemberCloudImage, MessageType.IMAGE, MediaEntityType.GROUP_MEMBER_PROF_IMG, localUserId);
            downloadTrackerList.add(downloadTracker);
        }
    }

    private void updateGroupMember(GroupMember groupMember, GroupMemberPreviewModel groupMemberPreviewModel){
        // Read before the setters overwrite it, so the old and new image URLs can be compared
        // below.
        final String oldCloudImage = groupMember.getCloudImageUrl();
        groupMember.setContactName(groupMemberPreviewModel.groupMemberName);
        groupMember.setCloudImageUrl(groupMemberPreviewModel.groupMemberCloudImage);

        // Member roles are reset to default values
        groupMember.setAlbumAdmin(false);
        groupMember.setCanPublish(false);
        groupMember.setMemberAdmin(false);
        groupMember.setPostEvent(false);
        groupMember.setSuperAdmin(false);
        groupMember.setKeyContactTitle("");
        groupMember.setActive(true);

        new GroupMemberTable(context).updateGroupMember(groupMember);

        /* Adding the images to download list */
        final String newCloudImage = groupMemberPreviewModel.groupMemberCloudImage;
        // Example: old "A.jpg" and new "a.JPG" compare equal ignoring case, so no download is
        // queued.
        if (isDownloadRequired(newCloudImage, oldCloudImage)){
            addToDownloadList(newCloudImage, String.valueOf(groupMember.getId()));
        }
    }

    private boolean checkIfImageChanged(String oldImages, String currentImage) {
        return !oldImages.equalsIgnoreCase(currentImage);
    }

    private boolean isDownloadRequired(String serverUrl, String localUrl){
        // An empty server URL gives false. A non-empty server URL with an empty local URL gives
        // true. When both are non-empty, the result is true only if they differ ignoring case.
        return (!TextUtils.isEmpty(serverUrl))?((!TextUtils.isEmpty(localUrl))?checkIfImageChanged(localUrl, serverUrl):true):false;
    }


    @Override
    public void onDownloadSuccess(String localImagePath, String trackerIdentifier) {
        try{
            // An identifier that is not in the list yields null, and the download result is then
            // ignored.
            DownloadTracker downloadTrackerItem = getTrackerItem(trackerIdentifier);
            if (downloadTrackerItem != null){
                MediaEntityType mediaEntityType = downloadTrackerItem.getJobEntityType();
                // Only member profile images are handled; the reference id is the member row id
                // stored when the tracker was queued.
                if (mediaEntityType == MediaEntityType.GROUP_MEMBER_PROF_IMG){
                    String localGroupMemberId = downloadTrackerItem.getReferenceId();
                    new GroupMemberTable(context).updateGroupMemberLocalThumbUrl(localGroupMemberId, localImagePath);
                }
            }

        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    @Override
    public void onDownloadFailure(WebCallFailureReasons webCallFailureReasons, String trackerIdentifier) {

    }

    private DownloadTracker getTrackerItem(String trackerId){
        for (DownloadTracker downloadTracker: downloadTrackerList){
            // Case-insensitive comparison; the first match wins.
            if (downloadTracker.getTrackerIdentifier().equalsIgnoreCase(trackerId)){
                return downloadTracker;
            }
        }
        return null;
    }

    private void unSubscribe() {
    }

    private void saveSystemInfo(GroupMembersAddedSystemEvent memberAddedEvent) {
        if (channel != null){
            final int channelId = channel.Id;
            if (memberAddedEvent.groupMemberPreviewModelList != null && memberAddedEvent.groupMemberPreviewModelList.size() > 0){
                SystemDisplayMessageHelper displayMessageHelper = new SystemDisplayMessageHelper(context);
                // Used to mark info cards about the current user, compared case-insensitively
                // below.
                String myGlobalUserId = new SharedPrefManager(context).getValue("global_id");
                for (GroupMemberPreviewModel previewModel: memberAddedEvent.groupMemberPreviewModelList){
                    final String infoMessage = previewModel.groupMemberName + " has been added to the group!";
                    // The returned id is passed on as is; raiseInfoCardDisplayEvent posts nothing
                    // when it is not positive.
                    long _id = displayMessageHelper.saveInfoMessage(infoMessage, channelType, memberAddedEvent.globalGroupId, channelId);

                    InfoCardMetaData cardMetaData = new InfoCardMetaData();
                    cardMetaData.isMine = previewModel.globalUserId.equalsIgnoreCase(myGlobalUserId);
                    cardMetaData.systemEventAction = "mem_added";

                    raiseInfoCardDisplayEvent(_id, channel, cardMetaData);
                }
            }

        }
    }

    private void raiseInfoCardDisplayEvent(long messageId, Channel channel, InfoCardMetaData cardMetaData){
        // A zero or negative id or a null channel posts nothing, so no card is shown.
        if (messageId > 0 && channel != null){
            NewInfoCardDisplayEvent infoCardDisplayEvent = new NewInfoCardDisplayEvent(messageId, channel.Id, cardMetaData);
            EventBus.getDefault().post(infoCardDisplayEvent);
        }
    }
}
