/*
 * Backs a chat RecyclerView with a LinkedList of ChatListItem filled from an IRecyclerDataLoader.
 * Every update by message id follows the same path: a linear scan for the first item with that
 * local id, a change to that item or its payload, then a change notification at the found
 * position. The owning SmartRecyclerview inserts and trims through feedList directly and locks on
 * it, and several methods here take the same lock. A position helper built from the loader's stack
 * order is told which item is the most recent, and S3ProgressHelper answers upload progress
 * lookups.
 */
package com.fenrinix.app.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.fenrinix.app.helpers.S3ProgressHelper;
import com.fenrinix.app.helpers.SmartRecyclerAdapterPositionHelper;
import com.fenrinix.app.interfaces.IRecyclerDataLoader;
import com.fenrinix.comm.eventobjects.MessageStatusChangeEvent;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.Util;

import java.util.LinkedList;
import java.util.List;

public abstract class SmartRecyclerviewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
{
    static final int MAX_STATUS_UPDATE = 15;

    protected IRecyclerDataLoader recyclerDataLoader;
    /**
     * Adapter positions are indexes into this list; loadData replaces the list object itself.
     */
    protected LinkedList<ChatListItem> feedList = new LinkedList<ChatListItem>();
    protected String TAG;
    protected Context context;
    protected S3ProgressHelper s3ProgressHelper;
    /**
     * Stays null when the constructor receives a null loader.
     */
    protected SmartRecyclerAdapterPositionHelper positionHelper;

    /**
     * Because it is private, subclasses cannot use it and must call the two-argument constructor.
     */
    private SmartRecyclerviewAdapter()
    {
    }

    public SmartRecyclerviewAdapter(Context context, IRecyclerDataLoader recyclerDataLoader)
    {
        // Use of 'getClass()' will evaluate to child TAG
        TAG = Util.getTAG(getClass());
        this.context = context;

        // Without a loader, feedList stays the empty list created at declaration and no position
        // helper is built.
        if (recyclerDataLoader != null)
        {
            this.recyclerDataLoader = recyclerDataLoader;
            positionHelper = new SmartRecyclerAdapterPositionHelper(recyclerDataLoader.getStackOrder());

            loadData();
        }
        s3ProgressHelper = new S3ProgressHelper();
        // The head of the loaded list is taken as the most recent message; an empty or null load
        // skips this, so a missing position helper is not touched.
        if (getFullDataSize() > 0)
        {
            positionHelper.setMostRecentMessage(feedList.getFirst());
        }
    }

    public void loadData()
    {
        // Stores whatever list the loader returns; a null result leaves feedList null, which
        // getFullDataSize and the id scans tolerate.
        this.feedList = recyclerDataLoader.getInitData();
    }

    public void unloadData()
    {
        // Empties the list in place without notifying the view.
        feedList.clear();
    }

    public int getItemCount()
    {
        // Unlike getFullDataSize, this does not guard against a null list.
        return feedList.size();
    }

    public ChatListItem getItem(int position)
    {
        return feedList.get(position);
    }

    public ChatListItem getFirstDataItem()
    {
        if (feedList.size() > 0)
        {
            // Null on an empty list, whereas getLastDataItem throws NoSuchElementException from
            // LinkedList.getLast.
            return feedList.getFirst();
        }
        else
        {
            return null;
        }
    }

    public ChatListItem getLastDataItem()
    {
        return feedList.getLast();
    }

    public int getFullDataSize()
    {
        if (feedList != null)
        {
            return feedList.size();
        }
        else
        {
            return 0;
        }

    }

    private void addToBottom(List<ChatListItem> data)
    {
        feedList.addAll(data);
    }

    private void addToTop(List<ChatListItem> data)
    {
        // Inserts the whole batch before the current head and keeps its order: [c, d] with [a, b]
        // added to the top gives [a, b, c, d].
        feedList.addAll(0, data);
    }

    public void addData(List<ChatListItem> data, boolean add_to_top)
    {
        // Callers must send their own insert notification, since this only changes the list.
        synchronized (feedList)
        {
            if (add_to_top)
            {
                addToTop(data);
            }
            else
            {
                addToBottom(data);
            }
        }
    }

    //region CLOUD UPDATE METHODS

    public void updateCloudArrayRef(long localMessageId, JsonElement cloudRefJo)
    {
        // A message id that is not loaded is ignored without notification.
        int position = getIndexForMessageId(localMessageId);
        if(position > -1)
        {
            feedList.get(position).setCloudArrayRef(cloudRefJo);
            notifyItemChanged(position);
        }
    }

    public void updateCloudRef(long localMessageId, String cloudUrl)
    {
        int position = getIndexForMessageId(localMessageId);

        if (position > -1)
        {
            feedList.get(position).setCloudRef(cloudUrl);
            notifyItemChanged(position);
        }
    }

    //endregion

    public int getIndexForMessageId(long messageId)
    {
        // Returns the first position whose item has the given local id, or -1 when none matches or
        // the list is null; in [5, 9, 12], id 9 gives 1.
        int indexPosition = -1;

        if (feedList != null)
        {
            int elementCount = feedList.size();

            for (int i = 0; i < elementCount; i++)
            {
                try
                {
                    ChatListItem tempItem = feedList.get(i);

                    if (tempItem != null)
                    {
                        if (tempItem.getLocalMessageId() == messageId)
                        {
                            indexPosition = i;
                            break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // A failing element is logged and the scan moves on to the next index.
                    Log.e(TAG, "EXCEPTION", ex);
                }
            }
        }

        return indexPosition;
    }

    //region ADD LOCAL PATH METHODS

    public void updateImagePath(long messageId, String localPhotoPath)
    {
        // Stops at the first matching id; if the payload cast fails there, the catch logs it and
        // the scan goes on.
        int count = 0;

        if (feedList != null)
        {
            count = feedList.size();
        }

        for (int i = 0; i < count; i++)
        {
            try
            {
                if (feedList.get(i) != null)
                {
                    if (feedList.get(i).getLocalMessageId() == messageId)
                    {
                        setLocalImagePath(feedList.get(i), localPhotoPath);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    public void updateFilePath(long messageId, String localPhotoPath)
    {
        int count = 0;

        if (feedList != null)
        {
            count = feedList.size();
        }

        for (int i = 0; i < count; i++)
        {
            try
            {
                if (feedList.get(i) != null)
                {
                    if (feedList.get(i).getLocalMessageId() == messageId)
                    {
                        // Stores the path as the media payload's local thumbnail path.
                        setLocalFilePath(feedList.get(i), localPhotoPath);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    public void updateImageArrayPath(long messageId, List<MediaLocalItem> mediaLocalItemList)
    {
        int count = 0;

        if (feedList != null)
        {
            count = feedList.size();
        }

        for (int i = 0; i < count; i++)
        {
            try
            {
                if (feedList.get(i) != null)
                {
                    if (feedList.get(i).getLocalMessageId() == messageId)
                    {
                        // The local media list is converted to JSON by JsonUtil and stored as the
                        // payload's data.
                        setLocalMediaArrayPath(feedList.get(i), mediaLocalItemList);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    public void updateWeblinkPath(long messageId, String localImagePath)
    {
        int count = 0;

        if (feedList != null)
        {
            count = feedList.size();
        }

        for (int i = 0; i < count; i++)
        {
            try
            {
                if (feedList.get(i) != null)
                {
                    if (feedList.get(i).getLocalMessageId() == messageId)
                    {
                        setLocalWeblinkImagePath(feedList.get(i), localImagePath);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    //endregion

    public boolean isExistingTopic(long messageId)
    {
        // The lock keeps feedList from changing under the scan done by callers that share the same
        // lock.
        synchronized (feedList)
        {
            int position = getIndexForMessageId(messageId);

            return (position > -1);
        }
    }

    //region SETTERS

    private void setMediaCloudRef(ChatListItem targetTopic, String cloudUrl)
    {
        MessageItemMedia imgPayload = (MessageItemMedia) targetTopic.getMessageItem();
        imgPayload.setCloudUrl(cloudUrl);
    }

    private void setMediaArrayCloudRef(ChatListItem targetTopic, JsonElement cloudRefJo)
    {
        MessageItemOther messageItemMulti = (MessageItemOther) targetTopic.getMessageItem();
        if(cloudRefJo != null)
        {
            messageItemMulti.setCloudRefs(cloudRefJo);
        }
    }

    private void setLocalMediaArrayPath(ChatListItem targetTopic, final List<MediaLocalItem> mediaLocalItemList)
    {
        MessageItemOther messageItemOther = (MessageItemOther) targetTopic.getMessageItem();
        messageItemOther.setData(JsonUtil.getMediaArrayLocalJson(mediaLocalItemList));
    }

    private void setLocalFilePath(ChatListItem targetTopic, String localFilePath)
    {
        MessageItemMedia vidPayload = (MessageItemMedia)targetTopic.getMessageItem();
        vidPayload.setLocalThumbnailPath(localFilePath);
    }

    private void setLocalImagePath(ChatListItem targetTopic, String localImagePath)
    {
        MessageItemMedia imgPayload = (MessageItemMedia)targetTopic.getMessageItem();
        imgPayload.setLocalImagePath(localImagePath);
    }

    private void setLocalWeblinkImagePath(ChatListItem targetTopic, final String localImagePath)
    {
        MessageItemWeblink messageItem = (MessageItemWeblink)targetTopic.getMessageItem();
        messageItem.setLocalImagePath(localImagePath);
    }

    //endregion

    //region S3 METHODS
    protected MediaCloudProgressState getS3ProgressStatus(long messageId)
    {
        // Delegates to the S3 progress helper, which is keyed by message id.
        return s3ProgressHelper.getProgressStatus(messageId);
    }
    //endregion

    //region NOTIFY DATA UPDATE METHODS
    
    public void updateViewItem(long messageId)
    {
        synchronized (feedList)
        {
            // Only asks the view to rebind; the item itself is not changed.
            int position = getIndexForMessageId(messageId);

            if (position > -1)
            {
                notifyItemChanged(position);
            }
        }
    }

    public void reloadItem(long messageId, final ChatListItem updatedItem)
    {
        synchronized (feedList)
        {
            int position = getIndexForMessageId(messageId);

            if (position > -1)
            {
                // Swaps in a new item object at the same position, so the view sees a change
                // rather than a removal and insertion.
                feedList.set(position, updatedItem);
                notifyItemChanged(position);
            }
        }
    }

    public void updateMessageStatus(long messageId, MessageState messageState)
    {
        synchronized (feedList)
        {
            try
            {
                int position = getIndexForMessageId(messageId);

                if (position > -1)
                {
                    ChatListItem tempItem = feedList.get(position);

                    if(tempItem != null)
                    {
                        tempItem.getMessageContext().messageState = messageState;

                        // Besides setting the state, a seen state raises SEEN_COUNT by one and a
                        // received state raises READ_COUNT by one; other states change no counter.
                        if(messageState == MessageState.RECEIVER_SEEN)
                        {
                            tempItem.getMessageContext().SEEN_COUNT++;
                        }
                        else if(messageState == MessageState.RECEIVER_RECEIVED)
                        {
                            tempItem.getMessageContext().READ_COUNT++;
                        }
                    }

                    notifyItemChanged(position);
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    //endregion

    public void updateBulkMessageStatus(MessageStatusChangeEvent event)
    {
        synchronized (feedList)
        {
            try
            {
                // Finds the position by the event's last message id, and only that item gets the
                // new state.
                int position = getIndexForMessageId(event.getMessageIdLast());

                if (position > -1)
                {
                    ChatListItem tempItem = getItem(position);
                    tempItem.getMessageContext().messageState = event.getMessageState();

                    int feedListSize = feedList.size();
                    int eventSize = event.getRecordsAffected();
                    // Clamps the range to the end of the list: with 30 items, position 25 and 10
                    // affected records, 5 items are reported.
                    int finalSize = (eventSize <= feedListSize - position)?eventSize:feedListSize - position;

                    notifyItemRangeChanged(position, finalSize);
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    //region REMOVE METHODS

    public void removeChatAt(int position)
    {
        // Not locked, and the position must exist or LinkedList.remove throws
        // IndexOutOfBoundsException.
        feedList.remove(position);
        notifyItemRemoved(position);
    }

    //endregion

    public SmartRecyclerAdapterPositionHelper getPositionHelper()
    {
        return positionHelper;
    }

    public IRecyclerDataLoader getRecyclerDataLoader()
    {
        return recyclerDataLoader;
    }
    public S3ProgressHelper getS3ProgressHelper()
    {
        return s3ProgressHelper;
    }
}
