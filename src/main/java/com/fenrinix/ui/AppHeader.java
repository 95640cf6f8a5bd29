/*
 * Custom toolbar header that inflates a fixed layout into itself, takes its title and left icon
 * from XML attributes, and lets callers change them later. Every constructor goes through init, so
 * the child views are looked up once and kept in fields that the setters and getters reuse. It
 * also gives access to a current-location panel with a progress bar and a location-name label, and
 * declares small callback interfaces for helpdesk, location and search events.
 */
package com.fenrinix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppHeader extends RelativeLayout {

    // image resource fields
    private Drawable leftImageDrawable;
    private ImageView leftImageView;
    private Drawable rightImageDrawable;
    ICurrentLocCallback currentLocCallback;

    // text fields
    private String toolbarTitle = "";
    private TextView toolbarTitleView;

    // current location view
    private LinearLayout currentLocationProfileView;
    private ProgressBar activityStatusProgressBar;

    IGroupHelpdeskCallback callback;

    public interface IGroupHelpdeskCallback {
        void onHelpdeskClicked();
    }

    public void setCallback(IGroupHelpdeskCallback callback) {
        this.callback = callback;
    }

    public AppHeader(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AppHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AppHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Inflating must come first because each findViewById below searches the layout just added; if
     * that layout lacks active_loc, the lookup returns null and the progress bar lookup on it
     * throws a NullPointerException.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        inflate(context, R.layout.all_time_header_toobar, this);
        leftImageView = findViewById(R.id.alltimeheader_left_icon);
        toolbarTitleView = findViewById(R.id.alltimeheader_title);

        currentLocationProfileView = findViewById(R.id.active_loc);
        this.activityStatusProgressBar = currentLocationProfileView.findViewById(R.id.activity_status_progressbar);

        // Load attributes
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AppHeader, 0, 0);

        // When the view is built in code, attrs is null, so getString returns null; toolbarTitle
        // then becomes null instead of its initial empty string and the title view shows no text.
        toolbarTitle = typedArray.getString(R.styleable.AppHeader_toolbar_title);
        leftImageDrawable = typedArray.getDrawable(R.styleable.AppHeader_left_image);
        // recycle hands the array back for reuse, so both values must be read before this call.
        typedArray.recycle();
        toolbarTitleView.setText(toolbarTitle);

        // Without a left_image attribute the left icon keeps whatever the inflated layout defines.
        if (leftImageDrawable != null) {
            leftImageView.setImageDrawable(leftImageDrawable);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    /**
     * Updates both the stored title returned by getToolbarTitle and the visible text, then
     * requests a redraw and a new layout pass because a different title can change the measured
     * size.
     */
    public void setToolbarTitle(String title) {
        toolbarTitle = title;
        toolbarTitleView.setText(title);
        invalidate();
        requestLayout();
    }

    /**
     * Unlike the attribute path in init, a null drawable is passed straight through and clears the
     * left icon.
     */
    public void setLeftImageDrawable(Drawable leftDrawable) {
        leftImageDrawable = leftDrawable;
        leftImageView.setImageDrawable(leftDrawable);
        invalidate();
        requestLayout();
    }

    public void setRightImageDrawable(Drawable rightDrawable) {
        rightImageDrawable = rightDrawable;
        invalidate();
        requestLayout();
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public Drawable getLeftImageDrawable() {
        return leftImageDrawable;
    }

    public Drawable getRightImageDrawable() {
        return rightImageDrawable;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }


    private void onHelpdeskClicked() {
        // The callback is optional, so with none set a helpdesk click does nothing.
        if (callback != null) {
            callback.onHelpdeskClicked();
        }
    }




    public LinearLayout getCurrentLocationProfileView() {
        return currentLocationProfileView;
    }

    /**
     * Finds the loc_name label inside the location panel on each call instead of keeping it in a
     * field.
     */
    public void setLocationName(String locationName) {
        TextView locName = currentLocationProfileView.findViewById(R.id.loc_name);
        locName.setText(locationName);
    }

    public ProgressBar getActivityStatusProgressBar() {
        return activityStatusProgressBar;
    }

    public void showSearchNearByProgress() {

    }

    public void hideNearbyProgress() {

    }

    public interface ICurrentLocCallback {
        void onCurrLocClicked();
    }


    /**
     * One method per search event, with the current query text passed to the update and click
     * events.
     */
    public interface SearchTextListener {
        void onSearchOpen();

        void onSearchClose();

        void onSearchUpdated(String query);

        void onSearchClicked(String query);
    }
}
