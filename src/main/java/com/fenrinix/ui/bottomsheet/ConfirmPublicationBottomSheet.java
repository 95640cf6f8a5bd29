/*
 * Shows a confirmation sheet before a broadcast is published. It fills in the clock time five
 * minutes from now, shows the remaining monthly quota, and lets the user expand or collapse an
 * explanation of unpublishing. The constructor supplies the context, quota and listener that
 * onCreateView reads, so the views are bound and filled there before any click handler can run.
 * Either OK control calls the listener and then dismisses the sheet. The expand flag is the only
 * state the two toggle animations share.
 */
package com.fenrinix.ui.bottomsheet;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.florent37.singledateandtimepicker.DateHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenrinix.ui.R;
import com.fenrinix.ui.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConfirmPublicationBottomSheet extends BottomSheetDialogFragment{

    private final Context context;
    private boolean isPersonal;
    private final IOnDoneSelected listener;

    TextView okButton;
    RelativeLayout okButtonLayout;
    TextView scheduledMessage;
    /**
     * Remaining quota count. Any negative value, such as the -1 from the no-argument constructor,
     * makes showQuotaBal show a fixed error text instead of a count.
     */
    private int quotaBal;
    TextView monthlyQuotaBalTextView;
    LinearLayout howToUnpublishToggle;
    LinearLayout unPublishTextLayout;
    ImageView unPublishDownArrow;

    /**
     * Decides which way the next toggle tap animates. It is flipped as soon as an animation is
     * started, not when it ends, so a second tap during an animation reverses it.
     */
    private boolean isUnPublishExpanded = false;

    public interface IOnDoneSelected{
        void onOkaySelected();
    }

    /**
     * Used by the framework when it recreates the sheet. The constructor values below are not
     * kept, so such a sheet closes itself in onCreateView.
     */
    public ConfirmPublicationBottomSheet() {
        this(null, false, -1, null);
    }

    public ConfirmPublicationBottomSheet(Context context, boolean isPersonal, int quotaBal, IOnDoneSelected listener) {
        this.context = context;
        this.isPersonal = isPersonal;
        this.listener = listener;
        this.quotaBal = quotaBal;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null listener marks a sheet built by the no-argument constructor. Returning before
        // inflation also keeps prepareSheduledMessage from reading the null context.
        if (listener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.bottom_sheet_confirm_publication, container, false);

        okButton = rootView.findViewById(R.id.ok_button);
        okButtonLayout = rootView.findViewById(R.id.btn_submit_layout);
        scheduledMessage = rootView.findViewById(R.id.scheduled_message);
        monthlyQuotaBalTextView = rootView.findViewById(R.id.monthlyQuotaBalText);
        howToUnpublishToggle = rootView.findViewById(R.id.howToUnpublishToggle);
        unPublishTextLayout = rootView.findViewById(R.id.unpublishInfo);
        unPublishDownArrow = rootView.findViewById(R.id.unpublishArrow);

        // Both fill calls use the views found above, so they must stay after the findViewById
        // block.
        prepareSheduledMessage();
        showQuotaBal();
        okButton.setOnClickListener(view -> onOKayClicked());
        okButtonLayout.setOnClickListener(view -> onOKayClicked());
        howToUnpublishToggle.setOnClickListener(view -> onUnpublishToggleClicked());

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener runs before dismiss, so it is called while the sheet is still attached.
     */
    private void onOKayClicked(){
        listener.onOkaySelected();
        dismiss();
    }


    private void showQuotaBal() {
        // Zero still counts as a valid balance. For example, quotaBal 3 selects the plural form
        // for 3 and also fills 3 into its format. isPersonal picks message-count wording over
        // distance wording.
        if (quotaBal > -1) {
            if (isPersonal) {
                monthlyQuotaBalTextView.setText(
                        getResources().getQuantityString(R.plurals.broadcast_messages_left, quotaBal, quotaBal));
            } else {
                monthlyQuotaBalTextView.setText(
                        getResources().getQuantityString(R.plurals.broadcast_distance_left, quotaBal, quotaBal));
            }
        } else {
            monthlyQuotaBalTextView.setText("Unable to show Monthly Quota balance");
        }
    }


    private void onUnpublishToggleClicked(){
        if (isUnPublishExpanded) {
            collapseUnpublishText();
        }
        else {
            expandUnpublishText();
        }
    }

    /**
     * Slides the info panel 100dp down over 250ms. Only when the slide ends does it hide the panel
     * and turn the arrow back to 0 degrees, so the panel stays visible while it moves.
     */
    public void collapseUnpublishText(){
        unPublishTextLayout.animate().translationY(Utils.dpToPx(getContext(), 100f))
                .setDuration(250).setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        unPublishTextLayout.setVisibility(View.GONE);
                        unPublishDownArrow.setRotation(0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

        isUnPublishExpanded = false;
    }

    /**
     * Makes the panel visible and flips the arrow to 180 degrees as the animation starts, then
     * slides the panel back to zero translation.
     */
    public void expandUnpublishText(){
        unPublishTextLayout.animate().translationY(0)
                .setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        unPublishTextLayout.setVisibility(View.VISIBLE);
                        unPublishDownArrow.setRotation(180f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

        isUnPublishExpanded = true;
    }

    /**
     * Adds five minutes to the current time and formats the resulting milliseconds as hours and
     * minutes with an AM/PM marker, so a current time of 10:58 AM gives 11:03 AM. That text is
     * then inserted into the scheduled-message string. It reads the constructor's context, so it
     * only works on a sheet built with the full constructor.
     */
    public void prepareSheduledMessage() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

        Calendar myCal = Calendar.getInstance();
        myCal.setTimeZone(DateHelper.getTimeZone());
        myCal.add(Calendar.MINUTE, 5);
        long publishOnDate = myCal.getTimeInMillis();

        String message = String.format(context.getString(R.string.broadcast_scheduled_message), sdf.format(publishOnDate));
        scheduledMessage.setText(message);
    }
}
