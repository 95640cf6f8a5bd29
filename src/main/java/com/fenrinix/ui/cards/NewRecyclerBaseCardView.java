/*
 * Abstract card shell that inflates a shared container layout into itself and exposes slots for a
 * date chip, a body view, a footer with icon, label and timestamp, a card-level timestamp and a
 * selection overlay. Every constructor runs initAttr and then inflate, which caches each slot view
 * in a field, so later setters work on those cached views and need the container to define every
 * id. Subclasses supply getCardType and fill the body; setFooterData fills the footer from
 * CardFooterMetaData and sets the verified and operated-by-us badges; setSelected drives the
 * overlay.
 */
package com.fenrinix.ui.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.constants.CardViewType;
import com.fenrinix.ui.model.CardFooterMetaData;
import com.fenrinix.ui.utils.IconSetter;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class NewRecyclerBaseCardView extends LinearLayout {

    public static String LIGHT_DEFAULT = "#ffffff";
    public static String DARK_DEFAULT = "#2D2D2D";
    private TypedArray typedArray;
    private LayoutInflater inflater;
    private int viewHeight;
    private LinearLayout mainLayout, fullBodyLayout, cardBackgroundLayout;
    private FrameLayout cardInfoLayout, footerLayout, bodyLayout;
    private View overlay;
    /**
     * Mirrors the last setSelected value; setSelected below does not call super, so View's own
     * selected and drawable state never change and isSelected returns only this field.
     */
    private boolean isSelected;
    private TextView baseCardTimeStampView, txtViewTimeStamp, txtViewGroupname;
    private CircleImageView footerIcon;
    public NewRecyclerBaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public NewRecyclerBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NewRecyclerBaseCardView(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Runs from every constructor, so the container and its cached slots exist before any subclass
     * constructor body runs.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        initAttr(context, attrs);
        inflate(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardFooterView);
        typedArray.recycle();

    }
    private ImageView verifiedIcon;
    /**
     * The container is inflated with this view as root and attached, so the findViewById calls
     * that follow find its children; the explicit casts throw ClassCastException if the layout
     * declares other view types for those ids.
     */
    private void inflate(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_base_container, this);
        cardInfoLayout = ((FrameLayout) findViewById(R.id.card_info_container));
        mainLayout = ((LinearLayout) findViewById(R.id.mainLayout));
        fullBodyLayout = findViewById(R.id.full_body);
        bodyLayout = findViewById(R.id.body);
        cardBackgroundLayout = findViewById(R.id.stupid2);
        footerLayout = findViewById(R.id.footer);
        verifiedIcon = findViewById(R.id.verified_icon);
        operatedByUsIcon = findViewById(R.id.operated_by_us_icon);
        footerIcon = findViewById(R.id.footer_meta_icon);
        txtViewGroupname = findViewById(R.id.footer_meta_lbl);
        txtViewTimeStamp = findViewById(R.id.footer_meta_timestamp);
        baseCardTimeStampView = findViewById(R.id.baseCardTimeStamp);
        overlay = findViewById(R.id.overlay);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the height from the most recent size change; it stays 0 until the first layout
        // pass.
        viewHeight = h;
    }

    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing first keeps at most one date chip in the container, however often this is called;
     * the container is made visible because it may have been hidden.
     */
    public void renderDateChip(String dateToRender) {
        cardInfoLayout.removeAllViews();
        DateChip dateChip = new DateChip(getContext(), dateToRender);
        cardInfoLayout.addView(dateChip);
        cardInfoLayout.setVisibility(VISIBLE);
    }

    public void removeDateCard(){
        // Only the chip is removed; the container keeps its current visibility.
        cardInfoLayout.removeAllViews();
    }


    public void hideOverlay() {
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
        overlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        if (selected) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    public abstract CardViewType getCardType();

    /**
     * Returns the same body FrameLayout that setBodyView fills.
     */
    public View getContentView() {
        return bodyLayout;
    }

    protected View getFooterLayout() {
            return footerLayout;
        }

    /**
     * Returns null when the footer has no footer_click_area child.
     */
    public View getTopicFooterClickView() { return footerLayout.findViewById(R.id.footer_click_area); }

    /**
     * The body slot is cleared before adding, so it holds exactly one view after each call.
     */
    protected void setBodyView(View view ) {
        FrameLayout bodyContainer = (FrameLayout) bodyLayout;
        bodyContainer.removeAllViews();
        bodyContainer.addView(view);
    }

    public void setBodyFullWidth() {
        // Drops the padding around full_body so the body reaches the card's edges.
        fullBodyLayout.setPadding(0, 0, 0, 0);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public boolean isFooterEnabled() {
        // True only while the footer container has at least one child, which here depends on what
        // the container layout puts in it.
        return footerLayout.getChildCount() > 0;
    }

    public void setFooterTime(String timeStamp) {
        // Writes to the card-level baseCardTimeStamp view, not to the footer's
        // footer_meta_timestamp that setFooterData fills.
        TextView timeStampView = getTimeStampView();
        timeStampView.setText(timeStamp);
    }

    public void setSentFooterTime(String timeStamp){
        // Replaces the footer's layout params with full width, wrap-content height and right
        // gravity, then right-aligns and sets the card-level timestamp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        getTimeStampView().setGravity(Gravity.RIGHT);
        footerLayout.setLayoutParams(layoutParams);
        getTimeStampView().setText(timeStamp);
    }



    public void setFooterData(CardFooterMetaData meta) {
        // A null meta leaves the footer unchanged; any non-null meta makes the footer visible
        // again, even after hideFooter.
        if (meta != null) {
            footerLayout.setVisibility(View.VISIBLE);
            // When iconIsDrawable is set, icon must hold a drawable resource id as a decimal
            // string; a non-numeric value makes Integer.parseInt throw NumberFormatException,
            // which is not caught here.
            if (meta.iconIsDrawable) {
                setFooterData(Integer.parseInt(meta.icon), meta.displayName, meta.timeStamp);
            } else {
                setFooterData(meta.icon, meta.displayName, meta.timeStamp);
            }
            showAuthenticityStatus(meta.getIsVerified(), meta.getOperatedByUsStatus());
        }
    }

    private ImageView operatedByUsIcon;

    /**
     * The operated-by-us badge takes precedence: when both flags are true, the verified icon is
     * hidden and only the operated-by-us icon shows.
     */
    private void showAuthenticityStatus(boolean isVerified, boolean isOperatedByUs) {
        if (isVerified) {
            verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            verifiedIcon.setVisibility(View.GONE);

        }
        if(isOperatedByUs){
            verifiedIcon.setVisibility(View.GONE);
            operatedByUsIcon.setVisibility(View.VISIBLE);
        } else {
            operatedByUsIcon.setVisibility(View.GONE);


        }
    }

    private void setFooterData(String iconUrl, String label, String timeStamp) {
        setFooterMetaIcon(iconUrl);
        setFooterLabel(label);
        setFooterTimeStamp(timeStamp);
    }

    private void setFooterData(int iconDrawable, String label, String timeStamp) {
        setFooterMetaIcon(iconDrawable);
        setFooterLabel(label);
        setFooterTimeStamp(timeStamp);
    }



    private void setFooterMetaIcon(int iconDrawable) {
        footerIcon.setImageResource(iconDrawable);
    }

    /**
     * Any exception from IconSetter is logged and swallowed, so binding the label and timestamp
     * still goes ahead.
     */
    private void setFooterMetaIcon(String iconUrl) {
        try {
            new IconSetter().renderIcon(getContext(), footerIcon,
                    iconUrl, IconSetter.DefaultIconType.Group);
        } catch (Exception e) {
            Log.e(Util.getTAG(NewRecyclerBaseCardView.class), "Exception", e);
        }
    }

    private void setFooterLabel(String label) {
        txtViewGroupname.setText(label);
    }

    /**
     * Passing the current typeface keeps its family and adds bold; nothing happens while the
     * footer container is empty.
     */
    public void makeFooterLabelBold() {
        if (isFooterEnabled()) {
            TextView view = (TextView) txtViewGroupname;
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
    }

    private void setFooterTimeStamp(String timeStamp) {
        txtViewTimeStamp.setText(timeStamp);
    }

  public void hideFooter() {
        // GONE removes the footer's space from the layout until a later setFooterData with
        // non-null meta shows it again.
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the view cached at inflation, so no lookup happens per call.
     */
    public TextView getTimeStampView() {
        return baseCardTimeStampView ;
    }

    public boolean isSelected() {
        return isSelected;
    }

}
