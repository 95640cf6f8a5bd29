/*
 * Shows a text message card with an optional title and a body whose web addresses become tappable
 * links when the message says it contains a link. A tap on the body sends the adapter position to
 * the listener's onTextBodyClicked, and a long press is handed to the base holder's onLongPress.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;

public class TextPuBcastVH extends BaseVH {
    ITextPuBcastEventListener listener;
    EmojiTextView titleTextView;
    EmojiTextView textView;
    LinearLayout textLayout;
    TextView more;

    public TextPuBcastVH(View itemView, IBasePubcastEventListener listener) {
        super(itemView, listener);
        // The listener is cast once here, so the adapter must supply an ITextPuBcastEventListener.
        this.listener = (ITextPuBcastEventListener) listener;
        titleTextView = itemView.findViewById(R.id.body_title);
        textView = itemView.findViewById(R.id.pubcast_text);
        textLayout = itemView.findViewById(R.id.pubcast_text_layout);
        more = itemView.findViewById(R.id.pubcast_text_more);

        // The value returned by onLongPress tells Android whether the long press was consumed.
        textLayout.setOnLongClickListener(v -> onLongPress());

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ITextPuBcastEventListener) listener).onTextBodyClicked(getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DataObject dataObject, IS3ProgressList progressList) {
        super.bind(dataObject);

        PuBcastViewModel viewModel = dataObject.viewModel;
        MessageItemText model = (MessageItemText) viewModel.getMessageItem();

        String title =  model.getTitle();
        if(!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }else{
            // The old title is cleared as well as hidden, so a reused row cannot show a stale
            // title if it is made visible again.
            titleTextView.setText("");
            titleTextView.setVisibility(View.GONE);
        }
        textView.setText(model.getText());
        // Links are added only when the model's flag is set; the text itself is not scanned to
        // decide this.
        if (model.getContainsLink()) {
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            textView.setLinksClickable(true);
        } else {
            textView.setLinksClickable(false);
        }
    }

    public interface ITextPuBcastEventListener extends IBasePubcastEventListener {
        void onTextBodyClicked(int adapterPosition);
    }
}
