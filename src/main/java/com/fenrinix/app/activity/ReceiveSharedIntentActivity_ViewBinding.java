/*
 * Binds ReceiveSharedIntentActivity's title text, close icon and toolbar fields to required views
 * found in a source view, using the window's decor view by default. unbind nulls those fields and
 * drops the target. A second unbind throws IllegalStateException.
 */
package com.fenrinix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class ReceiveSharedIntentActivity_ViewBinding implements Unbinder {
    private ReceiveSharedIntentActivity target;

    public ReceiveSharedIntentActivity_ViewBinding(ReceiveSharedIntentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReceiveSharedIntentActivity_ViewBinding(ReceiveSharedIntentActivity target,
                                                   View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'titleTextView'", TextView.class);
        target.closeIcon = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'closeIcon'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ReceiveSharedIntentActivity target = this.target;
        // Clearing target on the first call is what makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.closeIcon = null;
        target.toolbar = null;

    }
}
