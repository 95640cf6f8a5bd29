package com.fenrinix.app.activity.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrinix.common.pojos.MediaLocalItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of local media items, each shown by a LocalMediaPreviewFragment.
 */
public class LocalMediaPageAdapter extends FragmentPagerAdapter {

    public interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }

    private final List<MediaLocalItem> mItems = new ArrayList<>();
    private final OnPrimaryItemSetListener mListener;

    public LocalMediaPageAdapter(FragmentManager manager, OnPrimaryItemSetListener listener) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return LocalMediaPreviewFragment.newInstance(mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    public MediaLocalItem getMediaItem(int position) {
        return mItems.get(position);
    }

    public void addAll(List<MediaLocalItem> items) {
        mItems.addAll(items);
    }
}
