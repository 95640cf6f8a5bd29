/*
 * Shows an update notice with its message and a version line, and sends the adapter position to
 * onOpenPlayStoreRequest when the respond button is tapped.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.view.View;
import android.widget.TextView;

import com.fenrinix.common.datatypes.messageobjects.MessageItemUpdAvail;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;

public class UpdateAvailablePuBcastVH extends BaseVH {

    TextView messageTextView;
    TextView respondButton;
    TextView versionTextView;
    private final IUpdAvailPuBcastEventListener listener;

    public UpdateAvailablePuBcastVH(View itemView, IBasePubcastEventListener listener) {
        super(itemView, listener);
        messageTextView = itemView.findViewById(R.id.message);
        respondButton = itemView.findViewById(R.id.respond_button);
        versionTextView = itemView.findViewById(R.id.version);

        this.listener = (IUpdAvailPuBcastEventListener) listener;

        respondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The qualified this refers to the field, which is already cast to
                // IUpdAvailPuBcastEventListener, rather than to the constructor parameter of the
                // base type.
                UpdateAvailablePuBcastVH.this.listener.onOpenPlayStoreRequest(getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DataObject dataObject, IS3ProgressList progressList) {
        super.bind(dataObject);
        PuBcastViewModel viewModel = dataObject.viewModel;
        MessageItemUpdAvail model = (MessageItemUpdAvail) viewModel.getMessageItem();
        messageTextView.setText(model.getDisplayMessage());
        // The resource string is joined directly to the version with no separator, so any space
        // must come from the string itself.
        versionTextView.setText(itemView.getResources().getString(R.string.version_disp_text) + model.getVersion());
    }

    public interface IUpdAvailPuBcastEventListener extends IBasePubcastEventListener {
        void onOpenPlayStoreRequest(int adapterPos);
    }
}
