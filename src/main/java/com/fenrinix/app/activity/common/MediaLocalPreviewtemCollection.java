/*
 * Holds the set of local media items picked for preview, keeping them in the order they were added
 * and tracking whether the set holds images, videos or both. The type is kept as bit flags (image
 * 1, video 2, mixed 3) that add, remove, overwrite and refineCollectionType update as items
 * change. typeConflict uses that type and the Matisse SelectionSpec singleton to reject mixing
 * images and videos, and currentMaxSelectable uses it to pick the limit. onCreate must run first,
 * because it builds the set that every other method reads; the set and type round-trip through a
 * Bundle under the STATE_ keys.
 */
package com.fenrinix.app.activity.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MediaLocalPreviewtemCollection {
    /**
     * LinkedHashSet keeps insertion order, which asList and checkedNumOf rely on, and drops
     * duplicates; it stays null until onCreate runs.
     */
    private Set<MediaLocalItem> mItems;

    public static final int COLLECTION_UNDEFINED = 0x00;
    public static final int COLLECTION_IMAGE = 0x01;
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;
    private int mCollectionType = COLLECTION_UNDEFINED;
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    private final Context mContext;

    public MediaLocalPreviewtemCollection(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mItems = new LinkedHashSet<>();
        } else {
            // Restores the selection and type written by onSaveInstanceState or getDataWithBundle,
            // which use the same two keys.
            ArrayList<MediaLocalItem> selectedItems
                    = savedInstanceState.getParcelableArrayList(STATE_SELECTION);
            mItems = new LinkedHashSet<>(selectedItems);
            mCollectionType = savedInstanceState.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    /**
     * Adds items without changing mCollectionType, so the type can stay UNDEFINED while items are
     * present.
     */
    public void setDefaultSelection(List<MediaLocalItem> uris) {
        mItems.addAll(uris);
    }

    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
            outState.putInt(STATE_COLLECTION_TYPE, mCollectionType);
        } catch (Exception ex) {
            Log.e("Exception", "", ex);
        }
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        // The list is copied, so later changes to the set do not reach the returned Bundle.
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        bundle.putInt(STATE_COLLECTION_TYPE, mCollectionType);
        return bundle;
    }

    /**
     * A duplicate leaves the set and the type unchanged and returns false. Example: adding an
     * image to an empty set gives type 1 (IMAGE); adding a video next gives 3 (MIXED), but only
     * when media types are not exclusive, because otherwise typeConflict throws first.
     */
    public boolean add(MediaLocalItem item) {
        if (typeConflict(item)) {
            throw new IllegalArgumentException("Can't select images and videos at the same time.");
        }
        boolean added = mItems.add(item);
        if (added) {
            if (mCollectionType == COLLECTION_UNDEFINED) {
                if (item.getMessageType() == MessageType.IMAGE) {
                    mCollectionType = COLLECTION_IMAGE;
                } else if (item.getMessageType() == MessageType.VIDEO) {
                    mCollectionType = COLLECTION_VIDEO;
                }
            } else if (mCollectionType == COLLECTION_IMAGE) {
                if (item.getMessageType() == MessageType.VIDEO) {
                    mCollectionType = COLLECTION_MIXED;
                }
            } else if (mCollectionType == COLLECTION_VIDEO) {
                if (item.getMessageType() == MessageType.IMAGE) {
                    mCollectionType = COLLECTION_MIXED;
                }
            }
        }
        return added;
    }

    public boolean remove(MediaLocalItem item) {
        boolean removed = mItems.remove(item);
        if (removed) {
            // An empty set always goes back to UNDEFINED. Only a MIXED set is rescanned, since
            // removing from a single-type set cannot change its type.
            if (mItems.size() == 0) {
                mCollectionType = COLLECTION_UNDEFINED;
            } else {
                if (mCollectionType == COLLECTION_MIXED) {
                    refineCollectionType();
                }
            }
        }
        return removed;
    }

    public void overwrite(ArrayList<MediaLocalItem> items, int collectionType) {
        // An empty list forces UNDEFINED whatever collectionType is passed in.
        if (items.size() == 0) {
            mCollectionType = COLLECTION_UNDEFINED;
        } else {
            mCollectionType = collectionType;
        }
        mItems.clear();
        mItems.addAll(items);
    }

    public List<MediaLocalItem> asList() {
        return new ArrayList<>(mItems);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (MediaLocalItem item : mItems) {
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (MediaLocalItem item : mItems) {
            // Each entry comes from getLocalImagePath, whatever the item's message type.
            paths.add(item.getLocalImagePath());
        }
        return paths;
    }

    public boolean isEmpty() {
        return mItems == null || mItems.isEmpty();
    }

    public boolean isSelected(MediaLocalItem item) {
        return mItems.contains(item);
    }

    public boolean maxSelectableReached() {
        // Uses equality, not a greater-or-equal check, so a count above the limit does not report
        // as reached.
        return mItems.size() == currentMaxSelectable();
    }

    private int currentMaxSelectable() {
        SelectionSpec spec = SelectionSpec.getInstance();
        // A positive global maxSelectable overrides the per-type limits. Example: maxSelectable 0,
        // maxImageSelectable 9 and type IMAGE give 9; for MIXED or UNDEFINED it falls back to
        // maxSelectable.
        if (spec.maxSelectable > 0) {
            return spec.maxSelectable;
        } else if (mCollectionType == COLLECTION_IMAGE) {
            return spec.maxImageSelectable;
        } else if (mCollectionType == COLLECTION_VIDEO) {
            return spec.maxVideoSelectable;
        } else {
            return spec.maxSelectable;
        }
    }

    public void refineCollectionType() {
        boolean hasImage = false;
        boolean hasVideo = false;
        for (MediaLocalItem item : mItems) {
            if (item.getMessageType() == MessageType.IMAGE && !hasImage) {
                hasImage = true;
            }
            if (item.getMessageType() == MessageType.VIDEO && !hasVideo) {
                hasVideo = true;
            }
        }
        // If no item is an image or a video, the previous type is left in place.
        if (hasImage && hasVideo) {
            mCollectionType = COLLECTION_MIXED;
        } else if (hasImage) {
            mCollectionType = COLLECTION_IMAGE;
        } else if (hasVideo) {
            mCollectionType = COLLECTION_VIDEO;
        }
    }

    public boolean typeConflict(MediaLocalItem item) {
        // Conflicts arise only when the spec makes media types exclusive: an image clashes with a
        // VIDEO or MIXED set, and a video with an IMAGE or MIXED set. Any other message type never
        // conflicts.
        return SelectionSpec.getInstance().mediaTypeExclusive &&
                ((item.getMessageType() == MessageType.IMAGE
                        && (mCollectionType == COLLECTION_VIDEO || mCollectionType == COLLECTION_MIXED))
                        || (item.getMessageType() == MessageType.VIDEO && (mCollectionType == COLLECTION_IMAGE
                        || mCollectionType == COLLECTION_MIXED)));

    }

    public int count() {
        return mItems.size();
    }

    public int checkedNumOf(MediaLocalItem item) {
        // Returns a 1-based position in insertion order, so the third item added gives 3; an
        // absent item gives Integer.MIN_VALUE.
        int index = new ArrayList<MediaLocalItem>(mItems).indexOf(item);
        return index == -1 ? Integer.MIN_VALUE : index + 1;
    }

    public int getCollectionType() {
        return mCollectionType;
    }
}
