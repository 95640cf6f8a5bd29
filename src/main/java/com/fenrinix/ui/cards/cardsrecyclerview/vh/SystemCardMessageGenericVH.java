/*
 * Shows a system notice card by mapping the message's other-type code to one fixed string
 * resource, with a tick icon shown only for the follow notice.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.ui.R;

public class SystemCardMessageGenericVH extends NewRecyclerBaseViewHolder{

    TextView messageTextView;
    ImageView tickIcon;

    public SystemCardMessageGenericVH(View view, IBaseCardEventListener _listener) {
        super(view, _listener);
        messageTextView = view.findViewById(R.id.info_message);
        tickIcon = view.findViewById(R.id.tick_icon);
    }

    @Override
    public void bindCardData(DataObject obj) {
        // Hidden first so a recycled holder does not keep the tick from an earlier follow notice;
        // only YOU_ARE_FOLLOWING shows it again.
        tickIcon.setVisibility(View.GONE);
        // The item must be a MessageItemOther, or the cast throws ClassCastException.
        MessageItemOther messageItem = (MessageItemOther) obj.chatListItem.getMessageItem();
        int messageTypeRaw = messageItem.getMessageOtherType();
        // The raw int is converted to the enum; if the conversion yields null, the switch throws
        // NullPointerException.
        MessageOtherType messageType = MessageOtherType.getMessageOtherType(messageTypeRaw);

        switch (messageType) {
            case UNFOLLOW: {
                // Each case replaces the whole text, so nothing carries over from an earlier
                // binding.
                this.messageTextView.setText(R.string.system_card_message_unfollow);
            } break;
            case UNPUBLISH: {
                this.messageTextView.setText(R.string.system_card_message_unpublish);
            } break;
            case POSTING_WARNING: {
                this.messageTextView.setText(R.string.system_card_message_posting_warning);
            } break;
            case ADMIN_MESG_VIEW_COUNT: {
                this.messageTextView.setText(R.string.card_use_info_icon_mesg);
            } break;
            case RENAME_BROADCAST_GRP: {
                this.messageTextView.setText(R.string.card_use_rename_grp);
            } break;
            case UPGRADE_PLAN: {
                this.messageTextView.setText(R.string.upgrade_plan_mesg);
            } break;
            case YOU_ARE_FOLLOWING: {
                this.messageTextView.setText(R.string.started_to_follow_mesg);
                this.tickIcon.setVisibility(View.VISIBLE);
            } break;
            // Unlisted types show an empty text, not one left from an earlier binding.
            default: {
                this.messageTextView.setText("");
            } break;
        }

    }
}
