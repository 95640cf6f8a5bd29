/*
 * Wraps each pub cast card in a shared card layout that is inflated into this LinearLayout. The
 * layout's content_frame is exposed so a subclass can drop in type-specific content through
 * setContentView. Every constructor runs init, which inflates the card before any subclass
 * constructor body runs, so the frame is ready when subclass code starts. Subclasses report their
 * own card type and long-click result.
 */
package com.fenrinix.ui.listitem.pubcasts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.constants.CardViewType;

public abstract class BasePuBcastView extends LinearLayout {
    String TAG;
    FrameLayout contentFrame;
    /**
     * A field initializer runs right after the super constructor returns, so this id is already
     * set when init calls inflate.
     */
    int viewResourceId = R.layout.layout_gps_base_card;
    private LayoutInflater inflater;
    private boolean isSelected;
    private View.OnClickListener listener;
    private int viewHeight;


    public BasePuBcastView(Context context) {
        super(context);
        TAG = Util.getTAG(BasePuBcastView.class);
        init(context, null, 0);
    }

    public BasePuBcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BasePuBcastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public abstract boolean onLongClick(View v);

    public abstract CardViewType getCardType();

    /**
     * Runs from the constructors, so an override executes before any subclass field is assigned.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        initAttr(context, attrs);
        inflate(context);
    }

    private void inflate(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(viewResourceId, this);
        contentFrame = findViewById(R.id.content_frame);
    }

    private void initAttr(Context context, AttributeSet attrs) {
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void toggleVisibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Clearing first keeps the frame at a single content child and replaces anything set earlier.
     */
    protected void setContentView(View v) {
        contentFrame.removeAllViews();
        contentFrame.addView(v);
    }

    /**
     * Both ids must exist in the inflated card layout; findViewById returns null otherwise and
     * setVisibility would throw.
     */
    protected void hideHeader() {
        View v = findViewById(R.id.header_sender_meta);
        v.setVisibility(GONE);
        View v1 = findViewById(R.id.group_icon);
        v1.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
