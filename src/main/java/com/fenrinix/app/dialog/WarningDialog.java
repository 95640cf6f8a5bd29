/*
 * Builds and shows one-off, untitled dialogs with a transparent window: either a warning card with
 * title, message and a single button, or a caller-supplied view. The button in either dialog
 * dismisses it and then notifies the optional callback, while an optional cancel button only
 * dismisses.
 */
package com.fenrinix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrinix.app.R;

public class WarningDialog {

  public interface ICallback {
    void onDialogClosed();
  }

  public WarningDialog() {
  }

  public void showDialog(
      Activity activity, String title, String message, ICallback callback, boolean isCancellable) {
    // Delegates with the button label fixed to OK.
    showDialog(activity, title, message, "OK", callback, isCancellable);
  }

  public void showDialog(
      Activity activity,
      String title,
      String message,
      String buttonText,
      ICallback callback,
      boolean isCancellable) {

    final Dialog dialog = new Dialog(activity);
    // Must run before setContentView, since Android rejects window feature requests once content
    // has been added.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    dialog.setCancelable(isCancellable);

    dialog.setContentView(R.layout.dialog_warning_card);

    TextView textViewMessage = dialog.findViewById(R.id.warning_content);
    TextView textViewTitle = dialog.findViewById(R.id.warning_title);
    // A null or empty title hides the title view entirely, so the message sits at the top of the
    // card.
    if (TextUtils.isEmpty(title)) {
      textViewTitle.setVisibility(View.GONE);
    } else {
      textViewTitle.setVisibility(View.VISIBLE);
      textViewTitle.setText(title);
    }
    textViewMessage.setText(message);

    TextView mOKButton = dialog.findViewById(R.id.ok_button);
    mOKButton.setText(buttonText);
    mOKButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            // Dismiss runs first, so the callback sees the dialog already closing; a null callback
            // just closes it.
            if (callback != null) callback.onDialogClosed();
          }
        });
    dialog.show();
  }

  public void showCustomDialog(
          Activity activity, View view, ICallback callback, boolean isCancellable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (dialog.getWindow() != null)
      dialog
              .getWindow()
              .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    dialog.setCancelable(isCancellable);

    dialog.setContentView(view);

    // The supplied view must contain an ok_button, or this lookup returns null and the next call
    // fails.
    TextView mOKButton = dialog.findViewById(R.id.ok_button);
    mOKButton.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.onDialogClosed();
              }
            });
    // The custom view may not contain a cancel button
    TextView cancelButton = dialog.findViewById(R.id.cancel_button);
    // The cancel button dismisses without calling the callback, so callers can tell a confirm from
    // a cancel.
    if (cancelButton != null) {
      cancelButton.setOnClickListener(view1 -> {
        dialog.dismiss();
      });
    }
    dialog.show();
  }
}
