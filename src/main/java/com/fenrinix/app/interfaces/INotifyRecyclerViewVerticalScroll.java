/*
 * Single callback fired when a recycler view's vertical scroll completes.
 */
package com.fenrinix.app.interfaces;

public interface INotifyRecyclerViewVerticalScroll {

   void onScrollComplete();
}
