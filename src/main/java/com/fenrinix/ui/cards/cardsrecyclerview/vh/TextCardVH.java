/*
 * Binds a plain text card with an optional title and a description, and turns web addresses in the
 * description into links when the item says it contains one. Taps on the text area go to
 * onTextBodyClicked. Long presses on the text area or on the stupid2 view go to the shared
 * long-click callback.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;

import androidx.emoji2.widget.EmojiTextView;

import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.ui.R;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;

public class TextCardVH extends NewRecyclerBaseViewHolder {
    EmojiTextView titleView;
    EmojiTextView descView;
    LinearLayout textLayout;
    private final ITextClickListener listener;

    public interface ITextClickListener extends IBaseCardEventListener {

        void onTextBodyClicked(int position);
    }

    public TextCardVH(View view, IBaseCardEventListener _listener) {
        super(view,_listener);

        titleView = view.findViewById(R.id.body_title);
        descView = view.findViewById(R.id.description);
        textLayout = view.findViewById(R.id.text_content);
        // The listener must implement ITextClickListener, or the cast throws ClassCastException.
        listener = (ITextClickListener)_listener;

        // Returning true consumes the long press, so no click follows it.
        view.findViewById(R.id.stupid2).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView)view).getBase());
                return true;
            }
        });

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTextBodyClicked(getBindingAdapterPosition());
            }
        });
        textLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView)view).getBase());
                return true;
            }
        });
    }

    @Override
    public void bindCardData(DataObject obj) {
        MessageItemText messageItem = (MessageItemText) obj.chatListItem.getMessageItem();

        String cardTitle = messageItem.getTitle();
        String cardDescription = messageItem.getText();

        // An empty title is cleared and set GONE, so a recycled holder neither shows an old title
        // nor keeps space for it.
        if(!TextUtils.isEmpty(cardTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(cardTitle);
        }
        else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }
        // Setting the text first drops any link spans from an earlier binding before links are
        // added again.
        descView.setText(cardDescription);
        // Linkify looks only for web URLs, so phone numbers and email addresses stay plain; when
        // it adds a link it also sets a link movement method so the spans respond to taps.
        if (messageItem.getContainsLink()) {
            // Start linkify
            Linkify.addLinks(descView, Linkify.WEB_URLS);
            descView.setLinksClickable(true);
        }
        else {
            // no links
            descView.setLinksClickable(false);
        }
    }
}
