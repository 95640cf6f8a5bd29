/*
 * Draws a poll-vote bar by inflating a layout and resizing its inner progress view. The inner view
 * is looked up in onFinishInflate, so setProgress relies on that having run, which happens when
 * the bar is inflated from XML.
 */
package com.fenrinix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StatsProgressBar extends LinearLayout {

    private LinearLayout viewProgress;

    public StatsProgressBar(Context context) {
        super(context);

        init(context, null, 0);
    }

    public StatsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public StatsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        inflater.inflate(R.layout.progress_bar_poll_votes, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewProgress = findViewById(R.id.progress_secondary);
    }

    public void setProgress(int percent) {
        Log.e("XX", "Progress: " + percent);

        ViewGroup.LayoutParams params = viewProgress.getLayoutParams();
        // The argument becomes the width in pixels unchanged, so 40 gives a 40 px bar. Height
        // always fills the bar, and setLayoutParams triggers the relayout.
        params.width = percent;
        params.height = LayoutParams.MATCH_PARENT;
        viewProgress.setLayoutParams(params);
    }
}
