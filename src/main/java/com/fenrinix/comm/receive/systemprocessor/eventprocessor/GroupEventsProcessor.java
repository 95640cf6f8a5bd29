/*
 * Turns a group calendar-event notification into a stored schedule and fetches its photo. process
 * parses the JSON, finds the local group by global id, builds and inserts a Schedule, then starts
 * an asynchronous image download. Public broadcast groups use a plain web download; all other
 * groups use the S3 client. Both routes call back on this object with the global event id as
 * tracker identifier, and updateLocalImage uses that id to build a thumbnail and attach both paths
 * to the schedule row. Events for unknown groups are ignored, and parse errors are not caught
 * here.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.receive.systemprocessor.BaseSystemProcessor;
import com.fenrinix.common.constants.EventType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.ScheduleSource;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.datatypes.system.GroupEventAddedEvent;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;

import java.util.Date;

public class GroupEventsProcessor extends BaseSystemProcessor implements AwsS3Client.AwsS3Callback, IDownloadTaskCallback {

    /**
     * Both fields are overwritten on each process call; the download callbacks do not read them
     * and rely only on the tracker identifier.
     */
    private GroupEventAddedEvent groupEventAddedEvent;
    private GlobalGroupDetail groupDetail;

    public GroupEventsProcessor(Context context) {
        super(context);
    }

    public void process(JsonElement jsonContent) {
        groupEventAddedEvent = new Gson().fromJson(jsonContent.toString(), GroupEventAddedEvent.class);
        // Gson returns null for a JSON null payload, so this guard stops a null event from
        // reaching the lookups below.
        if(groupEventAddedEvent!=null){
            groupDetail = new GroupAdminQueries(context).getGroupForGlobalGroupId(groupEventAddedEvent.globalGroupId);
            // No local group for the global id means the event is skipped: nothing is stored and
            // nothing is downloaded.
            if (groupDetail != null) {
                //Save to schedule table
                ScheduleType scheduleType = ScheduleType.getScheduleType(groupEventAddedEvent.eventType);
                Schedule schedule = new Schedule(ScheduleSource.GROUP_CAL_EVENT);

                schedule.setScheduleType(scheduleType);
                schedule.setEventTitle(groupEventAddedEvent.eventTitle);
                schedule.setDescription(groupEventAddedEvent.eventDesc);
                // The start time string is parsed as a long and passed through
                // ensure13DigitTimeStamp, so Date receives a millisecond value; it is then shifted
                // from UTC to local time before being stored.
                schedule.setStartDateTime(TimeUtil.convertUTCToLocal(new Date(TimeUtil.ensure13DigitTimeStamp(Long.parseLong(groupEventAddedEvent.startTime)))).getTime());
                // Single-day schedule types carry no end time, so endTime is parsed only for the
                // other types; parsing a missing endTime would throw NumberFormatException.
                if (scheduleType != ScheduleType.SINGLE_FULLDAY &&
                        scheduleType != ScheduleType.SINGLE_DAY_AT_TIME) {
                    schedule.setEndDateTime(TimeUtil.convertUTCToLocal(new Date(TimeUtil.ensure13DigitTimeStamp(Long.parseLong(groupEventAddedEvent.endTime)))).getTime());
                }

                schedule.setLocationHint(groupEventAddedEvent.locDesc);
                schedule.setLatLong(groupEventAddedEvent.locLatLong);
                schedule.setLocation(groupEventAddedEvent.location);
                // addedBy, globalGroupId and globalEventId must all be numeric strings, or
                // Long.parseLong throws out of process and the schedule is never inserted.
                schedule.setAddedBy(Long.parseLong(groupEventAddedEvent.addedBy));
                schedule.setEventPhotoCloudUrl(groupEventAddedEvent.eventImg);
                schedule.setEventType(EventType.GROUP_EVENT);
                schedule.setActive(true);
                schedule.setLocalGroupId(groupDetail.getLocalGroupId());
                schedule.setGlobalGroupId(Long.parseLong(groupDetail.getGlobalGroupId()));
                schedule.setGlobalEventId(Long.parseLong(groupEventAddedEvent.globalEventId));
                schedule.setScheduledEvent(false);

                SchedulesTable schedulesTable = new SchedulesTable(context);
                // The row is inserted before any download starts, so updateCalEventImage finds it
                // by global event id when a callback fires.
                schedulesTable.insertSchedule(schedule);

                // The group type decides the download route: a direct web fetch into the
                // public-event media folder, or an S3 download tracked as a private group event.
                if (GroupType.getGroupType(groupDetail.getGroupType()) == GroupType.PUBL_BROADCAST) {

                    String savePath = MediaPathHelper.getLocalDownloadPath(context, MediaEntityType.PUBLIC_GROUP_EVENT, MessageType.IMAGE);
                    // The global event id is the tracker identifier, and the success callbacks
                    // parse it back with Long.parseLong to locate the schedule row.
                    WebDownloadFileAsync webDownloadFileAsync = new WebDownloadFileAsync(context, this, schedule.getEventPhotoCloudUrl(), savePath, String.valueOf(schedule.getGlobalEventId()), MediaEntityType.PUBLIC_GROUP_EVENT);
                    webDownloadFileAsync.execute();
                } else {
                    AwsS3Client awsS3Client = new AwsS3Client(context, this);
                    awsS3Client.downloadFromServer(new DownloadTracker(schedule.getEventPhotoCloudUrl(), MessageType.IMAGE, MediaEntityType.PRIVATE_GROUP_EVENT, String.valueOf(schedule.getGlobalEventId())));
                }
            }
        }
    }

    @Override
    public void onS3ClientSuccess(String localPath, String trackerIdentifier) {
        // Both success callbacks share updateLocalImage, so either download route finishes the
        // same way.
        updateLocalImage(localPath, Long.parseLong(trackerIdentifier));
    }

    @Override
    public void onS3ClientFailure(AwsS3Client.S3FailureReasons s3FailureReasons, String s) {
        // A failure is only logged; the schedule keeps its cloud URL and gets no local image or
        // thumbnail.
        Log.e("TAG", "onS3ClientFailure() -> " + s3FailureReasons.name());
    }

    @Override
    public void onDownloadSuccess(String localPath, String trackerIdentifier) {
        updateLocalImage(localPath, Long.parseLong(trackerIdentifier));
    }

    @Override
    public void onDownloadFailure(WebCallFailureReasons webCallFailureReasons, String s) {
        Log.e("TAG", "onDownloadFailure() -> " + webCallFailureReasons.name());
    }

    /**
     * Builds a thumbnail from the downloaded file into the media-extras folder, then stores the
     * full-size path and thumbnail path on the schedule with the given global event id.
     */
    private void updateLocalImage(String localFullPath, long globalEventId) {
        String savePath = MediaPathHelper.getPathForMediaExtras(context);
        String localThumbnailPath = new ThumbnailGeneratorUtil().createThumbnail(localFullPath, savePath);
        SchedulesTable schedulesTable = new SchedulesTable(context);
        schedulesTable.updateCalEventImage(globalEventId, localFullPath, localThumbnailPath);
    }
}
