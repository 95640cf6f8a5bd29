/*
 * Binds an update-available card by showing the item's display message and a version line, and
 * sends respond button taps to onOpenPlayStoreRequest with the holder's adapter position.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.view.View;
import android.widget.TextView;

import com.fenrinix.common.datatypes.messageobjects.MessageItemUpdAvail;
import com.fenrinix.ui.R;

public class UpdateAvailableCardVH extends NewRecyclerBaseViewHolder {

    TextView messageTextView;
    TextView versionTextView;
    TextView respondButton;

    private final IUpdAvailCardListener listener;

    public UpdateAvailableCardVH(View itemView, final IBaseCardEventListener listener) {
        super(itemView, listener);
        messageTextView = itemView.findViewById(R.id.message);
        respondButton = itemView.findViewById(R.id.respond_button);
        versionTextView = itemView.findViewById(R.id.version);

        // This cast throws ClassCastException unless the listener implements
        // IUpdAvailCardListener.
        this.listener = (IUpdAvailCardListener) listener;

        respondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAvailableCardVH.this.listener.onOpenPlayStoreRequest(UpdateAvailableCardVH.this.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bindCardData(DataObject dataObject) {
        MessageItemUpdAvail messageItemUpdAvail = (MessageItemUpdAvail) dataObject.chatListItem.getMessageItem();

        String displayBody = messageItemUpdAvail.getDisplayMessage();
        String displayVersion = messageItemUpdAvail.getVersion();

        messageTextView.setText(displayBody);
        // The resource prefix and the version are joined with no separator, so any spacing must be
        // in the string resource; a null version prints as "null".
        versionTextView.setText(itemView.getResources().getString(R.string.version_disp_text) + displayVersion);
    }


    public interface IUpdAvailCardListener extends IBaseCardEventListener {
        void onOpenPlayStoreRequest(int position);
    }
}
