/*
 * Connects MyProfileActivity to its layout. The constructor looks up each required view by id,
 * stores it in the matching activity field, and attaches click listeners that call the activity's
 * handler methods; unbind reverses this. Views that carry a listener are also kept in this
 * object's own fields so unbind can detach the listener later. Two of those views have no activity
 * field at all. The constructor must run after the activity's content view is set, because lookups
 * search the window, and unbind may be called only once.
 */
package com.fenrinix.app.activity.profile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, and that is how a second unbind call is
     * detected.
     */
    private MyProfileActivity target;

    /**
     * Views with click listeners, held only so unbind can clear their listeners; they stay
     * referenced until unbind runs.
     */
    private View view7f0a02c2;

    private View view7f0a060d;

    private View view7f0a030f;

    private View view7f0a02c1;

    private View view7f0a0465;

    /**
     * Uses the window's decor view as the search root, so any view in the whole activity window
     * can be found. The window must already hold the inflated layout.
     */
    public MyProfileActivity_ViewBinding(MyProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired lookup throws IllegalStateException naming the field when the id is
        // absent from the layout. A layout missing any of these views therefore fails here rather
        // than later with a null field.
        target.editNameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'editNameLayout'", RelativeLayout.class);
        // When a view needs both a field and a click handler, it is found once as a plain View. It
        // is then cast separately for the field and kept as the raw View for unbind.
        view = Utils.findRequiredView(source, R.id.imageView_editName, "field 'imageViewEditName' and method 'onEditNameClick'");
        target.imageViewEditName = Utils.castView(view, R.id.imageView_editName, "field 'imageViewEditName'", ImageView.class);
        view7f0a02c1 = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable step, posted to the
        // main thread, has run. A fast double tap therefore calls onEditNameClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditNameClick();
            }
        });
        target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.textView_profileName, "field 'usernameTextView'", TextView.class);
        target.publicNameTextView = Utils.findRequiredViewAsType(source, R.id.public_name_textView, "field 'publicNameTextView'", TextView.class);
        target.editPhoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'editPhoneNumberLayout'", RelativeLayout.class);
        target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.textView_phoneNumber, "field 'phoneNumberTextView'", TextView.class);
        target.versionCodeTextView = Utils.findRequiredViewAsType(source, R.id.textView_versionCode, "field 'versionCodeTextView'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerLayout'", LinearLayout.class);
        target.textView_country_flag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'textView_country_flag'", TextView.class);
        view = Utils.findRequiredView(source, R.id.legal_option, "field 'legalOption' and method 'onLegalOptionClicked'");
        target.legalOption = Utils.castView(view, R.id.legal_option, "field 'legalOption'", RelativeLayout.class);
        view7f0a030f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLegalOptionClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.website_option, "field 'websiteOption' and method 'onWebsiteOptionClicked'");
        target.websiteOption = Utils.castView(view, R.id.website_option, "field 'websiteOption'", RelativeLayout.class);
        view7f0a060d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWebsiteOptionClicked();
            }
        });
        target.copyrightLayout = Utils.findRequiredViewAsType(source, R.id.copyright_layout, "field 'copyrightLayout'", RelativeLayout.class);
        target.currentNotifStatusTextView = Utils.findRequiredViewAsType(source, R.id.textView_curr_status, "field 'currentNotifStatusTextView'", TextView.class);
        target.changeNotifStatusTextView = Utils.findRequiredViewAsType(source, R.id.changeNotifStatus, "field 'changeNotifStatusTextView'", TextView.class);
        // Only the click handler is bound here. The edit-phone icon has no activity field, so the
        // raw view is the sole reference to it.
        view = Utils.findRequiredView(source, R.id.imageView_editPhone, "method 'onEditPhoneNumberClick'");
        view7f0a02c2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditPhoneNumberClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.public_name_edit_imageView, "method 'onPublicNameEditClick'");
        view7f0a0465 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPublicNameEditClick();
            }
        });
    }

    @Override
    public void unbind() {
        MyProfileActivity target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views, so code that reads
        // them after unbind sees null.
        target.editNameLayout = null;
        target.imageViewEditName = null;
        target.usernameTextView = null;
        target.publicNameTextView = null;
        target.editPhoneNumberLayout = null;
        target.phoneNumberTextView = null;
        target.versionCodeTextView = null;
        target.toolbar = null;
        target.footerLayout = null;
        target.textView_country_flag = null;
        target.legalOption = null;
        target.websiteOption = null;
        target.copyrightLayout = null;
        target.currentNotifStatusTextView = null;
        target.changeNotifStatusTextView = null;

        // Detaching each listener removes the anonymous listener's hold on target, so a view that
        // outlives the activity does not keep it reachable.
        view7f0a02c1.setOnClickListener(null);
        view7f0a02c1 = null;
        view7f0a030f.setOnClickListener(null);
        view7f0a030f = null;
        view7f0a060d.setOnClickListener(null);
        view7f0a060d = null;
        view7f0a02c2.setOnClickListener(null);
        view7f0a02c2 = null;
        view7f0a0465.setOnClickListener(null);
        view7f0a0465 = null;
    }
}
