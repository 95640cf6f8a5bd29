/*
 * Binds eight view fields of the subscribed feeds activity to views found by id under a root view,
 * and nulls them all on unbind. Construction must happen after the layout is set, since the
 * one-argument form searches the window's decor view. Unbind can succeed only once, because the
 * stored target is cleared first.
 */
package com.fenrinix.app.activity.broadcasts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrinix.app.R;
import com.fenrinix.app.adapter.SmartRecyclerview;
import com.fenrinix.ui.ComposeMessage;

public class SubscribedBroadcastFeedsActivity_ViewBinding implements Unbinder {
    private SubscribedBroadcastFeedsActivity target;

    public SubscribedBroadcastFeedsActivity_ViewBinding(SubscribedBroadcastFeedsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SubscribedBroadcastFeedsActivity_ViewBinding(SubscribedBroadcastFeedsActivity target, View source) {
        this.target = target;

        // Ids do not always match field names: the toolbar field comes from toolbarChat, bgImage
        // from image and iconLayout from circle_layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarChat, "field 'toolbar'", Toolbar.class);
        target.deletedMessageLayout = Utils.findRequiredViewAsType(source, R.id.deletedMessage, "field 'deletedMessageLayout'", FrameLayout.class);
        target.deletedMessageTextView = Utils.findRequiredViewAsType(source, R.id.deletedMessageTextView, "field 'deletedMessageTextView'", TextView.class);
        // ComposeMessage and SmartRecyclerview are project view classes, so the layout must
        // declare those exact types at these ids.
        target.composeMessage = Utils.findRequiredViewAsType(source, R.id.compose_message, "field 'composeMessage'", ComposeMessage.class);
        target.scrollDownFab = Utils.findRequiredViewAsType(source, R.id.scrollBottomFAB, "field 'scrollDownFab'", FloatingActionButton.class);
        target.smartRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'smartRecyclerview'", SmartRecyclerview.class);
        target.bgImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'bgImage'", ImageView.class);
        target.iconLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'iconLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SubscribedBroadcastFeedsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the activity drop its view references after unbind. This list
        // must stay in step with the assignments in the constructor.
        target.toolbar = null;
        target.deletedMessageLayout = null;
        target.deletedMessageTextView = null;
        target.composeMessage = null;
        target.scrollDownFab = null;
        target.smartRecyclerview = null;
        target.bgImage = null;
        target.iconLayout = null;
    }
}
