/*
 * Connects CreateGroupActivity to its layout for ButterKnife: the constructor looks up each
 * required view by ID in the given root, checks it against the field's declared type and stores it
 * on the activity, and unbind later clears those same fields. Binding reads the layout once, so
 * the activity's content view must already be set before this is built; unbind may run only once
 * per binding.
 */
package com.fenrinix.app.activity.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

/**
 * Class which represents the binding of CreateGroupActivity.
 */
public class CreateGroupActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private CreateGroupActivity target;

    public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
        // Without an explicit root, views are searched from the activity window's decor view, so
        // the whole inflated screen is covered.
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType fails at bind time if the ID is missing from the
        // layout or the view is not of the given class. The quoted description names the field in
        // that error message.
        target.groupImageLayout = Utils.findRequiredViewAsType(source, R.id.group_image_layout, "field 'groupImageLayout'", CardView.class);
        target.broadcastPlanTextView = Utils.findRequiredViewAsType(source, R.id.broadcast_plan_name, "field 'broadcastPlanTextView'", TextView.class);
        target.iconClose = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'iconClose'", ImageView.class);
        target.etGroupName = Utils.findRequiredViewAsType(source, R.id.displayGroupName_et, "field 'etGroupName'", AppCompatEditText.class);
        target.etGroupDesc = Utils.findRequiredViewAsType(source, R.id.displayGroupDesc_et, "field 'etGroupDesc'", AppCompatEditText.class);
        // Both switches must be SwitchCompat in the layout; a plain Switch would fail the type
        // check.
        target.confidentialSwitchOption = Utils.findRequiredViewAsType(source, R.id.conf_switchButton, "field 'confidentialSwitchOption'", SwitchCompat.class);
        target.publicSwitchButton = Utils.findRequiredViewAsType(source, R.id.publicSwitchButton, "field 'publicSwitchButton'", SwitchCompat.class);
        target.confidentialLayout = Utils.findRequiredViewAsType(source, R.id.confidential_layout, "field 'confidentialLayout'", LinearLayout.class);
        target.broadcastChoiceLayout = Utils.findRequiredViewAsType(source, R.id.broadcast_choice_layout, "field 'broadcastChoiceLayout'", LinearLayout.class);
        target.imgGroupProfile = Utils.findRequiredViewAsType(source, R.id.img_group_profile, "field 'imgGroupProfile'", ImageView.class);
        // addGroupPhotoBtn is bound as a LinearLayout, so the layout must declare that view as a
        // LinearLayout or a subclass of it.
        target.addGroupPhotoBtn = Utils.findRequiredViewAsType(source, R.id.add_photo_layout, "field 'addGroupPhotoBtn'", LinearLayout.class);
        target.submitBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_submit_layout, "field 'submitBtnLayout'", RelativeLayout.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitBtn'", TextView.class);
        target.publicDescription = Utils.findRequiredViewAsType(source, R.id.public_desc, "field 'publicDescription'", TextView.class);
        // addressRelativeLayout is bound as a LinearLayout, not a RelativeLayout, so the layout
        // element must match that type.
        target.addressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_verified_address, "field 'addressRelativeLayout'", LinearLayout.class);
        target.addressTextView = Utils.findRequiredViewAsType(source, R.id.textView_verified_address, "field 'addressTextView'", TextView.class);
        // These two fields hold the remaining-character counters that sit next to the name and
        // description inputs.
        target.nameRemainingCountText = Utils.findRequiredViewAsType(source, R.id.title_rem_count, "field 'nameRemainingCountText'", TextView.class);
        target.descRemainingCountText = Utils.findRequiredViewAsType(source, R.id.desc_rem_count, "field 'descRemainingCountText'", TextView.class);
    }

    @Override
    public void unbind() {
        CreateGroupActivity target = this.target;
        // The target is read and cleared before any fields are nulled, so a second call throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field drops the activity's references to its views once the screen
        // is torn down; each field set in the constructor is cleared here.
        target.groupImageLayout = null;
        target.broadcastPlanTextView = null;
        target.iconClose = null;
        target.etGroupName = null;
        target.etGroupDesc = null;
        target.confidentialSwitchOption = null;
        target.publicSwitchButton = null;
        target.confidentialLayout = null;
        target.broadcastChoiceLayout = null;
        target.imgGroupProfile = null;
        target.addGroupPhotoBtn = null;
        target.submitBtnLayout = null;
        target.submitBtn = null;
        target.publicDescription = null;
        target.addressRelativeLayout = null;
        target.addressTextView = null;
        target.nameRemainingCountText = null;
        target.descRemainingCountText = null;
    }
}
