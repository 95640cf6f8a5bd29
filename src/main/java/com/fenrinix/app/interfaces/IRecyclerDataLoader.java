/*
 * Typed source of recycler data: initial, history, recent and new-message lists keyed by a last
 * id, plus a StackOrder and sizing limits.
 */
package com.fenrinix.app.interfaces;

import com.fenrinix.app.utils.StackOrder;

import java.util.LinkedList;

public interface IRecyclerDataLoader<T> {
    LinkedList<T> getInitData();
    LinkedList<T> getHistoryData(long lastId);
    LinkedList<T> getRecentData(long lastId);
    LinkedList<T> getNewMessage(long lastId);
    StackOrder getStackOrder();
    int getBufferSize();
    int getTrimmerLength();
     int getThresholdValue();
    int getInitSize();
    int getMaxCeilingSize();

}
