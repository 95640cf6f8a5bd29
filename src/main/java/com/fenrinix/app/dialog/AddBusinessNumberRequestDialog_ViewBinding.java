/*
 * ButterKnife binding for AddBusinessNumberRequestDialog that looks up the dialog's five bound
 * views by id and assigns them to its fields. unbind clears those fields again. The
 * single-argument constructor searches the dialog window's decor view, so the dialog's content
 * view must already be set when binding happens.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class AddBusinessNumberRequestDialog_ViewBinding implements Unbinder {
    private AddBusinessNumberRequestDialog target;

    public AddBusinessNumberRequestDialog_ViewBinding(AddBusinessNumberRequestDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddBusinessNumberRequestDialog_ViewBinding(AddBusinessNumberRequestDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is absent from the source view or the view has
        // another type, so the layout must contain all five views with matching types.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'txtTitle'", TextView.class);
        target.closeDialogBtn = Utils.findRequiredViewAsType(source, R.id.dialog_close, "field 'closeDialogBtn'", ImageView.class);
        target.txtContactMe = Utils.findRequiredViewAsType(source, R.id.contact_me, "field 'txtContactMe'", TextView.class);
        target.progressBarSaving = Utils.findRequiredViewAsType(source, R.id.progress_bar_saving, "field 'progressBarSaving'", ProgressBar.class);
        target.buttonTitleText = Utils.findRequiredViewAsType(source, R.id.button_title_text, "field 'buttonTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        AddBusinessNumberRequestDialog target = this.target;
        // A second unbind call throws rather than passing silently, because the first call nulls
        // the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the dialog from holding its views after unbinding.
        target.txtTitle = null;
        target.closeDialogBtn = null;
        target.txtContactMe = null;
        target.progressBarSaving = null;
        target.buttonTitleText = null;
    }
}
