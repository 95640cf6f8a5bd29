/*
 * Holder for the card that offers to report an offensive message. A tap on the report area passes
 * the card's current adapter position to the listener, and binding changes nothing.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.view.View;
import android.widget.LinearLayout;

import com.fenrinix.ui.R;

public class ReportOffensiveMesgVH  extends NewRecyclerBaseViewHolder{

    private final IReportOffensiveCardClickListener listener;
    LinearLayout reportSpamLayout;

    public ReportOffensiveMesgVH(View view, IBaseCardEventListener _listener) {
        super(view, _listener);

        // The listener must implement IReportOffensiveCardClickListener, or this cast throws
        // ClassCastException.
        this.listener = (IReportOffensiveCardClickListener)_listener;

        reportSpamLayout = view.findViewById(R.id.layout_report_here);

        reportSpamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportClick(getBindingAdapterPosition());
            }
        });

    }

    /**
     * The content comes entirely from the layout, so there is nothing to bind.
     */
    @Override
    public void bindCardData(DataObject data) {
    }

    public interface IReportOffensiveCardClickListener extends IBaseCardEventListener {
        void onReportClick(int position);
    }
}
