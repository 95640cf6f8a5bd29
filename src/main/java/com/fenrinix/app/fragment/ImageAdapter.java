/*
 * Feeds a RecyclerView from a list of image URL strings, inflating one item layout per row and
 * loading each URL into it with Glide. The adapter keeps the caller's list and appends to it in
 * place, so that list must accept additions.
 */
package com.fenrinix.app.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrinix.app.R;

import java.util.List;

/**
 * Shows one image per URL; pages of URLs are appended with addImages.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final List<String> imageUrls;
    private final Context context;

    public ImageAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    /**
     * Appends to the held list and reports only the new range. For example, with 10 URLs held and
     * 5 added, positions 10 to 14 are reported as inserted.
     */
    public void addImages(List<String> urls) {
        int start = imageUrls.size();
        imageUrls.addAll(urls);
        notifyItemRangeInserted(start, urls.size());
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Glide.with(holder.imageView).load(imageUrls.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    /**
     * The inflated item root itself is cast to ImageView, so the item layout's root must be an
     * ImageView.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
