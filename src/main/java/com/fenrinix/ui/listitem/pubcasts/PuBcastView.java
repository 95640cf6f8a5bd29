/*
 * Builds a concrete pub cast card for one CardViewType. The base constructor inflates the card
 * first, then this class inflates the matching content layout and places it in the card's content
 * frame. The empty placeholder type also hides the sender header and group icon.
 */
package com.fenrinix.ui.listitem.pubcasts;

import android.content.Context;
import android.view.View;

import com.fenrinix.ui.R;
import com.fenrinix.ui.constants.CardViewType;

public class PuBcastView extends BasePuBcastView {

    CardViewType cardViewType;

    public PuBcastView(Context context, CardViewType cardViewType) {
        super(context);
        this.cardViewType = cardViewType;
        init();
    }

    /**
     * Runs after super(context), so contentFrame already exists; the content is inflated with no
     * parent and attached by setContentView.
     */
    private void init() {
        View contentView = inflate(getContext(), getPuBcastViewResource(cardViewType),null);
        if (cardViewType == CardViewType.EMPTY_DEF_ITEM) super.hideHeader();
        setContentView(contentView);
    }

    /**
     * IMAGE and VIDEO share one media layout. Any type not listed, EMPTY_DEF_ITEM included, falls
     * to the empty default item, and a null type throws NullPointerException at the switch.
     */
    private static int getPuBcastViewResource(CardViewType cardViewType) {
        switch (cardViewType) {
            case TEXT:
                return R.layout.content_pubcast_text;
            case IMAGE:
            case VIDEO:
                return R.layout.content_pubcast_media;
            case AUDIO:
                return R.layout.content_pubcast_audio;
            case MEDIA_ARRAY:
                return R.layout.chat_media_array;
            case PDF:
                return R.layout.content_pubcast_pdf;
            case TXT_POLL:
                return R.layout.card_poll_text_content;
            case IMG_POLL:
                return R.layout.card_poll_image_content;
            case EVENT:
                return R.layout.content_pubcast_event_with_image;
            case WEBLINK:
                return R.layout.content_weblink_pubcast;
            case UPDATE_AVAIL:
                return R.layout.content_pubcast_update_app;
            default:
                return R.layout.content_empty_default_recycler_item;
        }
    }

    public BasePuBcastView getBase(){
        return this;
    }

    /**
     * Returns false, reporting the long click as not handled.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public CardViewType getCardType() {
        return cardViewType;
    }
}
