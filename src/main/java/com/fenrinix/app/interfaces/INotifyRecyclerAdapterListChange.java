/*
 * Reports removals, and insertions by start position and item count, for a recycler adapter's
 * list.
 */
package com.fenrinix.app.interfaces;

public interface INotifyRecyclerAdapterListChange {
    public void notifyRemoved( );
    public void notifyInserted(int position,int itemCount);
}
