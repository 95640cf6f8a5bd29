/*
 * Binds a calendar-event chat message to a card row in a RecyclerView. The constructor looks up
 * the child views once and wires taps and long presses on the content frame to the listener.
 * bindCardData then decodes the event JSON carried by the message and fills in the title,
 * description, start date and a time summary. An event counts as expired when its end time, or its
 * start time if it has no end time, is before the current local time; an expired card hides the
 * date and shows "Expired" instead. The listener passed in must implement IEventCardClickListener,
 * because the constructor casts it to that type.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EventCardVH extends NewRecyclerBaseViewHolder {

    TextView startDateView, startTimeView, endDateView, endTimeView, timeSummaryLabel;
    EmojiTextView eventTitleView, eventDescView;
    TextView scheduleButton;

    RelativeLayout dateSelectionArea;
    LinearLayout startTimeLayout, endTimeLayout;
    FrameLayout contentFrameLayout;

    /**
     * Same object that is handed to the superclass, kept in its narrower type so a tap can call
     * onEventViewRequest.
     */
    private final IEventCardClickListener listener;
    /************************************************************************
     * Constructor.
     ***********************************************************************/

    public EventCardVH(final View itemView, IBaseCardEventListener listener) {
        super(itemView, listener);

        //set view references
        startDateView = itemView.findViewById(R.id.event_date);
        startTimeView = itemView.findViewById(R.id.start_time);
        endDateView = itemView.findViewById(R.id.end_date);
        endTimeView = itemView.findViewById(R.id.end_time);
        timeSummaryLabel = itemView.findViewById(R.id.lbl_time);
        eventTitleView = itemView.findViewById(R.id.title);
        eventDescView = itemView.findViewById(R.id.desc_view);
        scheduleButton = itemView.findViewById(R.id.schedule_button);
        dateSelectionArea = itemView.findViewById(R.id.event_layout);
        startTimeLayout = itemView.findViewById(R.id.start_time_layout);
        endTimeLayout = itemView.findViewById(R.id.end_time_layout);
        contentFrameLayout = itemView.findViewById(R.id.content_frame);
        // This cast throws ClassCastException if the adapter supplies a plain
        // IBaseCardEventListener.
        this.listener = (IEventCardClickListener) listener;
        contentFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than at bind time, so it
                // follows later inserts and removals in the adapter.
                EventCardVH.this.listener.onEventViewRequest(getBindingAdapterPosition());

            }
        });
        contentFrameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses report the card's base view along with the position. Returning true
                // consumes the event, so the click listener does not also fire.
                listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView) itemView).getBase());
                return true;
            }
        });

    }

    public void bindCardData(NewRecyclerBaseViewHolder.DataObject dataObject) {
        ChatListItem chatListItem = dataObject.chatListItem;
        IS3ProgressList progressList = dataObject.progressList;

        MessageItemOther messageItemOther = (MessageItemOther) chatListItem.getMessageItem();
        MessageContext currentContext = chatListItem.getMessageContext();

        // The event details are stored as a JSON string in the message data and are decoded again
        // on every bind.
        MessageEventData eventItem = JsonUtil.convertJsonToObject(MessageEventData.class, messageItemOther.getData());
        long localMessageId = currentContext.LocalMessageId;
        boolean isBroadcastMessage = chatListItem.isBroadcast();

        boolean isExpired = false;
        // The current time is passed through ensure13DigitTimeStamp so that it is compared in the
        // same 13-digit form as the event times.
        Long currentTime = TimeUtil.ensure13DigitTimeStamp(Util.getCurrentLocalTime());
        // An end time of 0 or less means the event has none, so the start time decides. Example:
        // start 10:00, no end time, now 10:05 gives expired.
        if (eventItem.getEndDateTime() > 0) {
            if (eventItem.getEndDateTime() < currentTime) {
                isExpired = true;
            }
        } else if (eventItem.getStartDateTime() < currentTime) {
            isExpired = true;
        }
        //populate the view with details of index item.
        eventTitleView.setText(eventItem.eventTitle);
        eventDescView.setText(eventItem.eventDesc);

        // The label's text is overwritten in both branches and the date's visibility is set in
        // both, so a recycled holder never keeps the previous event's state.
        if (isExpired) {
            startDateView.setVisibility(View.GONE);
            timeSummaryLabel.setText("Expired");
        } else {
            startDateView.setVisibility(View.VISIBLE);
            setStartDate(eventItem);
            showTimeSummaryLabel(eventItem);
        }
    }

    private void prepareSentEventCard() {

    }

    private void prepareReceivedEventCard() {

    }

    /************************************************************************
     * Private methods.
     ***********************************************************************/


    private void setStartDate(MessageEventData eventItem) {
        // For example, "Mar 05": the abbreviated month and a two-digit day in the default locale.
        startDateView.setText(formatDateToMonthDay(eventItem.getStartDateTime()));
    }

    /**
     * Makes the start-time row visible and fills it with the start time in 12-hour form.
     */
    private void showStartTime(MessageEventData eventItem) {
        startTimeLayout.setVisibility(View.VISIBLE);
        startTimeView.setText(formatTime(eventItem.getStartDateTime()));
    }

    private void showTimeSummaryLabel(MessageEventData eventItem) {
        int type = eventItem.scheduleType;
        ScheduleType finalScheduleType = ScheduleType.getScheduleType(type);
        // Any schedule type not handled by the switch leaves the label empty.
        String summary = "";
        switch (finalScheduleType) {
            case SINGLE_FULLDAY:
                summary = "full day";
                break;
            case SINGLE_DAY_START_END:
                // Produces text such as "09:00 AM - 11:30 AM". The "aa" and "a" patterns give the
                // same AM/PM marker.
                summary = formatTime(eventItem.getStartDateTime()) + " - " +
                        getFormattedTime(eventItem.getEndDateTime());
                break;
            case SINGLE_DAY_AT_TIME:
                summary = formatTime(eventItem.getStartDateTime());
                break;
            case MULTI_DAYS:
            case MULTI_DAYS_START_END:
                // toDays truncates to whole days. Example: Monday 09:00 to Wednesday 08:00 is 47
                // hours, which gives 1. The count is used both to pick the plural form and as its
                // format argument.
                int days = Util.safeLongToInt(TimeUnit.MILLISECONDS.toDays(eventItem.getEndDateTime() -
                        eventItem.getStartDateTime()));
                summary = itemView.getContext().getResources().getQuantityString(R.plurals.noOfDays, days, days);
                break;
        }
        timeSummaryLabel.setText(summary);

    }

    private String formatDateToMonthDay(long dateAsInt) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
        // long is formatted directly without building a Date.
        return formatter.format(dateAsInt);
    }

    private String formatTime(long dateAsInt) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
        return formatter.format(dateAsInt);
    }

    /**
     * Gives the same "MMM dd" output as formatDateToMonthDay, but goes through a Date object.
     */
    private String getFormattedDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
        Date date = new Date(milliSeconds);
        return formatter.format(date);
    }

    private String getFormattedTime(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        Date date = new Date(milliSeconds);
        return formatter.format(date);
    }

    /**
     * Adds the request to open an event on top of the long-press and footer callbacks shared by
     * all cards.
     */
    public interface IEventCardClickListener extends IBaseCardEventListener {
        void onEventViewRequest(int position);
    }
}
