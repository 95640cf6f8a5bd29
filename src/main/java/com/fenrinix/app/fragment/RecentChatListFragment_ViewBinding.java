/*
 * Finds each view the fragment needs in its inflated layout and stores it in the fragment's
 * package-visible fields, then clears those fields on unbind. findRequiredViewAsType fails with an
 * exception naming the field if an id is missing or the view has another type, so a layout change
 * breaks binding at once. The object is single-use: unbind nulls the stored target, so a second
 * call throws IllegalStateException.
 */
package com.fenrinix.app.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class RecentChatListFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null marks the bindings as already cleared.
     */
    private RecentChatListFragment target;

    public RecentChatListFragment_ViewBinding(RecentChatListFragment target, View source) {
        this.target = target;

        // The string argument only names the field in the error raised when the view is absent or
        // of the wrong type.
        target.emptyViewLayout = Utils.findRequiredViewAsType(source, R.id.emptyViewContent, "field 'emptyViewLayout'", RelativeLayout.class);
        target.recyclerViewSubscribed = Utils.findRequiredViewAsType(source, R.id.recycler_subscribed, "field 'recyclerViewSubscribed'", RecyclerView.class);
        target.searchResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchResultsRecyclerView'", RecyclerView.class);
        target.searchLayer = Utils.findRequiredViewAsType(source, R.id.search_layer, "field 'searchLayer'", FrameLayout.class);
        target.searchEmptyTextView = Utils.findRequiredViewAsType(source, R.id.search_emptyView, "field 'searchEmptyTextView'", TextView.class);
        target.noSearchResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noSearchResultLayout'", LinearLayout.class);
        target.changeNotificationTextView = Utils.findRequiredViewAsType(source, R.id.md_banner_text, "field 'changeNotificationTextView'", TextView.class);
        target.statusFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'statusFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local and then nulled, so any later unbind call hits the exception.
        RecentChatListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference keeps the fragment from holding on to a destroyed view
        // hierarchy.
        target.emptyViewLayout = null;
        target.recyclerViewSubscribed = null;
        target.searchResultsRecyclerView = null;
        target.searchLayer = null;

        target.searchEmptyTextView = null;
        target.noSearchResultLayout = null;
        target.changeNotificationTextView = null;
        target.statusFrameLayout = null;
    }
}
