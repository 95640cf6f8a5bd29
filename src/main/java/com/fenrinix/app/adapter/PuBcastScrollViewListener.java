/*
 * Base for a NestedScrollView scroll listener that declares onLoadMore for loading a page of data.
 * It keeps paging state: the current page, the item count last seen and a loading flag. resetState
 * puts these back to the first page. Subclasses supply onScrollChange and onLoadMore.
 */
package com.fenrinix.app.adapter;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PuBcastScrollViewListener implements NestedScrollView.OnScrollChangeListener{
        private final int visibleThreshold = 5;
        private int currentPage = 0;
        private int previousTotalItemCount = 0;
        private boolean loading = true;
        private final int startingPageIndex = 0;

        public PuBcastScrollViewListener(LinearLayoutManager layoutManager) {
        }

        // Returns the largest of the given positions, or 0 when there are none.
        public int getLastVisibleItem(int[] lastVisibleItemPositions) {
            // Example: for {4, 9, 7}, index 0 sets 4, then 9 is larger and 7 is not, giving 9.
            // Seeding from the first element lets an input such as {-1} return -1 rather than 0. A
            // null array throws.
            int maxSize = 0;
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    maxSize = lastVisibleItemPositions[i];
                }
                else if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i];
                }
            }
            return maxSize;
        }


        public void resetState() {
            // Restores the same state a new instance starts with: page 0, no items seen and
            // loading true.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = 0;
            this.loading = true;
        }
    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
