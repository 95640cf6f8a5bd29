/*
 * Shows image poll choices in a RecyclerView and lets the user mark one choice at a time before
 * voting. Each row's choice view is filled from its model plus the vote status and vote total that
 * the whole adapter shares. Taps reach MyViewHolder, which refuses selection when the poll is
 * expired, belongs to the viewer or is already voted on, and otherwise toggles the choice through
 * setItemChecked or clearSelection. A long press asks ISelectionCallback for an image preview, and
 * getSelectedPollChoiceId reads the index that those two methods keep.
 */
package com.fenrinix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrinix.app.R;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.ui.model.PollPreviewImageChoiceModel;
import com.fenrinix.ui.poll.PollPageImagePollChoiceView;
import com.fenrinix.ui.utils.Utils;

import java.util.List;

public class ImagePollChoiceAdapter extends  RecyclerView.Adapter<ImagePollChoiceAdapter.MyViewHolder> {
    private final List<PollPreviewImageChoiceModel> choices;
    /**
     * -1 means nothing is selected. This index is kept apart from the models' selected flags, so a
     * choice that arrives already flagged is not reported by getSelectedPollChoiceId until it is
     * tapped.
     */
    private int selectedItemPosition = -1;
    boolean isMine;
    boolean expired;
    private PollVoteStatus voteStatus;
    long totalVotesPolled;
    private final ISelectionCallback selectionCallback;

    public ImagePollChoiceAdapter(List<PollPreviewImageChoiceModel> choices, PollVoteStatus voteStatus, long totalVotesPolled, ImagePollChoiceAdapter.ISelectionCallback selectionCallback, boolean isMine, boolean expired) {
        this.choices = choices;
        this.voteStatus = voteStatus;
        this.totalVotesPolled = totalVotesPolled;
        this.selectionCallback = selectionCallback;
        this.isMine = isMine;
        this.expired = expired;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_poll_choice, parent, false);
        return new MyViewHolder(view );
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PollPreviewImageChoiceModel choiceModel = choices.get(position);
        // Status and total come from adapter fields, not from the model, so after setVoteStatus,
        // setTotalVotesPolled or incrementTotalVotes a row shows the new values only when it is
        // bound again.
        holder.choiceView.setData(choiceModel, voteStatus, totalVotesPolled);
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.choice) PollPageImagePollChoiceView choiceView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Listeners are attached once per holder, not on each bind, so the handlers read the
            // row position at tap time because a recycled holder may show a different choice.
            choiceView.setOnClickListener(view -> onSelection());
            choiceView.setOnLongClickListener(v -> onLongSelection());
        }

        private void onSelection()
        {
            // Checks run in order: expired, then the viewer's own poll, then already voted. Each
            // shows a toast and stops, so an expired poll owned by the viewer shows only the
            // expiry message.
            if(expired) {
                Utils.doShortToast(itemView.getContext(),"Cannot select. The poll has expired");
                return;
            }

            if(isMine) {
                Utils.doShortToast(itemView.getContext(),"Creator cannot Submit. Long press to preview images");
                return;
            }

            // Any status other than voted, including null, allows selection.
            if(voteStatus != PollVoteStatus.voted) {
                int itemPosition = getBindingAdapterPosition();
                // NO_POSITION (-1) means the holder has no current adapter position. Indexing
                // choices with it would throw.
                if(itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Tapping the selected choice again deselects it, and tapping another choice moves
                // the selection there.
                if(choices.get(itemPosition).isSelected()) {
                    clearSelection();
                } else {
                    setItemChecked(itemPosition);
                }
            }
            else {
                Utils.doShortToast(itemView.getContext(),"Submitted already. Long press to preview images");
            }
        }

        private boolean onLongSelection()
        {
            int  itemPosition = getBindingAdapterPosition();
            // The position is passed on without a NO_POSITION check, so the callback may receive
            // -1. Returning true consumes the long press, so the click listener does not also
            // fire.
            selectionCallback.onImagePreviewRequest(itemPosition);
            return true;
        }

    }

    /**
     * Clears every model's flag before setting the one at position, so only that model ends up
     * selected. Position must be a valid index into choices. All rows are redrawn because the
     * previously selected row also changes.
     */
    public void setItemChecked(int position) {
        for(PollPreviewImageChoiceModel model : choices) {
            model.setSelected(false);
        }
        choices.get(position).setSelected(true);
        notifyDataSetChanged();
        selectedItemPosition = position;
    }

    public void clearSelection()
    {
        for(PollPreviewImageChoiceModel model : choices) {
            model.setSelected(false);
        }
        notifyDataSetChanged();
        selectedItemPosition = -1;
    }

    public long getSelectedPollChoiceId()
    {
        // Example: after setItemChecked(2) this returns choices.get(2).getPollChoiceId(). After
        // clearSelection it returns -1.
        if(selectedItemPosition > -1) {
            return choices.get(selectedItemPosition).getPollChoiceId();
        }

        return -1;
    }

    public PollVoteStatus getVoteStatus() {
        return  voteStatus;
    }

    public void incrementTotalVotes(){
        totalVotesPolled++;
    }

    public void setTotalVotesPolled(long totalVotesPolled) {
        this.totalVotesPolled = totalVotesPolled;
    }

    public void setVoteStatus(PollVoteStatus voteStatus) {
        this.voteStatus = voteStatus;
    }

    /**
     * Receives long-press requests from rows, with the row's adapter position as index.
     */
    public interface ISelectionCallback {
        void onImagePreviewRequest(int index);
    }
}
