/*
 * Keeps a chat list paged while the user scrolls: an OnScrollListener registered by every
 * constructor records the direction of the last vertical movement, and when a drag begins it asks
 * the adapter's IRecyclerDataLoader for more items near either end and trims the list once it
 * reaches a ceiling. The view and its SmartRecyclerviewAdapter share the adapter's feedList, which
 * is changed under a lock on that list and then reported with range notifications so positions
 * stay in step. setSmartAdapter must run before any scrolling, because the listener reads the
 * loader and the scroll callback it stores. The first idle state only arms the logic.
 */
package com.fenrinix.app.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.app.interfaces.INotifyRecyclerAdapterListChange;
import com.fenrinix.app.interfaces.INotifyRecyclerViewVerticalScroll;
import com.fenrinix.app.interfaces.IRecyclerAddOnActions;
import com.fenrinix.app.interfaces.IRecyclerDataLoader;
import com.fenrinix.common.pojos.ChatListItem;

import java.util.LinkedList;

public class SmartRecyclerview extends RecyclerView implements INotifyRecyclerAdapterListChange, IRecyclerAddOnActions
{
    /**
     * Lazily filled by getSmartLayoutManager and also reassigned at the start of each drag.
     */
    protected LinearLayoutManager mLayoutManager;
    /**
     * Both this and dataLoader are set only by setSmartAdapter and are used by the listener once
     * the first idle state has passed.
     */
    INotifyRecyclerViewVerticalScroll scrolledVertically;
    IRecyclerDataLoader dataLoader;
    /**
     * While true, the listener ignores every state change except the idle state that clears it.
     */
    boolean is_first_run = true;
    /**
     * The two direction flags hold the sign of the last nonzero dy and never both become true;
     * before any vertical movement both are false, so a drag does nothing.
     */
    boolean scroll_up = false;
    boolean scroll_down = false;
    private final boolean scrolling = false;
    private final boolean isScrolling = false;

    public SmartRecyclerview(Context context)
    {
        super(context);
        setScrollHandlers();
    }

    public SmartRecyclerview(Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setScrollHandlers();
    }

    public SmartRecyclerview(Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        setScrollHandlers();
    }

    /**
     * Registers a single listener per instance; every constructor calls this, so the paging logic
     * is present however the view is inflated.
     */
    private void setScrollHandlers()
    {
        super.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // A zero dy, such as a purely horizontal scroll, keeps the previously recorded
                // direction.
                if (dy > 0)
                {
                    scroll_down = true;
                    scroll_up = false;
                }
                else if (dy < 0)
                {
                    scroll_up = true;
                    scroll_down = false;
                }
                else
                {
                    System.out.println("No Vertical Scrolled");
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // The check below runs in the same call after the flag is cleared, so this first
                // idle state also reaches onScrollComplete.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && IsFirstRun())
                {
                    is_first_run = false;
                }

                if (!IsFirstRun())
                {
                    // List view stopped scrolling
                    if (SCROLL_STATE_IDLE == newState)
                    {
                        scrolledVertically.onScrollComplete();
                    }

                    // Started scrolling
                    if (SCROLL_STATE_DRAGGING == newState)
                    {
                        // Read once before any insertion; every trim check in this drag uses this
                        // older size.
                        int totalSize = getSmartAdapter().getFullDataSize();
                        int activeBufferSize = 0;
                        mLayoutManager = getSmartLayoutManager();

                        // With a negative last dy, loading history and trimming exclude each
                        // other, so only one of them runs per drag.
                        if (IsScrollingUp())
                        {
                            int last_item_position = mLayoutManager.findLastVisibleItemPosition();

                            // With 50 items and the last visible position at 45, four items remain
                            // beyond it; a threshold of 5 or more triggers a load.
                            if (IsHistoryDataBufferingRequired(last_item_position, totalSize))
                            {
                                // The oldest loaded item's id, taken from the list end, keys the
                                // history request.
                                long LocalMessageId = getSmartAdapter().getLastDataItem().getMessageContext().LocalMessageId;
                                LinkedList<ChatListItem> historyData = dataLoader.getHistoryData(LocalMessageId);

                                if (historyData != null && historyData.size() > 0)
                                {
                                    synchronized (getSmartAdapter().feedList)
                                    {
                                        // The size is read inside the lock so the inserted range
                                        // starts at the old end; 40 items plus 10 gives positions
                                        // 40 to 49.
                                        int curSize = getSmartAdapter().getFullDataSize();
                                        getSmartAdapter().addData(historyData, false);

                                        getSmartAdapter().notifyItemRangeInserted(curSize, historyData.size());
                                    }
                                }
                            }
                            else if (IsTrimmingRequired(totalSize))
                            {
                                // Drops trimmer-length items from the head and reports them as one
                                // range starting at 0.
                                activeBufferSize = dataLoader.getTrimmerLength();

                                synchronized (getSmartAdapter().feedList)
                                {
                                    for (int count = 0; count < activeBufferSize; count++)
                                    {
                                        getSmartAdapter().feedList.removeFirst();
                                    }
                                    getSmartAdapter().notifyItemRangeRemoved(0, activeBufferSize);
                                }
                            }
                        }
                        else if (IsScrollingDown())
                        {
                            // With a positive last dy, the recent-data load and the trim are
                            // independent, so one drag can do both.
                            int first_item_position = mLayoutManager.findFirstVisibleItemPosition();

                            // With a threshold of 3, a first visible position of 2 triggers a
                            // load.
                            if (IsRecentDataBufferingRequired(first_item_position))
                            {
                                long LocalMessageId = getSmartAdapter().getFirstDataItem().getMessageContext().LocalMessageId;
                                LinkedList<ChatListItem> recentData = dataLoader.getRecentData(LocalMessageId);

                                if (recentData != null && recentData.size() > 0)
                                {
                                    synchronized (getSmartAdapter().feedList)
                                    {
                                        // Inserting at the top shifts every existing item's
                                        // position by the batch size.
                                        getSmartAdapter().addData(recentData, true);
                                        getSmartAdapter().notifyItemRangeInserted(0, recentData.size());
                                    }
                                }
                            }

                            if (IsTrimmingRequired(totalSize))
                            {
                                synchronized (getSmartAdapter().feedList)
                                {
                                    activeBufferSize = dataLoader.getTrimmerLength();
                                    // Start of the removed tail: with 60 items and a trimmer
                                    // length of 20 this is 40, so positions 40 to 59 are reported.
                                    int ActualRemovedSize = getSmartAdapter().getFullDataSize() - activeBufferSize;
                                    // Stops early if the list empties before the trimmer length is
                                    // reached.
                                    for (int count = 0; count < activeBufferSize && !getSmartAdapter().feedList.isEmpty(); count++)
                                    {
                                        getSmartAdapter().feedList.removeLast();
                                    }
                                    getSmartAdapter().notifyItemRangeRemoved(ActualRemovedSize, activeBufferSize);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public boolean isEmpty()
    {
        return getSmartAdapter().feedList.size() == 0;
    }

    private LinearLayoutManager getSmartLayoutManager()
    {
        if(mLayoutManager == null)
        {
            // The cast requires the view to use a LinearLayoutManager; it is cached only once a
            // non-null value is found.
            mLayoutManager = (LinearLayoutManager) getLayoutManager();
        }
        return mLayoutManager;
    }

    private boolean IsHistoryDataBufferingRequired(int last_item_position, int totalSize)
    {
        // Counts items after the last visible one; position 49 in a 50-item list gives 0.
        int itemsLeftBeyondCurrentPosition = (totalSize - 1) - last_item_position;

        return (itemsLeftBeyondCurrentPosition <= dataLoader.getThresholdValue());
    }

    private boolean IsRecentDataBufferingRequired(int first_item_position)
    {
        // Compares against the same threshold used for history loads, measured from the head of
        // the list.
        return (first_item_position <= dataLoader.getThresholdValue());
    }

    private boolean IsTrimmingRequired(int totalSize)
    {
        // True once the size reaches the ceiling, not only when it exceeds it.
        return (totalSize >= dataLoader.getMaxCeilingSize());
    }

    public void setSmartAdapter(SmartRecyclerviewAdapter adapter, INotifyRecyclerViewVerticalScroll scrolledVertically)
    {
        // Takes the loader from the adapter, so the view and the adapter page through the same
        // data source.
        super.setAdapter(adapter);
        this.dataLoader = adapter.getRecyclerDataLoader();
        this.scrolledVertically = scrolledVertically;
    }

    public SmartRecyclerviewAdapter getSmartAdapter()
    {
        return (SmartRecyclerviewAdapter) super.getAdapter();
    }

    @Override
    public void notifyRemoved()
    {
        // Reports a removal from position 0 sized by the loader's buffer size; the caller must
        // already have removed those items.
        getAdapter().notifyItemRangeRemoved(0, dataLoader.getBufferSize());
    }

    @Override
    public void notifyInserted(int count, int dataLoadedSize)
    {
        getAdapter().notifyItemRangeInserted(count, dataLoadedSize);
    }

    /**
     * The last item of the new data becomes the most recent message. The inserted range starting
     * at 0 is notified, and the view then scrolls to the top.
     */
    @Override
    public void loadNewMessage(long localMessageId)
    {
        // Does nothing when the loader returns null or an empty list.
        LinkedList<ChatListItem> newData = dataLoader.getNewMessage(localMessageId);

        if (newData != null && newData.size() > 0)
        {
            ChatListItem newTopic = newData.getLast();
            // The position helper is updated before the batch is inserted at the head.
            getSmartAdapter().positionHelper.setMostRecentMessage(newTopic);

            synchronized (getSmartAdapter().feedList)
            {
                getSmartAdapter().addData(newData, true);
                getSmartAdapter().notifyItemRangeInserted(0, newData.size());
            }
            smoothScrollToPosition(0);
        }
    }

    private boolean IsFirstRun() { return is_first_run; }

    private boolean IsScrollingDown() { return scroll_down; }

    private boolean IsScrollingUp() { return scroll_up; }

    private void LogHistoryBufferingSummary(int last_item_position, int totalSize, int activeBufferSize, int dataLoadIndex)
    {
    }

    private void LogRecentBufferingSummary(int position)
    {
    }


    @Override
    public IRecyclerAddOnActions getActionManager()
    {
        // The view serves as its own action handler.
        return this;
    }
}
