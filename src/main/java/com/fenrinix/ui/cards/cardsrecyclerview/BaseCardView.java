/*
 * Abstract card shell, like NewRecyclerBaseCardView, that inflates the shared container into
 * itself but builds its footer only on demand and routes clicks itself. enableFooter, called
 * directly or by setFooterData, inflates card_base_footer into the footer slot, and the footer
 * helpers then find the icon, label and timestamp views by id inside that slot. setOnClickListener
 * only stores the listener; dispatchTouchEvent and dispatchKeyEvent call it before normal dispatch
 * goes on. Subclasses must implement getCardType and onLongClick.
 */
package com.fenrinix.ui.cards.cardsrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrinix.ui.R;
import com.fenrinix.ui.cards.DateChip;
import com.fenrinix.ui.constants.CardViewType;
import com.fenrinix.ui.model.CardFooterMetaData;
import com.fenrinix.ui.utils.IconSetter;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class BaseCardView extends LinearLayout implements View.OnLongClickListener {

    private TypedArray typedArray;
    private LayoutInflater inflater;
    private int viewHeight;
    /**
     * Set only through the overridden setOnClickListener; while it is null, touch and key events
     * fire no click callback.
     */
    private OnClickListener listener;
    private LinearLayout mainLayout;
    private LinearLayout fullBodyLayout;
    private FrameLayout cardInfoLayout,footerLayout, bodyLayout;
    private View overlay;
    private boolean isSelected;



    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseCardView(Context context) {
        super(context);
        init(context, null, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        initAttr(context, attrs);
        inflate(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardFooterView);
        typedArray.recycle();

    }

    /**
     * Inflates the container with this view as root and caches its slot views; the two casts throw
     * ClassCastException if the layout uses other view types for those ids.
     */
    private void inflate(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_base_container, this);
        cardInfoLayout = ((FrameLayout) findViewById(R.id.card_info_container));
        mainLayout = ((LinearLayout) findViewById(R.id.mainLayout));
        fullBodyLayout = findViewById(R.id.full_body);
        bodyLayout = findViewById(R.id.body);
        footerLayout = findViewById(R.id.footer);
        overlay = findViewById(R.id.overlay);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Looks the body slot up by id on each call rather than using the cached field; clearing it
     * first leaves exactly one body view.
     */
    protected void setBodyView(View view) {

        FrameLayout bodyContainer = findViewById(R.id.body);
        bodyContainer.removeAllViews();
        bodyContainer.addView(view);
    }

    public void setBodyFullWidth() {
        fullBodyLayout.setPadding(0, 0, 0, 0);
    }

    public void removeDateCard(){
        cardInfoLayout.removeAllViews();
    }

    /**
     * Replaces any existing footer content, so the slot never holds more than one footer view.
     */
    private void setFooterView(View view) {
        footerLayout.removeAllViews();
        footerLayout.addView(view);
    }

    public void setFooterTime(String timeStamp) {
        TextView timeStampView = getTimeStampView();
        timeStampView.setText(timeStamp);
    }



    public void showOverlay() {
        // Uses the height recorded by onSizeChanged, so before the first layout the overlay gets
        // height 0; for a card laid out 240 px high, the overlay becomes full width and 240 px
        // high.
        int viewheight = getViewHeight();
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewheight);
        overlay.setLayoutParams(overlayParams);
        overlay.setVisibility(View.VISIBLE);
    }

    public void renderDateChip(String dateToRender) {
        cardInfoLayout.removeAllViews();
        DateChip dateChip = new DateChip(getContext(), dateToRender);
        cardInfoLayout.addView(dateChip);
        cardInfoLayout.setVisibility(VISIBLE);

    }



    /**
     * False until enableFooter has added a footer view, which is what the footer helpers rely on.
     */
    public boolean isFooterEnabled() {
        return footerLayout.getChildCount() > 0;
    }



    public void setFooterData(CardFooterMetaData meta) {

        // A null meta does nothing; the first non-null call inflates the footer, and later calls
        // reuse the existing one.
        if (meta != null) {
            if (!isFooterEnabled()) {
                enableFooter();
            }

            // With iconIsDrawable, icon must be a decimal resource id string, or Integer.parseInt
            // throws NumberFormatException.
            if (meta.iconIsDrawable) {
                setFooterData(Integer.parseInt(meta.icon), meta.displayName, meta.timeStamp);
            } else {
                setFooterData(meta.icon, meta.displayName, meta.timeStamp);
            }


        }
    }

    //region Footer Helper methods

    private int getFooterIconResId() {
        // These ids name views inside card_base_footer, so lookups with them only succeed after
        // enableFooter.
        return R.id.footer_meta_icon;
    }

    private int getFooterLabelResId() {
        return R.id.footer_meta_lbl;
    }

    public void makeFooterLabelBold() {
        // The guard avoids a null lookup while no footer has been inflated.
        if (isFooterEnabled()) {
            TextView view = footerLayout.findViewById(getFooterLabelResId());
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
    }

    private void setFooterData(String iconUrl, String label, String timeStamp){
        setFooterMetaIcon(iconUrl);
        setFooterLabel(label);
        setFooterTimeStamp(timeStamp);
    }

    private void setFooterData(int iconDrawable, String label, String timeStamp){
        setFooterMetaIcon(iconDrawable);
        setFooterLabel(label);
        setFooterTimeStamp(timeStamp);
    }

    private void setFooterLabel(String label) {
        // Needs the footer to be enabled; otherwise findViewById returns null and setText throws
        // NullPointerException.
        TextView view = footerLayout.findViewById(getFooterLabelResId());
        view.setText(label);
    }

    private void setFooterMetaIcon(int iconDrawable) {
        CircleImageView view = footerLayout.findViewById(getFooterIconResId());
        view.setImageResource(iconDrawable);
    }

    private void setFooterMetaIcon(String iconUrl) {
        CircleImageView view = footerLayout.findViewById(getFooterIconResId());
        // Unlike NewRecyclerBaseCardView, exceptions from IconSetter are not caught and reach the
        // caller of setFooterData.
        new IconSetter().renderIcon(getContext(), view,
                iconUrl, IconSetter.DefaultIconType.Group);
    }

    public void enableFooter() {
        // Inflating with a null parent drops the root layout params of card_base_footer, so
        // footerLayout's defaults apply on addView; each call builds a fresh footer and loses the
        // earlier icon, label and timestamp.
        View view = inflater.inflate(R.layout.card_base_footer, null);
        setFooterView(view);
    }

    private void setFooterTimeStamp(String timeStamp) {
        TextView timeStampView = footerLayout.findViewById(getFooterTimeStampResId());
        timeStampView.setText(timeStamp);
    }

    private int getFooterTimeStampResId() {
        return R.id.footer_meta_timestamp;
    }

    //endregion

    public abstract CardViewType getCardType();

    @Override
    public abstract boolean onLongClick(View v);

    public TextView getTimeStampView() {
        // Looked up by id on each call; this is the card-level timestamp, separate from the
        // footer's own timestamp view.
        TextView timeStampView = findViewById(R.id.baseCardTimeStamp);
        return timeStampView;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * 0 until the first onSizeChanged.
     */
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so this does not register a listener with View's own click
        // handling; the listener runs only from the two dispatch overrides below.
        listener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Fires on every ACTION_UP dispatched to this card, however long the press lasted or
        // whether it moved, and before child views see the event; super still runs, so children
        // handle the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onClick(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of D-pad centre or Enter triggers the listener, so one press gives one
        // call; every key event still goes on to super.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (listener != null) {
                listener.onClick(this);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
