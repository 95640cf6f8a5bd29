/*
 * Callbacks shared by card view holders: long presses, which carry the card's base view, and
 * footer clicks.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import com.fenrinix.ui.cards.NewRecyclerBaseCardView;

public interface IBaseCardEventListener {


    boolean onLongClicked(int position, NewRecyclerBaseCardView cardDataParent);

    boolean onFooterClicked(int position);

}
