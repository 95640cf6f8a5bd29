/*
 * Shows one text choice of a poll as a compound row, with the same inflate-then-bind order as the
 * image choice view: every constructor inflates the layout, onFinishInflate finds the children,
 * and setData fills them from a TextPollChoiceViewModel. The vote count text is set on every call.
 * The percentage and progress bar are updated only when the status is voted or the caller passes
 * isClickable; otherwise only the selection tick and background change.
 */
package com.fenrinix.ui.poll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.StatsProgressBar;
import com.fenrinix.ui.model.TextPollChoiceViewModel;

public class PollPageTextPollChoiceView extends LinearLayout {

    private TextView choice;
    private TextView votes;
    private TextView percentage;
    private View viewBackground;
    private ImageView selectionTick;
    private StatsProgressBar progressBar;

    public PollPageTextPollChoiceView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PollPageTextPollChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PollPageTextPollChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet set, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_text_poll_choice, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        choice = findViewById(R.id.choice_title);
        votes = findViewById(R.id.poll_choice_votes);
        percentage = findViewById(R.id.poll_choice_percentage);
        progressBar = findViewById(R.id.progress_bar);
        selectionTick = findViewById(R.id.icon_check);
        viewBackground = findViewById(R.id.view_background);
    }

    public void setData(TextPollChoiceViewModel choiceModel, PollVoteStatus pollVoteStatus, long totalVotes, boolean isClickable) {
        choice.setText(choiceModel.getChoice());
        long voteCount = choiceModel.getVotes();
        // Counts below 1000 are written in full, so 1 gives "1 Vote" and 999 gives "999 Votes";
        // from 1000 up the number is shortened by Util.formatNumberToKValue and always followed by
        // " Votes".
        if (voteCount < 1000) {
            votes.setText(voteCount + (voteCount > 1 ? " Votes" : " Vote"));
        } else {
            String formattedString = Util.formatNumberToKValue(voteCount);
            votes.setText(formattedString + " Votes");
        }

        if (pollVoteStatus == PollVoteStatus.voted || isClickable) {
            // The tick and background follow isSelected both ways here as well.
            if (choiceModel.isSelected()) {
                selectionTick.setVisibility(VISIBLE);
                viewBackground.setVisibility(VISIBLE);
            } else {
                selectionTick.setVisibility(INVISIBLE);
                viewBackground.setVisibility(INVISIBLE);
            }
            votes.setVisibility(VISIBLE);

            float pP = choiceModel.getPollPercentage(totalVotes);
            if (pP > 0 && pP < 1) {
                percentage.setText("< 1%");
            } else {
                // This branch also receives 0 and below: 0 passes the whole-number test and prints
                // "0.0%", 50.0 prints "50.0%", and 66.6667 rounds to "~ 66.67%".
                if (pP % 1 == 0) {
                    percentage.setText(pP + "%");
                } else {

                    percentage.setText("~ " + (double)Math.round(pP*100)/100 + "%");

                }
            }
            percentage.setVisibility(VISIBLE);

            // TODO : remove dp2px. Use Dimen.xml
            int px = (int) Util.dp2px(getResources(), pP);

            if (pP > 0 && pP < 1) {
                progressBar.setProgress(1);
            } else if (pP >= 1) {
                progressBar.setVisibility(VISIBLE);
                // The progress is pP passed through Util.dp2px and truncated, not the raw
                // percentage.
                progressBar.setProgress(px);
            } else {
                // Reached for zero or negative percentages; the bar's visibility is not changed
                // here.
                progressBar.setProgress(0);
            }
        } else {
            // When the choice is neither voted nor clickable, the percentage and bar keep their
            // earlier state and only the selection markers change.
            if (choiceModel.isSelected()) {
                selectionTick.setVisibility(VISIBLE);
                viewBackground.setVisibility(VISIBLE);
            } else {
                selectionTick.setVisibility(INVISIBLE);
                viewBackground.setVisibility(INVISIBLE);
            }
        }
    }
}
