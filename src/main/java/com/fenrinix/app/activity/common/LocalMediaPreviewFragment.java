/*
 * Shows one MediaLocalItem as a pager page. Images load through matisse's image engine at their
 * decoded bitmap size into a TouchImageView. Videos show the item's image through Glide plus a
 * play button that opens VideoviewActivity on the thumbnail-path file. Tapping the image notifies
 * the host listener and toggles the host's header and toolbar, so the host has to implement
 * OnFragmentInteractionListener and be a BasePreviewActivity.
 */
package com.fenrinix.app.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenrinix.app.R;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.Util;
import com.ortiz.touchview.TouchImageView;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

import java.io.File;

public class LocalMediaPreviewFragment extends Fragment {

    private static final String ARGS_ITEM = "args_item";
    private OnFragmentInteractionListener mListener;
    TouchImageView image;
    MediaLocalItem localItem;
    FrameLayout frameLayout;
    MediaController mediaControls;
    VideoView simpleVideoView;
    /**
     * True while the header and toolbar are shown; each image tap hides them and flips it, and the
     * next tap shows them again.
     */
    boolean flag = true;

    /**
     * Each fragment instance auto-plays at most once, so a view recreated later for the same
     * instance does not start the video again.
     */
    private boolean isAutoPlay = true;

    public LocalMediaPreviewFragment() {
    }

    /**
     * The item goes into the arguments as a Serializable, so it survives the fragment being
     * recreated.
     */
    public static LocalMediaPreviewFragment newInstance(MediaLocalItem item) {
        LocalMediaPreviewFragment fragment = new LocalMediaPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_preview_item, container, false);
        simpleVideoView = rootView.findViewById(R.id.simpleVideoView);
        frameLayout = rootView.findViewById(R.id.frame_video);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MediaLocalItem localItem = (MediaLocalItem) getArguments().getSerializable(ARGS_ITEM);
        image = view.findViewById(R.id.image_view);
        // Center-crop fills the page until the image engine or Glide sets the picture.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String itempath = localItem.getLocalImagePath();
        final String videoPath = localItem.getLocalThumbnailPath();

        final View videoPlayButton = view.findViewById(R.id.video_play_button);
        if (localItem.getMessageType() == MessageType.VIDEO) {
            try {
                Glide.with(this)
                        .load(itempath)
                        .into(image);
            } catch (Exception e) {
                Log.e("Exception", "", e);
            }
            videoPlayButton.setVisibility(View.VISIBLE);
            videoPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The file at getLocalThumbnailPath is what the player receives as
                        // "videoUrl".
                        Intent videoIntent = new Intent(getActivity(), VideoviewActivity.class);
                        videoIntent.putExtra("videoUrl", videoPath);
                        startActivity(videoIntent);

                    } catch (ActivityNotFoundException anfe) {
                        Toast toast = Toast
                                .makeText(getContext(),
                                        R.string.error_no_video_activity,
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        }else {
            videoPlayButton.setVisibility(View.GONE);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
                if (flag) {
                    ((BasePreviewActivity) getActivity()).hideLayout();
                    flag = false;
                } else {
                    ((BasePreviewActivity) getActivity()).showLayout();
                    flag = true;
                }
            }
        });
        try {
            // The bitmap is decoded to get its size and is only used for images. A failure is
            // logged and the image stays empty, but the video branch above is already set up.
            Point point = PhotoMetadataUtils.getBitmapSize(Uri.fromFile(new File(itempath)), getActivity());
            if (localItem.getMessageType() == MessageType.IMAGE) {
                SelectionSpec.getCleanInstance().imageEngine.loadImage(getContext(),
                        point.x, point.y, image, itempath);
            }
        } catch (Exception e) {
            Log.e(Util.getTAG(LocalMediaPreviewFragment.class), "EXCEPTION", e);
        }
        // Simulates a tap so the first view of a video page opens the player at once.
        if (localItem.getMessageType() == MessageType.VIDEO && doAutoPlay())
            videoPlayButton.callOnClick();
    }

    /**
     * Only redraws the image view, and does nothing when the view has already been destroyed.
     */
    public void resetView() {
        if (getView() != null) {
            ((ImageView) getView().findViewById(R.id.image_view)).invalidate();
        }
    }

    /**
     * Throws if the host does not implement the listener, so the fragment cannot run inside
     * another activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns true on the first call and false afterwards.
     */
    private boolean doAutoPlay() {
        boolean xVal = this.isAutoPlay;
        if(this.isAutoPlay)
            this.isAutoPlay = false;
        return xVal;
    }
}
