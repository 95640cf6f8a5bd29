/*
 * Binds RegistrationCompleteActivity's nextButton field to the required RelativeLayout found in a
 * source view, using the window's decor view by default. unbind nulls the field and the target, so
 * a second unbind throws IllegalStateException.
 */
package com.fenrinix.app.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class RegistrationCompleteActivity_ViewBinding implements Unbinder {
    private RegistrationCompleteActivity target;

    public RegistrationCompleteActivity_ViewBinding(RegistrationCompleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegistrationCompleteActivity_ViewBinding(RegistrationCompleteActivity target,
                                                    View source) {
        this.target = target;

        target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RegistrationCompleteActivity target = this.target;
        // Clearing target on the first call is what makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextButton = null;
    }
}
