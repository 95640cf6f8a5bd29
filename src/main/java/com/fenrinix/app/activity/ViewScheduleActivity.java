/*
 * Shows one schedule item on screen and lets the user track it or delete it. onCreate binds the
 * views and sets up the toolbar with a delete action. It then loads the Schedule from
 * SchedulesTable by an intent id, or else from a JSON string extra, and renderSchedule fills the
 * title, time lines, description, event image, location card and expired banner. Images already
 * saved locally are loaded from their local path through Glide. Otherwise, when online, they are
 * fetched from their cloud URL, and a listener writes the bitmap to disk on a worker thread, sets
 * the path on the schedule on the UI thread and stores it through SchedulesTable.
 */
package com.fenrinix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonParser;
import com.fenrinix.app.R;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.ui.ToolbarLight;
import com.fenrinix.ui.utils.Utils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewScheduleActivity extends AppCompatActivity {

    /**
     * Shown in place of the map when there is no connection and no saved map image.
     */
    private static final String MAP_IMAGE_UNAVAIL_CONN_TO_INTERNET = "Connect to internet for location map";

    private static final String TAG = Util.getTAG(ViewScheduleActivity.class);

    @BindView(R.id.tracked_message) FrameLayout trackedMessageLayout;
    @BindView(R.id.textView_expiredMessage) TextView textViewExpiredMessage;

    @BindView(R.id.toolbar) ToolbarLight toolbar;
    @BindView(R.id.event_title) TextView eventTitle;
    @BindView(R.id.start_time_line) TextView startTimeLine;
    @BindView(R.id.end_time_line) TextView endTimeLine;
    @BindView(R.id.event_desc) TextView eventDesc;
    @BindView(R.id.event_image_card) MaterialCardView eventImageCard;
    @BindView(R.id.event_image) ImageView eventImage;

    @BindView(R.id.loc_map_layout) LinearLayout locationLayout;
    @BindView(R.id.map_image_cardview) MaterialCardView mapImageCardView;
    @BindView(R.id.location_address) TextView locationAddress;
    @BindView(R.id.view_map) LinearLayout viewMapLayout;
    @BindView(R.id.loc_hint_layout) LinearLayout hintLayout;
    @BindView(R.id.loc_hint_text) TextView hintText;
    @BindView(R.id.event_map_image) ImageView mapImage;

    @BindView(R.id.root_layout) RelativeLayout rootLayout;

    @BindView(R.id.map_Image_unavail_layout) LinearLayout mapImageUnavailLayout;
    @BindView(R.id.map_Image_unavail_text) TextView mapImageUnavailText;

    /**
     * Set once in inferIntentValues; every render method and click handler reads it, and the
     * download listeners write its local image paths.
     */
    Schedule schedule;
    private Unbinder unbinder;
    /**
     * Delete action placed in the toolbar; renderSchedule shows it only for schedules marked as
     * scheduled events.
     */
    View deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_schedule);
        // Binding must come before initToolbar and rendering, because the @BindView fields stay
        // null until bind returns; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        initToolbar();
        // schedule stays null only when neither intent extra yields one; then only the toast runs
        // and the views keep their layout defaults.
        inferIntentValues();
        if (schedule != null) {
            renderSchedule();
        } else {
            Utils.doLongToast(this, "Problem :( Unable to show event/schedule");
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        toolbar.setTitle(R.drawable.icon_event, "Event");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Inflated with a null root, so layout params from the XML root element are not applied at
        // this point.
        deleteView = LayoutInflater.from(this).inflate(R.layout.include_light_toolbar_delete_action, null);
        toolbar.setAction(deleteView,  new ToolbarLight.IToolbarLightAction() {
            @Override
            public void onActionClicked() {
                deleteScheduledItem();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view references set by ButterKnife.bind; a second unbind on the same binding
        // throws.
        unbinder.unbind();
    }

    private void renderSchedule() {
        eventTitle.setText(schedule.getEventTitle());

        ScheduleType scheduleType = schedule.getScheduleType();
        // Switching on a null ScheduleType throws NullPointerException; a type not listed leaves
        // both time lines with their layout text.
        switch (scheduleType) {
            case SINGLE_FULLDAY:
            case SINGLE_DAY_AT_TIME:
                renderStartTimeline();
                break;
            case MULTI_DAYS:
            case SINGLE_DAY_START_END:
            case MULTI_DAYS_START_END:
                renderStartAndEndTimeline();
                break;
        }

        showDescriptionText();

        if (schedule.hasImage()) {
            renderScheduleImage();
        } else {
            hideScheduleImage();
        }

        if (schedule.hasLocation()) {
            renderLocationLayout();
        } else {
            hideLocationLayout();
        }

        // Current time goes through TimeUtil.ensure13DigitTimeStamp before it is compared with the
        // schedule's stored times.
        Long currentLocalTime = TimeUtil.ensure13DigitTimeStamp(Util.getCurrentLocalTime());
        // The end time decides when it is set (greater than 0), otherwise the start time does. For
        // example, end 0, start 1000 and now 2000 is expired; end 3000, start 1000 and now 2000 is
        // not.
        boolean expired = schedule.getEndDateTime() > 0 ? (schedule.getEndDateTime() < currentLocalTime) : (schedule.getStartDateTime() < currentLocalTime);
        if (expired) {
            textViewExpiredMessage.setVisibility(View.VISIBLE);
        } else {
            textViewExpiredMessage.setVisibility(View.GONE);
        }

        // Only schedules flagged as scheduled events can be deleted from the toolbar.
        if (schedule.isScheduledEvent()) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }

    }

    private void showDescriptionText() {
        // Null or empty descriptions hide the view; non-empty text is set but visibility is left
        // as the layout has it.
        if (TextUtils.isEmpty(schedule.getDescription())) {
            eventDesc.setVisibility(View.GONE);
        } else {
            eventDesc.setText(schedule.getDescription());
        }
    }

    private void renderStartTimeline() {
        // The pattern depends on the schedule type, so all-day types show no time of day.
        String dateFormat = getDateFormat();
        showDateFormat(startTimeLine, schedule.getStartDateTime(), dateFormat);
        endTimeLine.setVisibility(View.GONE);
    }

    private void renderStartAndEndTimeline() {
        // Set visible explicitly because a render of a single-time type hides it.
        endTimeLine.setVisibility(View.VISIBLE);
        String dateFormat = getDateFormat();
        showDateFormat(startTimeLine, schedule.getStartDateTime(), dateFormat);
        showDateFormat(endTimeLine, schedule.getEndDateTime(), dateFormat);
    }

    private void showTrackedInSchedulerStatus() {
        trackedMessageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses in order: the saved local file, then a download when online, and otherwise the
     * default placeholder with no save attempt, so a later render with a connection tries again.
     */
    private void renderScheduleImage() {
        showScheduleImage();
        if (schedule.isImageSaved()) {
            renderLocalScheduleImage();
        } else {
            if (haveInternet()) {
                renderOnlineScheduleImageAndSave();
            } else {
                eventImage.setImageDrawable(getDrawable(R.drawable.no_image_default));
            }
        }
    }

    private void showScheduleImage() {
        eventImageCard.setVisibility(View.VISIBLE);
    }

    private void hideScheduleImage() {
        eventImageCard.setVisibility(View.GONE);
    }

    private void hideLocationLayout() {
        locationLayout.setVisibility(View.GONE);
    }

    /**
     * The placeholder shows while loading. The listener returns false, so Glide still puts the
     * result or the error drawable into eventImage after the listener runs.
     */
    private void renderOnlineScheduleImageAndSave() {
        RequestListener scheduleImageDownloadListener = getScheduleImageDownloadListener();
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.no_image_default)
                .centerCrop();

        Glide.with(this).load(schedule.getEventPhotoCloudUrl())
                .apply(requestOptions)
                .addListener(scheduleImageDownloadListener)
                .into(eventImage);
    }

    /**
     * If the local file is gone or unreadable, Glide shows the error drawable and no download is
     * retried.
     */
    private void renderLocalScheduleImage() {
        showScheduleImage();
        String eventPhotoLocalPath = schedule.getEventPhotoLocalPath();
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        Glide.with(this).load(eventPhotoLocalPath)
                .apply(requestOptions)
                .into(eventImage);
    }

    private void renderLocationHint() {
        // Runs for every schedule with a location, so the hint layout is shown even when the hint
        // text is null or empty.
        hintText.setText(schedule.getLocationHint());
        hintLayout.setVisibility(View.VISIBLE);
    }

    private void renderLocationAddress() {
        locationAddress.setVisibility(View.VISIBLE);
        locationAddress.setText(schedule.getLocation());
    }

    private void hideLocationAddress() {
        locationAddress.setVisibility(View.GONE);
    }

    private void showMapCard() {
        mapImageCardView.setVisibility(View.VISIBLE);
    }

    private void hideMapCard() {
        mapImageCardView.setVisibility(View.GONE);
    }

    private void renderSavedMapImage() {
        String mapImageLocalPath = schedule.getMapImageLocalPath();
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        Glide.with(this).load(mapImageLocalPath)
                .apply(requestOptions)
                .into(mapImage);
    }

    private void showDateFormat(TextView timeLine, long dateInLong, String dateFormat) {
        // A new SimpleDateFormat with the default locale and time zone formats the value as epoch
        // milliseconds, which is what Date(long) expects.
        String dateFormattedStr = new SimpleDateFormat(dateFormat).format(new Date(dateInLong));
        timeLine.setText(dateFormattedStr);
    }

    private String getDateFormat() {
        // Default pattern: two-digit day, short month name, four-digit year, then hours on a
        // 12-hour clock with minutes and an AM/PM marker.
        String dateFormat = "dd MMM yyyy hh:mm aa";
        ScheduleType scheduleType = schedule.getScheduleType();
        // The full-day and multi-day types show the date only.
        if (scheduleType == ScheduleType.SINGLE_FULLDAY || scheduleType == ScheduleType.MULTI_DAYS) {
            return "dd MMM yyyy";
        }
        return dateFormat;
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(this);
    }



    /**
     * Writes the bitmap as PNG, where the quality argument 100 is ignored because PNG is lossless.
     * The name is "fenrinix_" plus the current local time. Any exception is logged, not rethrown, and
     * null is returned.
     */
    private String saveToDisk(final Bitmap bitmap) {
        // Returned only when writing succeeds; every failure returns null instead.
        String path = "";
        try {
            // Files go into the chat-media image download directory given by MediaPathHelper.
            path = MediaPathHelper.getLocalDownloadPath(ViewScheduleActivity.this, MediaEntityType.CHAT_MEDIA, MessageType.IMAGE)
                    + "/" + "fenrinix_" + Util.getCurrentLocalTime() +".PNG";
            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream fOut = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            }
        } catch (final Exception ioe) {
            Log.e(TAG, "EXCEPTION" ,ioe);
            return null;
        }
        return path;
    }

    /**
     * Hides the unavailable panel, since an earlier render may have shown it.
     */
    private void renderOnlineMapImageAndSave() {
        mapImageUnavailLayout.setVisibility(View.GONE);
        mapImage.setVisibility(View.VISIBLE);
        RequestListener mapDownloadListener = getMapDownloadListener();
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        Glide.with(this).load(schedule.getMapImageCloudUrl())
                .apply(requestOptions)
                .addListener(mapDownloadListener)
                .into(mapImage);
    }

    /**
     * Swaps mapImage for a text panel; used both when offline and when a map download fails.
     */
    private void renderOnlineMapUnavailable(String message) {
        mapImageUnavailText.setText(message);
        mapImageUnavailLayout.setVisibility(View.VISIBLE);
        mapImage.setVisibility(View.GONE);
    }

    private void showLocationLayout() {
        locationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A map image is shown from its saved file, or else downloaded when online, or else replaced
     * by the offline message. The address and hint are handled afterwards either way.
     */
    private void renderLocationLayout() {
        if (schedule.hasMapImage()) {
            showLocationLayout();
            showMapCard();
            if (schedule.isMapImageSaved()) {
                renderSavedMapImage();
            } else {
                if (haveInternet()) {
                    renderOnlineMapImageAndSave();
                } else {
                    renderOnlineMapUnavailable(MAP_IMAGE_UNAVAIL_CONN_TO_INTERNET);
                }
            }
        } else {
            // Without a map image showLocationLayout is not called, so the address and hint below
            // appear only if locationLayout is already visible from the layout file or an earlier
            // render.
            hideMapCard();
        }

        if (schedule.hasLocationAddress()) {
            renderLocationAddress();
        } else {
            hideLocationAddress();
        }
        renderLocationHint();
    }

    private void inferIntentValues() {
        Intent intent = getIntent();
        // Fails fast rather than leaving schedule null for this case.
        if (intent == null) {
            throw new IllegalStateException("Activity called without intent ");
        }
        // 0 is the default when the extra is absent. A positive id is looked up in SchedulesTable,
        // and the JSON extra is then ignored.
        int scheduleId = intent.getIntExtra("loc_schedule_id", 0);
        if (scheduleId > 0) {
            this.schedule = new SchedulesTable(this).getSchedule(scheduleId);
        } else {
            String schedJsonStr = intent.getStringExtra("sched_json_str");
            if (!TextUtils.isEmpty(schedJsonStr)) {
                // Malformed JSON makes JsonParser.parseString throw, and onCreate does not catch
                // it.
                this.schedule = JsonUtil.convertJsonToObject(Schedule.class, JsonParser.parseString(schedJsonStr));
            }
        }
    }

    private RequestListener getScheduleImageDownloadListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Toast is posted to the UI thread so it does not depend on which thread Glide
                // uses for this callback.
                ViewScheduleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.doShortToast(ViewScheduleActivity.this, "Failed to load image");
                    }
                });
                // false lets Glide go on to set the error drawable into eventImage.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                // Glide calls this on the main thread, so PNG compression and the file write move
                // to a new thread. Returning false still lets Glide show the drawable at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a BitmapDrawable (not, for example, an animated GIF) is saved.
                        if (!(resource instanceof BitmapDrawable)) {
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        final String filePath = saveToDisk(bitmap);
                        if (filePath == null) {
                            return;
                        }
                        // The schedule field is changed on the UI thread, where the render methods
                        // read it.
                        ViewScheduleActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                schedule.setEventPhotoLocalPath(filePath);
                            }
                        });
                        // Table update runs on the worker thread, after the in-memory update has
                        // been posted.
                        new SchedulesTable(ViewScheduleActivity.this)
                                .updateMessageEventImage(schedule.getId(), filePath);
                    }
                }).start();

                return false;
            }
        };
    }

    private RequestListener getMapDownloadListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Shows the failure message in place of the map; the error drawable Glide then
                // applies goes into the now-hidden mapImage.
                renderOnlineMapUnavailable("Failed to load map location");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same rule as for the event image: only a BitmapDrawable is written to
                        // disk.
                        if (!(resource instanceof BitmapDrawable)) {
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        final String filePath = saveToDisk(bitmap);
                        if (filePath == null) {
                            return;
                        }
                        ViewScheduleActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                schedule.setMapImageLocalPath(filePath);
                            }
                        });
                        new SchedulesTable(ViewScheduleActivity.this)
                                .updateMapImage(schedule.getId(), filePath);
                    }
                }).start();

                return false;
            }
        };
    }

    @OnClick(R.id.button_addEvent)
    void onAddToScheduleClick() {
        // A positive id means the row already exists, so only its status is set; otherwise the
        // schedule is inserted as a new row.
        if (schedule.getId() > 0) {
            //Schedule already there
            new SchedulesTable(this).updateScheduleStatus(schedule.getId(), true);
        } else {
            // The flag is set before inserting so the stored row carries it; it is reverted if the
            // insert fails, leaving the in-memory schedule as it was.
            schedule.setScheduledEvent(true);
            long scheduleId = new SchedulesTable(this).insertSchedule(schedule);
            if (scheduleId > 0) {
                // The id returned by insertSchedule is a long; Util.safeLongToInt converts it to
                // the int id that Schedule holds.
                schedule.setId(Util.safeLongToInt(scheduleId));
            } else {
                schedule.setScheduledEvent(false);
                Utils.doLongToast(this, "Failed! Possible duplicate item");
                return;
            }
        }
        // Tracked banner is shown only on the two success paths.
        showTrackedInSchedulerStatus();
    }

    private void deleteScheduledItem() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Delete Scheduled Item");
        alertDialog.setMessage(R.string.are_you_sure);
        // Yes deletes the row and closes the screen; No only dismisses the dialog.
        alertDialog.setPositiveButton(R.string.yes,
                (dialog, which) -> onDeleteConfirmed());


        alertDialog.setNegativeButton(R.string.no,
                (dialog, which) -> onDeleteCancelled(dialog));

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @OnClick(R.id.loc_hint_layout)
    void onReload() {
        // Reruns the whole render, including any image download that is still needed when online.
        if (schedule != null) {
            renderSchedule();
        } else {
            Utils.doLongToast(this, "Problem :( Unable to show event/schedule");
        }

    }

    private void onDeleteCancelled(DialogInterface dialog) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed() {
        // Deletes by the schedule's current id, then finishes the activity.
        new SchedulesTable(this).deleteSchedulerItem(schedule.getId());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of the default back handling; the toolbar's
        // navigation icon routes here too.
        finish();
    }

    private void setImage(String url) {
        // Downloads a bitmap on a background thread and hands it to Glide for mapImage on the main
        // thread.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                String mapImgName = "fenrinix_" + Util.getCurrentLocalTime();
                try {
                    String myUrl = url;

                    URL urlConnection = new URL(myUrl);
                    HttpURLConnection connection = (HttpURLConnection) urlConnection
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null if the data is not a decodable image, and
                    // onPostExecute then does nothing.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    return myBitmap;
                } catch (Exception e) {
                    Log.e("TAG",
                            "doInBackground ->" + e.getLocalizedMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {

                    RequestOptions requestOptions = new RequestOptions()
                            .error(R.drawable.no_image_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop();

                    Glide.with(ViewScheduleActivity.this).load(result)
                            .apply(requestOptions)
                            .into(mapImage);
                }
            }
        }.execute();
    }

    private String getMapUrl() {
        // Builds a static-map request with fixed center coordinates, zoom level 12, a set size, a
        // red marker at the same point and the roadmap type.
        String url = "https://maps.googleapis.com/maps/api/staticmap?center=" +
                "13.0853233,80.2061049" +
                "&zoom=" +
                "12" +
                "&size=640" + "\u00d7" + "640" + "&markers=color:red%7C" +
                "13.0853233,80.2061049" +
                "&markers=size:mid" +
                "&maptype=" + "roadmap";
        return url;
    }
}
