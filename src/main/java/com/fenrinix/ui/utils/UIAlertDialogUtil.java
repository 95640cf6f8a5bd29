/*
 * Builds and shows themed alert dialogs: a yes/no confirmation and a single-button okay notice.
 * Each method shows the dialog first, then resizes its window to 92% of the display width with
 * wrap-content height, centered on screen.
 */
package com.fenrinix.ui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrinix.ui.R;

public class UIAlertDialogUtil {

    public void showYesNoAlertDialog(Context context, String title, int messageId, DialogInterface.OnClickListener yesConfirmationListener) {
        // Resolves the message resource to text and passes it to the String overload, so both
        // overloads share one dialog setup.
        showYesNoAlertDialog(context, title, context.getResources().getString(messageId), yesConfirmationListener);
    }


    public void showYesNoAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener yesConfirmationListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_alert_theme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, yesConfirmationListener);
        // The no button only dismisses the dialog; the caller gets no callback for it.
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The window is sized after show(), and the size comes from the window manager's default
        // display.
        Window window = alertDialog.getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // The width is 92% of the display width, truncated, so a 1080 px wide display gives 993
        // px.
        int width = (int) (size.x * 0.92f);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    public void showOkayAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okConfirmationListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_alert_theme);
        builder.setTitle(title);
        builder.setMessage(message);
        // The caller's listener is the only callback, because this dialog has no negative button.
        builder.setPositiveButton(R.string.ok_button, okConfirmationListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Uses the same sizing as the yes/no dialog: 92% of the display width, wrap-content
        // height, centered.
        int width = (int) (size.x * 0.92f);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);


    }
}
