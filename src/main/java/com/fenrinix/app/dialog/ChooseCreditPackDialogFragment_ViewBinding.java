/*
 * ButterKnife binding that finds ChooseCreditPackDialogFragment's credit grid in the given source
 * view and clears that field again on unbind.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class ChooseCreditPackDialogFragment_ViewBinding implements Unbinder {
    private ChooseCreditPackDialogFragment target;

    public ChooseCreditPackDialogFragment_ViewBinding(ChooseCreditPackDialogFragment target, View source) {
        this.target = target;

        target.gridviewCredits = Utils.findRequiredViewAsType(source, R.id.gridviewCredits, "field 'gridviewCredits'", GridView.class);
    }

    @Override
    public void unbind() {
        ChooseCreditPackDialogFragment target = this.target;
        // Unbinding twice throws because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridviewCredits = null;
    }
}
