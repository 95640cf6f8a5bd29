/*
 * View holder whose bind does nothing, so only the click wiring from BaseVH's constructor takes
 * effect.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.view.View;

import com.fenrinix.ui.callbacks.IS3ProgressList;

public class EmptyPuBcastVH extends BaseVH {

    public EmptyPuBcastVH(final View v, IBasePubcastEventListener l) {
        super(v,l);
    }

    @Override
    public void bind(DataObject o, IS3ProgressList loadProgress) {

    }
}
