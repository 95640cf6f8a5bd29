/*
 * Connects an ImagePollChoiceAdapter.MyViewHolder to its row: the constructor finds the choice
 * view in the given row view and stores it on the holder, and unbind clears that field and the
 * binding's own target.
 */
package com.fenrinix.app.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.poll.PollPageImagePollChoiceView;

public class ImagePollChoiceAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ImagePollChoiceAdapter.MyViewHolder target;

  @UiThread
  public ImagePollChoiceAdapter$MyViewHolder_ViewBinding(ImagePollChoiceAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.choiceView = Utils.findRequiredViewAsType(source, R.id.choice, "field 'choiceView'", PollPageImagePollChoiceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePollChoiceAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choiceView = null;
  }
}
