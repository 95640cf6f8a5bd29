/*
 * Binds the holder's choiceView to the layout's choice view as a PollPageTextPollChoiceView, and
 * unbind releases it.
 */
package com.fenrinix.app.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.poll.PollPageTextPollChoiceView;

public class TextPollChoiceAdapter$TextPollChoiceViewHolder_ViewBinding implements Unbinder {
  private TextPollChoiceAdapter.TextPollChoiceViewHolder target;

  public TextPollChoiceAdapter$TextPollChoiceViewHolder_ViewBinding(TextPollChoiceAdapter.TextPollChoiceViewHolder target,
      View source) {
    this.target = target;

    target.choiceView = Utils.findRequiredViewAsType(source, R.id.choice, "field 'choiceView'", PollPageTextPollChoiceView.class);
  }

  @Override
  public void unbind() {
    TextPollChoiceAdapter.TextPollChoiceViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choiceView = null;
  }
}
