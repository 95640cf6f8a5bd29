/*
 * Fills the activity's view fields by looking up each layout id under a root view and checking its
 * type, then clears them all on unbind; the single-argument constructor uses the window's decor
 * view as that root.
 */
package com.fenrinix.app.activity.chats;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.ToolbarLight;

public class TextPollActivity_ViewBinding implements Unbinder {
    private TextPollActivity target;

    public TextPollActivity_ViewBinding(TextPollActivity target) {
        // Looks up views from the whole window, so the layout must already be set when binding
        // happens.
        this(target, target.getWindow()
                           .getDecorView());
    }

    public TextPollActivity_ViewBinding(TextPollActivity target, View source) {
        this.target = target;
        // A missing id or wrong view type fails at once with an exception that names the field,
        // instead of leaving a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarLight.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.pollTitle = Utils.findRequiredViewAsType(source, R.id.poll_title, "field 'pollTitle'", TextView.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
        target.expiredMessageTextView = Utils.findRequiredViewAsType(source, R.id.textView_expiredMessage, "field 'expiredMessageTextView'", TextView.class);
        target.textviewStats = Utils.findRequiredViewAsType(source, R.id.textView_status, "field 'textviewStats'", TextView.class);
        target.statsLoadingStatusLayout = Utils.findRequiredViewAsType(source, R.id.stats_loading_status, "field 'statsLoadingStatusLayout'", LinearLayout.class);
        target.statsStatusProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_status_progressbar, "field 'statsStatusProgressBar'", ProgressBar.class);
        target.clockIcon = Utils.findRequiredViewAsType(source, R.id.icon_clock, "field 'clockIcon'", ImageView.class);
        target.textViewExpiry = Utils.findRequiredViewAsType(source, R.id.lbl_time, "field 'textViewExpiry'", TextView.class);
    }

    @Override
    public void unbind() {
        TextPollActivity target = this.target;
        // A second unbind throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, which marks the binding as
        // cleared for any later unbind call.
        this.target = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.pollTitle = null;
        target.submitBtn = null;
        target.expiredMessageTextView = null;
        target.textviewStats = null;
        target.statsLoadingStatusLayout = null;
        target.statsStatusProgressBar = null;
        target.clockIcon = null;
        target.textViewExpiry = null;
    }
}
