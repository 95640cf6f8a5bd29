/*
 * Abstract RecyclerView holder extended by the card holders below. It looks up the shared card
 * frame (date chip container, body, footer, overlay and timestamp) once, sends overlay and footer
 * taps to the card event listener, and gives subclasses helpers they call while binding. A date
 * chip comes from comparing an item's timestamp with the previous item's and choosing "Today",
 * "Yesterday" or a formatted date, and it replaces whatever chip the container held. Subclasses
 * fill the card in bindCardData from a DataObject that pairs the chat item with the transfer
 * progress list.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.DateChip;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base Card view.
 */
public abstract class NewRecyclerBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Inner, non-static class, so an instance can only be created through a holder instance; it
     * carries the chat item and the progress list into bindCardData.
     */
    public class DataObject {

        public ChatListItem chatListItem;
        public IS3ProgressList progressList;

        public DataObject(ChatListItem chatListItem, IS3ProgressList progressList) {
        this.chatListItem = chatListItem;
            this.progressList = progressList;
        }
    }

    private TypedArray typedArray;
    private LayoutInflater inflater;
    private FrameLayout cardInfoLayout;
    private LinearLayout mainLayout;
    private FrameLayout footerLayout;
    private LinearLayout fullBodyLayout;
    private FrameLayout bodyLayout;
    private View overlay;
    private TextView footerMetaTimeStamp;
    private TextView baseCardTimeStamp;

    IBaseCardEventListener listener;
    private CardView cardView;

    /**
     * init must run before the click listeners are set, since it assigns overlay and footerLayout.
     * The view must be a NewRecyclerCardView, or the overlay tap throws ClassCastException when it
     * casts.
     */
    public NewRecyclerBaseViewHolder(View view, IBaseCardEventListener listener) {
        super(view);
        this.listener = listener;

        init(view);

        // The position is read when the tap happens, not at construction, so it follows the holder
        // as it is rebound; it is RecyclerView.NO_POSITION when the holder has no adapter
        // position.
        overlay.setOnClickListener(_view -> listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView) view).getBase()));
        footerLayout.setOnClickListener(_view -> listener.onFooterClicked(getBindingAdapterPosition()));
    }

    private void init(View view) {

        cardInfoLayout = view.findViewById(R.id.card_info_container);

        mainLayout = view.findViewById(R.id.mainLayout);

        fullBodyLayout = view.findViewById(R.id.full_body);
        bodyLayout = view.findViewById(R.id.body);

        footerLayout = view.findViewById(R.id.footer);
        // Searched inside the footer only, so this id only needs to be unique there.
        footerMetaTimeStamp = footerLayout.findViewById(com.fenrinix.ui.R.id.footer_meta_timestamp);

        baseCardTimeStamp = view.findViewById(R.id.baseCardTimeStamp);

        overlay = view.findViewById(R.id.overlay);
    }

    private int getFooterIconResId() {
        return R.id.footer_meta_icon;
    }

    private int getFooterLabelResId() {
        return R.id.footer_meta_lbl;
    }

    public void showPreviewMode() {
        renderDateChip("Message preview");
    }

    /**
     * Clearing first keeps at most one chip in the container, however often a recycled holder is
     * bound.
     */
    public void renderDateChip(String date) {
        cardInfoLayout.removeAllViews();
        DateChip chip = new DateChip(cardInfoLayout.getContext(), date);
        cardInfoLayout.addView(chip);
        cardInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the container's visibility as it was.
     */
    public void removeDateCard() {
        cardInfoLayout.removeAllViews();
    }

    public void showOverlay() {
    }

    public void hideOverlay() {
        overlay.setVisibility(View.INVISIBLE);
    }

    public void showSingleMessage(long ts) {
        if (Util.isToday(ts)) {
            renderDateChip("Today");
        } else if (Util.isYesterday(ts)) {
            renderDateChip("Yesterday");
        } else {
            showDateCard(ts);
        }
    }

    public void checkDateForNormalStack(long currentTs, long previousTs) {
        this.analyzeDates(currentTs, previousTs);
    }

    public void checkDateForReverseStack(long currentTs, long previousTs) {
        this.analyzeDates(currentTs, previousTs);
    }

    /**
     * A previousTs of -1 marks that there is no earlier item. Example: a previous item at 23:50
     * and a current one at 00:10 the next day fall on different days, so a chip is shown. When
     * both fall on the same day nothing changes, and any chip already in the container stays.
     */
    public void analyzeDates(long currentTs, long previousTs) {
        if (previousTs == -1) {
            // possibly the first chat item
            showSingleMessage(currentTs);
        } else if (!Util.isSameDay(currentTs, previousTs)) {
            showSingleMessage(currentTs);
        }
    }

    public void showDateCard(long ts) {
        // A new formatter on each call takes the month name from the default locale; keeping it
        // local avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String date = sdf.format(new Date(ts));
        renderDateChip(date);
    }

    public abstract void bindCardData(DataObject data);

    /**
     * A false value hides the overlay as INVISIBLE, so it keeps its place in the layout.
     */
    public void setSelected(boolean isSelected) {
        if (isSelected) showOverlay();
        else hideOverlay();
    }

    /**
     * Removes the earlier body first, so the body holds a single view.
     */
    protected void setBodyView(View bodyView) {
        bodyLayout.removeAllViews();
        bodyLayout.addView(bodyView);
    }

    /**
     * Nothing here puts the padding back, so a recycled holder keeps zero padding after this call.
     */
    public void setBodyFullWidth() {
        fullBodyLayout.setPadding(0, 0, 0, 0);
    }

    public TextView getTimeStampView() {
        return baseCardTimeStamp;
    }
}
