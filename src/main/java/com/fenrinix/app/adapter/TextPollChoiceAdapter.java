/*
 * Shows poll choices in a list and tracks at most one selected choice for a vote. Each row's view
 * is filled from its view model together with the shared vote status, vote total and expiry flag.
 * A tap goes through the holder's onSelection, which ignores expired polls, refuses the poll's
 * creator or a user who has already voted with a toast, and otherwise toggles the tapped choice
 * through setItemChecked or clearSelection. The selection is kept both in each model's selected
 * flag and in selectedItemPosition, which getSelectedPollChoiceId reads.
 */
package com.fenrinix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrinix.app.R;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.ui.model.TextPollChoiceViewModel;
import com.fenrinix.ui.poll.PollPageTextPollChoiceView;
import com.fenrinix.ui.utils.Utils;

import java.util.List;

public class TextPollChoiceAdapter extends RecyclerView.Adapter<TextPollChoiceAdapter.TextPollChoiceViewHolder>
{
    /**
     * -1 means no choice is selected.
     */
    public int selectedItemPosition = -1;
    long totalVotesPolled;
    boolean isMine;
    boolean expired;
    private final List<TextPollChoiceViewModel> choicesList;
    /**
     * Also read by the click handler, so a status set with setVoteStatus affects the next tap as
     * well as the next bind.
     */
    private PollVoteStatus voteStatus;

    public TextPollChoiceAdapter(List<TextPollChoiceViewModel> choicesList, PollVoteStatus voteStatus,
                                 long totalVotesPolled, boolean isMine, boolean expired)
    {
        this.choicesList = choicesList;
        this.voteStatus = voteStatus;
        this.totalVotesPolled = totalVotesPolled;
        this.isMine = isMine;
        this.expired = expired;
    }

    @Override
    public TextPollChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_text_poll_choice, parent, false);

        return new TextPollChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextPollChoiceViewHolder holder, final int position)
    {
        TextPollChoiceViewModel tempChoice = choicesList.get(position);
        // isMine is not passed on, so rows look the same for the creator and for other users.
        holder.choiceView.setData(tempChoice,
                voteStatus,
                totalVotesPolled,
                expired);
    }

    @Override
    public int getItemCount()
    {
        return choicesList.size();
    }

    public void setItemChecked(int position)
    {
        // Clears every flag before setting one, so at most one model stays selected; the full
        // refresh then redraws the old and the new choice.
        for (TextPollChoiceViewModel choice : choicesList)
        {
            choice.setSelected(false);
        }

        choicesList.get(position).setSelected(true);
        notifyDataSetChanged();
        selectedItemPosition = position;
    }

    public void clearSelection()
    {
        for (TextPollChoiceViewModel choice : choicesList)
        {
            choice.setSelected(false);
        }
        notifyDataSetChanged();
        selectedItemPosition = -1;
    }

    public long getSelectedPollChoiceId()
    {
        if(selectedItemPosition > -1)
        {
            // The id comes from the model at the stored position, or -1 when nothing is selected.
            return choicesList.get(selectedItemPosition).getPollChoiceId();
        }
        else
        {
            return -1;
        }
    }

    public PollVoteStatus getVoteStatus()
    {
        return voteStatus;
    }

    public void incrementTotalVotes()
    {
        // Neither vote setter notifies the view, so rows show the new total only when they are
        // bound again.
        totalVotesPolled++;
    }

    public void setTotalVotesPolled(long totalVotesPolled)
    {
        this.totalVotesPolled = totalVotesPolled;
    }

    public void setVoteStatus(PollVoteStatus voteStatus)
    {
        this.voteStatus = voteStatus;
    }

    public class TextPollChoiceViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.choice)
        PollPageTextPollChoiceView choiceView;

        public TextPollChoiceViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Clicks go to the inner holder, which reaches the adapter's state through the
            // implicit outer reference.
            choiceView.setOnClickListener(v -> onSelection());
        }

        private void onSelection()
        {
            // An expired poll ignores the tap without feedback.
            if(expired)
            {
                return;
            }

            if(isMine)
            {
                Utils.doShortToast(itemView.getContext(), "Creator cannot submit their Opinion");
            }
            else
            {
                if (voteStatus != PollVoteStatus.voted)
                {
                    // NO_POSITION means the holder no longer maps to an adapter item, so the tap
                    // is dropped.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    // Tapping the selected choice again clears it, and tapping any other choice
                    // moves the selection there.
                    boolean isSelected = choicesList.get(position).isSelected();

                    if (isSelected)
                    {
                        clearSelection();
                    }
                    else
                    {
                        setItemChecked(position);
                    }
                }
                else
                {
                    Utils.doShortToast(itemView.getContext(), "Submitted already! Choice cannot be changed");
                }
            }
        }
    }
}
