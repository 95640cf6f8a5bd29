/*
 * Adapts an Android Cursor to a RecyclerView. The item count, the stable ids from the _id column
 * and the per-row binding all read the current cursor. swapCursor installs a new cursor, moves the
 * DataSetObserver to it and redraws, and changeCursor does the same and also closes the old
 * cursor. onBindViewHolder moves the cursor to the row before calling the subclass's
 * three-argument onBindViewHolder. The view type is reduced to a boolean (member view, or a row
 * with a non-empty globalUuid) that the subclass maps to a type.
 */
package com.fenrinix.app.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * When true, every row gets the true view type without reading globalUuid.
     */
    protected Boolean isMemberView = false;

    /**
     * False when there is no cursor or the observer has reported invalidation. The count is then 0
     * and binding throws.
     */
    private boolean mDataValid;
    private int mRowIDColumn;
    private Cursor mCursor;

    /**
     * Keeps mDataValid in step with the cursor's own notifications and redraws the list on each
     * one.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    public RecyclerViewCursorAdapter(Cursor cursor) {
        // RecyclerView accepts this only before the adapter has observers, so it is set here in
        // the constructor.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Positioning the cursor here lets the subclass read the row directly. A failed move means
        // position lies outside the cursor.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(holder, mCursor, position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when there is no valid cursor or the row cannot be reached.
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIDColumn);
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    protected abstract int getItemViewType(Boolean isMemberView);

    /**
     * Replaces the cursor and closes the old one. swapCursor alone hands the old cursor back open
     * for the caller to manage.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    Cursor swapCursor(Cursor cursor) {
        // Passing the current cursor again changes nothing and returns null, so changeCursor does
        // not close a cursor that is still in use.
        if (cursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (oldCursor != null && mDataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = cursor;
        if (cursor != null) {
            if (mDataSetObserver != null) {
                cursor.registerDataSetObserver(mDataSetObserver);
            }
            // The cursor must have an _id column, or this throws IllegalArgumentException before
            // mCursor is marked valid.
            mRowIDColumn = cursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public abstract VH onCreateViewHolder(final ViewGroup parent, final int viewType);

    /**
     * Bind the cursor data to ViewHolder instance for each list item.
     * @param holder
     * @param cursor
     * @param position
     */
    protected abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    @Override
    public int getItemViewType(int position) {
        Boolean itemViewType = false;
        // Needs a non-null cursor. This call moves the shared cursor, so code that relies on its
        // position has to reposition first, as onBindViewHolder does.
        if(mCursor.moveToPosition(position)) {
            if(isMemberView) {
                itemViewType = true;
            } else {
                // A row maps to true only when globalUuid is present and non-empty. A null or
                // empty value gives false.
                if(!mCursor.isNull(mCursor.getColumnIndexOrThrow("globalUuid"))){
                    itemViewType = !TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("globalUuid")));
                }
            }
        }

        return getItemViewType(itemViewType);
    }

    protected Cursor getCursor() {
        return mCursor;
    }
}
