/*
 * Callbacks that the pubcast view holders fire, each given the holder's adapter position. BaseVH
 * ignores the boolean results of clicks but returns onCardLongPress's result.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import com.fenrinix.ui.listitem.pubcasts.PuBcastView;

public interface IBasePubcastEventListener {
    boolean onMessageHeaderClicked(int position);
    boolean onStarConnectClicked(int position);
    boolean onCallClicked(int position);
    boolean onLikeClicked(int position);
    boolean onCardLongPress( PuBcastView puBcastView, int position);
}
