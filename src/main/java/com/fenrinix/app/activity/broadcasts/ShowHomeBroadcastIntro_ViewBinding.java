/*
 * Binds the intro activity's three view fields to views looked up by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root.
 */
package com.fenrinix.app.activity.broadcasts;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class ShowHomeBroadcastIntro_ViewBinding implements Unbinder {
    private ShowHomeBroadcastIntro target;

    public ShowHomeBroadcastIntro_ViewBinding(ShowHomeBroadcastIntro target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShowHomeBroadcastIntro_ViewBinding(ShowHomeBroadcastIntro target, View source) {
        this.target = target;

        // Each lookup checks the view's type as well as its presence, and the quoted field name
        // labels any failure.
        target.btnDismiss = Utils.findRequiredViewAsType(source, R.id.btnDismiss, "field 'btnDismiss'", RelativeLayout.class);
        target.btnDismissTextView = Utils.findRequiredViewAsType(source, R.id.btnDismissTextView, "field 'btnDismissTextView'", TextView.class);
        target.personalRadiusStatement = Utils.findRequiredViewAsType(source, R.id.personal_radius_statement, "field 'personalRadiusStatement'", TextView.class);
    }

    @Override
    public void unbind() {
        ShowHomeBroadcastIntro target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so a second unbind hits the check
        // above and throws.
        this.target = null;

        target.btnDismiss = null;
        target.btnDismissTextView = null;
        target.personalRadiusStatement = null;
    }
}
