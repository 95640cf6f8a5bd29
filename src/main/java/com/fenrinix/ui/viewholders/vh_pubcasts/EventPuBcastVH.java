/*
 * View holder for event pubcasts. It fills the common card parts through BaseVH, then shows the
 * event title, description, start and end date and times, and an optional background image. The
 * listener given to the constructor must also implement IEventPuBcastEventListener, so that taps
 * on the date area can request the event view. The theme depends on whether a local background
 * image exists: white text over a dark layer when there is one, green and gray text on a
 * transparent background when there is not.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class EventPuBcastVH extends BaseVH {
    EmojiTextView eventTitleView, eventDescView;
    TextView eventStartDateView, eventStartTimeView, eventEndDateView, eventEndTimeView, eventLocHintView;
    /**
     * The same object as the base listener, cast to the event interface. The cast in the
     * constructor throws ClassCastException if the given listener does not implement
     * IEventPuBcastEventListener.
     */
    private final EventPuBcastVH.IEventPuBcastEventListener listener;
    LinearLayout contentLayout;
    RelativeLayout dateSelectionArea;
    ImageView calendarIcon, backgroundImg;
    LinearLayout startTimeLayout, endTimeLayout, endDateTimeLayout;
    FrameLayout backgroundImgFrame;

    public EventPuBcastVH(final View v, IBasePubcastEventListener pListener) {
        super(v, pListener);

        eventStartDateView =  v.findViewById(R.id.pubcast_start_event_date);
        eventStartTimeView =  v.findViewById(R.id.pubcast_start_event_time);
        eventEndDateView =  v.findViewById(R.id.pubcast_end_event_date);
        eventEndTimeView =  v.findViewById(R.id.pubcast_end_event_time);
        eventLocHintView =  v.findViewById(R.id.pubcast_event_loc_hint_text);
        eventTitleView =  v.findViewById(R.id.pubcast_text);
        eventDescView =  v.findViewById(R.id.pubcast_desc);
        calendarIcon =  v.findViewById(R.id.cal_icon);
        dateSelectionArea =  v.findViewById(R.id.pubcast_event_layout);
        backgroundImgFrame =  v.findViewById(R.id.background_image_frame);
        backgroundImg =  v.findViewById(R.id.attachment_bg);
        startTimeLayout =  v.findViewById(R.id.start_time_layout);
        endTimeLayout =  v.findViewById(R.id.end_time_layout);
        endDateTimeLayout =  v.findViewById(R.id.end_date_and_time);
        contentLayout =  v.findViewById(R.id.content_layout);

        listener = (IEventPuBcastEventListener)pListener;

        dateSelectionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEventViewRequest(getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DataObject o, IS3ProgressList loadProgress) {
        // Base fields are filled first, so the reaction bar, header, icon and address are set
        // before the event content.
        super.bind(o);

        PuBcastViewModel c = o.viewModel;

        // getMessageItem() must return a MessageItemOtherEvent; otherwise this cast throws
        // ClassCastException.
        MessageEventData messageEventData = ((MessageItemOtherEvent)c.getMessageItem()).getMessageEventData();

        eventTitleView.setText(messageEventData.eventTitle);
        eventDescView.setText(messageEventData.eventDesc);

        // The start date is always shown. Only the start time row is optional.
        setStartDate(messageEventData);

        if (messageEventData.hasStartTime()) {
            showStartTime(messageEventData);
        } else {
            hideStartTime();
        }

        // showEndDateTime makes both the end block and its time row visible, so hideEndTime must
        // come after it to hide the time for events that have an end date but no end time.
        if (messageEventData.hasEndDateTime()) {
            showEndDateTime();
            setEndDate(messageEventData);
            if (messageEventData.hasEndTime()) {
                showEndTime(messageEventData);
            } else {
                hideEndTime();
            }
        } else {
            hideEndDateTime();
        }

        // The local image path alone selects the theme: with an image, the frame is shown and the
        // white theme used; without one, the frame is hidden and the green theme used.
        if(!TextUtils.isEmpty(messageEventData.localImagePath)) {
            backgroundImgFrame.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();
            Glide.with(context).load(messageEventData.localImagePath).apply(requestOptions).into(backgroundImg);
            setWhiteTheme(messageEventData);
        }else {
            backgroundImgFrame.setVisibility(View.GONE);
            setGreenTheme(messageEventData);
        }
    }

    /**
     * White title, description and present time rows over the black_alpha_code_99 layer so the
     * text stands out against the background image.
     */
    private void setWhiteTheme(MessageEventData messageEventData) {
        int whiteColor = context.getResources().getColor(R.color.color_white);
        eventTitleView.setTextColor(whiteColor);
        eventDescView.setTextColor(whiteColor);

        // Time colours change only for rows that are shown. A hidden row keeps the colour from its
        // previous binding until it is shown again and recoloured.
        if(messageEventData.hasStartTime()) {
            eventStartTimeView.setTextColor(whiteColor);
        }

        if(messageEventData.hasEndTime()) {
            eventEndTimeView.setTextColor(whiteColor);
        }

        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.black_alpha_code_99));
    }

    /**
     * Title in the green card-title colour, the rest in the lighter text colour, with no layer
     * colour behind the content.
     */
    private void setGreenTheme(MessageEventData messageEventData) {
        int greenColor = context.getResources().getColor(R.color.color_card_title_other_type);
        int grayColor = context.getResources().getColor(R.color.text_lite_prominent);
        eventTitleView.setTextColor(greenColor);
        eventDescView.setTextColor(grayColor);

        if(messageEventData.hasStartTime()) {
            eventStartTimeView.setTextColor(grayColor);
        }

        if(messageEventData.hasEndTime()) {
            eventEndTimeView.setTextColor(grayColor);
        }

        contentLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setStartDate(MessageEventData messageEventData) {
        eventStartDateView.setText(formatDate(messageEventData.getStartDateTime()));
    }

    private void showStartTime(MessageEventData messageEventData) {
        startTimeLayout.setVisibility(View.VISIBLE);
        eventStartTimeView.setText(formatTime(messageEventData.getStartDateTime()));
    }

    private void showTimeSummaryLabel(MessageEventData messageEventData) {
        String timeSummaryLabel = "";
        ScheduleType scheduleType = ScheduleType.getScheduleType(messageEventData.scheduleType.intValue());
        switch (scheduleType) {
            case SINGLE_FULLDAY:
                timeSummaryLabel = "full day";
                break;
            case SINGLE_DAY_START_END:
                timeSummaryLabel = formatTime(messageEventData.getStartDateTime()) + " - "
                        + formatTime(messageEventData.getEndDateTime());
                break;
            case SINGLE_DAY_AT_TIME:
                timeSummaryLabel = formatTime(messageEventData.getStartDateTime());
                break;
            case MULTI_DAYS_START_END:
            case MULTI_DAYS:
                final long diff = messageEventData.getEndDateTime() - messageEventData.getStartDateTime();
                final int days = Util.safeLongToInt(TimeUnit.MILLISECONDS.toDays(diff));
                timeSummaryLabel = itemView.getContext().getResources().getQuantityString(R.plurals.noOfDays, days, days);
                break;
            default:
                break;
        }

        eventStartTimeView.setText(timeSummaryLabel);
    }

    private void hideStartTime() {
        startTimeLayout.setVisibility(View.GONE);
    }

    private void showEndDateTime() {
        endDateTimeLayout.setVisibility(View.VISIBLE);
        endTimeLayout.setVisibility(View.VISIBLE);
    }

    private void setEndDate(MessageEventData messageEventData) {
        eventEndDateView.setText(formatDate(messageEventData.getEndDateTime()));
    }

    private void showEndTime(MessageEventData messageEventData) {
        endTimeLayout.setVisibility(View.VISIBLE);
        eventEndTimeView.setText(formatTime(messageEventData.getEndDateTime()));
    }

    private void hideEndDateTime() {
        endDateTimeLayout.setVisibility(View.GONE);
    }

    private void hideEndTime() {
        endTimeLayout.setVisibility(View.GONE);
    }

    private String formatDate(long timeStamp) {
        // DateFormat.format(Object) takes the Long as epoch milliseconds. The pattern gives a
        // short month name and a two-digit day, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
        return sdf.format(timeStamp);
    }

    private String formatTime(long timeStamp) {
        // 12-hour clock with a two-digit hour and an AM/PM marker; for example 14:05 becomes
        // "02:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        return sdf.format(timeStamp);
    }

    private void setRelativeLayoutBG() {
    }

    /**
     * Adds the date-area tap to the base callbacks; EventPuBcastVH requires its listener to
     * implement this.
     */
    public interface IEventPuBcastEventListener extends IBasePubcastEventListener {
        public void onEventViewRequest(int messagePosition);
    }
}
