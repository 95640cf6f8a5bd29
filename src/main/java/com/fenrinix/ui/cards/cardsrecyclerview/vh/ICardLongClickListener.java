/*
 * A single callback for a long press on a card, receiving the card view and its position.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import com.fenrinix.ui.cards.NewRecyclerBaseCardView;

public interface ICardLongClickListener {
    boolean onCardLongPress(NewRecyclerBaseCardView cardType, int position);
}
