/*
 * Shows one image choice of a poll as a compound row: every constructor inflates the row layout
 * into the view, onFinishInflate finds the child views, and setData fills them from a
 * PollPreviewImageChoiceModel. The serial number, title, thumbnail and selection markers are set
 * on every call. The vote count visibility, percentage text and progress bar are updated only when
 * the status is voted. setViewBackground and isBackgroundVisible let a caller toggle and read the
 * selection background outside setData.
 */
package com.fenrinix.ui.poll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.StatsProgressBar;
import com.fenrinix.ui.model.PollPreviewImageChoiceModel;

public class PollPageImagePollChoiceView extends LinearLayout {

    private TextView txtSerialNo;
    private TextView title;
    private ImageView thumbnail;
    private ImageView selectionTick;
    private TextView votes;
    private TextView percentage;
    private StatsProgressBar progressBar;
    private FrameLayout viewBackground;

    public PollPageImagePollChoiceView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PollPageImagePollChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PollPageImagePollChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Inflates the choice layout with this view as the parent, so its children become children of
     * this LinearLayout; the attribute set and style are not read.
     */
    private void init(Context context, AttributeSet set, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_image_poll_choice, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child references are bound here, once inflation completes; setData and the
        // background methods depend on them being set.
        txtSerialNo = findViewById(R.id.txtSerialNo);
        title = findViewById(R.id.title);
        thumbnail = findViewById(R.id.thumbnail);
        selectionTick = findViewById(R.id.icon_check);
        votes = findViewById(R.id.poll_choice_votes);
        percentage = findViewById(R.id.poll_choice_percentage);
        progressBar = findViewById(R.id.progress_bar);
        viewBackground = findViewById(R.id.view_background);
    }

    public void setData(PollPreviewImageChoiceModel choiceModel, PollVoteStatus pollVoteStatus, long totalVotes) {
        txtSerialNo.setText(choiceModel.getSerialNo() + ".");
        title.setText(choiceModel.getTitle());
        // Glide loads the image asynchronously and ties the request to this view, so the thumbnail
        // is filled when loading finishes rather than during this call.
        Glide.with(this).load(choiceModel.getImageUrl()).into(thumbnail);
        selectionTick.setVisibility(choiceModel.isSelected() ? VISIBLE : INVISIBLE);
        viewBackground.setVisibility(choiceModel.isSelected() ? VISIBLE : INVISIBLE);

        votes.setText(choiceModel.getVotes() + " Votes");

        // Before a vote, the count text is still set, but its visibility, the percentage and the
        // bar are left as they were.
        if (pollVoteStatus == PollVoteStatus.voted) {
            votes.setVisibility(VISIBLE);

            // Examples: 0.4 gives "< 1%", 25.0 gives "25.0%" because a float prints its ".0", and
            // 33.3333 gives "~ 33.33%", rounded to two decimals. A value of 0 gives "0%".
            float pP = choiceModel.getPollPercentage(totalVotes);
            if (pP > 0 && pP < 1) {
                percentage.setText("< 1%");
            } else if (pP >= 1) {
                if (pP % 1 == 0) {
                    percentage.setText(pP + "%");
                } else {
                    percentage.setText("~ " + (double)Math.round(pP*100)/100 + "%");
                }
            } else {
                percentage.setText("0%");
            }
            // This is made visible even when pP is 0.
            percentage.setVisibility(VISIBLE);

            // TODO : remove dp2px. Use Dimen.xml
            int px = (int) Util.dp2px(getResources(), pP);

            // TODO : test < 1 case.
            if (pP > 0 && pP < 1) {
                // Any share above 0 and below 1 percent gets the same minimum progress of 1, so a
                // tiny share still shows on the bar.
                progressBar.setProgress(1); // TODO : fixed value -> 1 %
            } else if (pP >= 1) {
                progressBar.setVisibility(VISIBLE);
                // The progress is not the raw percentage: pP is passed through Util.dp2px with
                // this view's resources and truncated to int.
                progressBar.setProgress(px);
            } else {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(0);
            }
        }
    }

    public void setViewBackground(boolean visibility) {
        // Lets a caller show or hide the selection background apart from setData; INVISIBLE keeps
        // its space reserved, so the row does not resize.
        viewBackground.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public boolean isBackgroundVisible() {
        return viewBackground.getVisibility() == VISIBLE;
    }
}
