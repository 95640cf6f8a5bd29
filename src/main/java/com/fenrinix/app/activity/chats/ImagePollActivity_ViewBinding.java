/*
 * Connects each bound view field of ImagePollActivity to its view in the layout and clears those
 * fields on unbind. The constructor looks up every view by id and throws when a view is missing or
 * has the wrong type. unbind sets the same fields back to null and works only once.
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

public class ImagePollActivity_ViewBinding implements Unbinder {
    private ImagePollActivity target;

    public ImagePollActivity_ViewBinding(ImagePollActivity target) {
        // Views are looked up under the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ImagePollActivity_ViewBinding(ImagePollActivity target, View source) {
        this.target = target;

        // Each lookup throws with the field name in its message when the id is absent or the view
        // has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarLight.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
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
        ImagePollActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, the activity's view fields read as null.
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
