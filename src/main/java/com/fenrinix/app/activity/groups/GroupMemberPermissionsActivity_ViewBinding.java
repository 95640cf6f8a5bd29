/*
 * Connects GroupMemberPermissionsActivity's package-private view fields to the views in its layout
 * and later clears them. The one-argument constructor uses the activity window's decor view as the
 * root. The two-argument one looks up each view by id with a typed cast and passes a field
 * description for the error raised when a required view is missing or of the wrong type. unbind
 * works once: it drops the activity reference and sets every bound field to null.
 */
package com.fenrinix.app.activity.groups;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrinix.app.R;

public class GroupMemberPermissionsActivity_ViewBinding implements Unbinder {
    private GroupMemberPermissionsActivity target;

    public GroupMemberPermissionsActivity_ViewBinding(GroupMemberPermissionsActivity target) {
        // Searches the whole window, so the activity's layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public GroupMemberPermissionsActivity_ViewBinding(GroupMemberPermissionsActivity target, View source) {
        this.target = target;

        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.groupProfileImage = Utils.findRequiredViewAsType(source, R.id.group_profile_image, "field 'groupProfileImage'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleEditText = Utils.findRequiredViewAsType(source, R.id.memberDesignatedTitle, "field 'titleEditText'", AppCompatEditText.class);
        target.titleTextInputLayout = Utils.findRequiredViewAsType(source, R.id.textInputLayout_title, "field 'titleTextInputLayout'", TextInputLayout.class);
        target.keyContactCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_keyContact, "field 'keyContactCheckBox'", CheckBox.class);
        target.superAdminSwitch = Utils.findRequiredViewAsType(source, R.id.switchButton_superAdmin, "field 'superAdminSwitch'", SwitchCompat.class);
        target.postMessageCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_post_mesg, "field 'postMessageCheckBox'", CheckBox.class);
        target.memberAdminCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_member_admin, "field 'memberAdminCheckBox'", CheckBox.class);
        target.removeUser = Utils.findRequiredViewAsType(source, R.id.removeUser, "field 'removeUser'", TextView.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.btn_saveMemberProfile, "field 'saveBtn'", Button.class);
        target.permissionsLayout = Utils.findRequiredViewAsType(source, R.id.permissionsLayout, "field 'permissionsLayout'", LinearLayout.class);
        // Same lookup pattern for the post message row that showGroupOptions shows or hides.
        target.postMessageCheckBoxLayout = Utils.findRequiredViewAsType(source , R.id.cb_post_mesg_layout, "field 'postMessageCheckBoxLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GroupMemberPermissionsActivity target = this.target;
        // A null target means unbind already ran, so a second call fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's view references; the activity must not touch
        // these views after onDestroy.
        target.collapsingToolbarLayout = null;
        target.groupProfileImage = null;
        target.toolbar = null;
        target.titleEditText = null;
        target.titleTextInputLayout = null;
        target.keyContactCheckBox = null;
        target.superAdminSwitch = null;
        target.postMessageCheckBox = null;
        target.memberAdminCheckBox = null;
        target.removeUser = null;
        target.saveBtn = null;
        target.permissionsLayout = null;
        target.postMessageCheckBoxLayout = null;
    }
}
