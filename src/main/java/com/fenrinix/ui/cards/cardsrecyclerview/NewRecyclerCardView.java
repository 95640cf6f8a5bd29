/*
 * Concrete card that picks a body layout from its CardViewType and puts it either in the body slot
 * or in the full-width full_body slot of the base container. super(context) inflates the container
 * first; the constructor then stores the type and calls the private init, which needs the stored
 * type because getViewResourceId switches on it.
 */
package com.fenrinix.ui.cards.cardsrecyclerview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrinix.ui.R;
import com.fenrinix.ui.cards.NewRecyclerBaseCardView;
import com.fenrinix.ui.constants.CardViewType;

public class NewRecyclerCardView extends NewRecyclerBaseCardView {
    /**
     * Read by init and getCardType; a null type makes the switch in getViewResourceId throw
     * NullPointerException.
     */
    CardViewType cardViewType;

    public NewRecyclerCardView(Context context, CardViewType cardViewType) {
        super(context);
        this.cardViewType = cardViewType;
        init();
    }

    private void init() {
        int viewResourceId = getViewResourceId(cardViewType);

        // With a null root, the root layout params of the chosen body layout are ignored, and the
        // target container's defaults apply when it is added.
        View body = inflate(getContext(), viewResourceId, null);

        // requiresFullBody chooses full_body over the body slot, so the card body can span the
        // full width instead of sitting in the padded body area.
        if (cardViewType.requiresFullBody()) {
            setFullBody(body);
        } else {
            setBody(body);
        }
    }

    /**
     * Clears the body slot first, so repeated calls keep a single body view.
     */
    protected void setBody(View view ) {
        FrameLayout bodyContainer = findViewById(R.id.body);
        bodyContainer.removeAllViews();
        bodyContainer.addView(view);
    }

    protected void setFullBody(View view) {
        LinearLayout fullBodyContainer = findViewById(R.id.full_body);
        fullBodyContainer.removeAllViews();
        fullBodyContainer.addView(view);
    }

    public View getLongClickRootView() {
            // Returns null if the container has no stupid1 view.
            return findViewById(R.id.stupid1);
        }


    /**
     * Maps each card type to its body layout: VIDEO and IMAGE share chat_media_with_progress_bar,
     * eight system-message types share system_card_message_generic, and any type not listed falls
     * through to card_body_text; for example, AUDIO gives card_body_audio and PDF gives card_pdf.
     */
    private static int getViewResourceId(CardViewType cardViewType) {
        switch (cardViewType) {
            case TXT_POLL:
                return R.layout.card_poll_text;
            case IMG_POLL:
                return R.layout.card_poll_image;
            case WEBLINK:
                return  R.layout.content_weblink_card;
            case TEXT:
                return R.layout.card_body_text;
            case MEDIA_ARRAY:
                return R.layout.chat_media_array;
            case VIDEO:
            case IMAGE:
                return  R.layout.chat_media_with_progress_bar;
            case AUDIO:
                return R.layout.card_body_audio;
            case EVENT:
                return R.layout.content_event_card_with_image;
            case REPORT_OFFENSIVE:
                return R.layout.card_report_offensive;
            case PDF:
                return  R.layout.card_pdf;
            case UNFOLLOW:
            case USE_KEYCONTACT:
            case POSTING_WARNING:
            case UPGRADE_PLAN:
            case RENAME_HOME_BROADCAST_GRP:
            case YOU_STARTED_TO_FOLLOW:
            case UNPUBLISH:
            case ADMIN_MESG_VIEW_COUNT:
                return R.layout.system_card_message_generic;
            case UPDATE_AVAIL: return R.layout.card_update_app;
                }
        return R.layout.card_body_text;
    }



    @Override
    public CardViewType getCardType() {
        return cardViewType;
    }
    /**
     * Returns this same object, typed as the base card.
     */
    public NewRecyclerBaseCardView getBase() {
        return this;
    }


}
