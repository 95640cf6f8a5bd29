/*
 * Connects each view field of UpdatePublicProfileActivity to its view by id and clears those
 * fields again. The constructors write the fields directly into the activity, which is why the
 * fields there are not private. unbind must run once: it drops the target reference and nulls
 * every field, and a second call throws IllegalStateException.
 */
package com.fenrinix.app.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.fenrinix.app.R;

public class UpdatePublicProfileActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, and that null is what
     * marks the bindings as cleared.
     */
    private UpdatePublicProfileActivity target;

    public UpdatePublicProfileActivity_ViewBinding(UpdatePublicProfileActivity target) {
        // Searches from the window's decor view, so the activity's content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public UpdatePublicProfileActivity_ViewBinding(UpdatePublicProfileActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field when the id is absent or the
        // view has a different class.
        target.publicNameEditText = Utils.findRequiredViewAsType(source, R.id.public_name_et, "field 'publicNameEditText'", EditText.class);
        target.dobPicker = Utils.findRequiredViewAsType(source, R.id.dob_picker, "field 'dobPicker'", SingleDateAndTimePicker.class);
        target.submitBtnLayout = Utils.findRequiredViewAsType(source, R.id.submit_btn_layout, "field 'submitBtnLayout'", RelativeLayout.class);
        target.locNotAvailLayout = Utils.findRequiredViewAsType(source, R.id.locNotAvailLayout, "field 'locNotAvailLayout'", RelativeLayout.class);
        target.locAddressLayout = Utils.findRequiredViewAsType(source, R.id.locAddressLayout, "field 'locAddressLayout'", RelativeLayout.class);
        target.dobPickerLayout = Utils.findRequiredViewAsType(source, R.id.dobPickerLayout, "field 'dobPickerLayout'", LinearLayout.class);
        target.setHomeButton = Utils.findRequiredViewAsType(source, R.id.setHome, "field 'setHomeButton'", LinearLayout.class);
        target.iconClose = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'iconClose'", ImageView.class);
        target.address1 = Utils.findRequiredViewAsType(source, R.id.address1, "field 'address1'", TextView.class);
        target.linkToDoBInfo = Utils.findRequiredViewAsType(source, R.id.link_dob_info, "field 'linkToDoBInfo'", TextView.class);

    }

    @Override
    public void unbind() {
        UpdatePublicProfileActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.publicNameEditText = null;
        target.dobPicker = null;
        target.submitBtnLayout = null;
        target.locNotAvailLayout = null;
        target.locAddressLayout = null;
        target.dobPickerLayout = null;
        target.setHomeButton = null;
        target.iconClose = null;
        target.address1 = null;
        target.linkToDoBInfo = null;

    }
}
