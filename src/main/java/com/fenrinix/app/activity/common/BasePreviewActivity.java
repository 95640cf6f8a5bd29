/*
 * Runs a swipeable preview of local chat media. A ViewPager backed by LocalMediaPageAdapter shows
 * one LocalMediaPreviewFragment per MediaLocalItem, with a header (back, title, subtitle) and a
 * bottom toolbar that becomes a bottom sheet when a caption is set. Subclasses call this onCreate
 * first, then fill mAdapter, set messageType and hide or show the download, share and QR buttons.
 * Gallery, share and QR actions all act on the pager's current item. Pages report image taps
 * through onClick() and toggle the header and toolbar through hideLayout and showLayout.
 */
package com.fenrinix.app.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenrinix.app.R;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.ScanMedia;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.utils.Utils;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

public abstract class BasePreviewActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, OnFragmentInteractionListener, ScanMedia.ScanMediaCallback {

    /**
     * Its state is written into the saved bundle in onSaveInstanceState, next to the "checkState"
     * flag.
     */
    protected final MediaLocalPreviewtemCollection mSelectedCollection = new MediaLocalPreviewtemCollection(this);
    public TextView txtTotalCount;
    protected SelectionSpec mSpec;
    protected LocalMediaPageAdapter mAdapter;
    protected ViewPager mPager;
    protected TextView mButtonBack;
    protected TextView mButtonApply;
    protected TextView mSize;
    protected boolean mOriginalEnable;
    /**
     * Position of the page shown before the latest onPageSelected; -1 means none yet, so the first
     * selection resets no page.
     */
    protected int mPreviousPos = -1;
    protected String groupPublicId;
    /**
     * MIME string from getMatisseItemMediaType: MP4 for video, JPEG for image, empty for anything
     * else.
     */
    protected String matisseMediaType;
    /**
     * The share path reads this through getActionSendType and getActionSendExtension, so a
     * subclass has to set it before the share button can work.
     */
    protected MessageType messageType;
    FrameLayout frame_back;
    ImageView imgBack;
    private final boolean mIsToolbarHide = false;
    private FrameLayout mBottomToolbar;
    /**
     * Last index passed to showCurrentPage.
     */
    private int indexvalue = 0;
    String bottomSheetStr;
    TextView bottomsheet_text;
    View bottomSheet;
    /**
     * Stays null until setBottomsheet is first given non-empty text, which is why setBottomsheet
     * checks it before clearing the peek height.
     */
    BottomSheetBehavior behavior;
    private final String TAG = Util.getTAG(BasePreviewActivity.class);
    private ImageView shareImageView;
    private ImageView firstframeImage;
    private TextView txtShowCount;
    private ImageView webQrLink;
    private ImageView addToGalleryImageView;
    TextView txtPreviewTitle;
    TextView txtPreviewSubTitle;
    String previewTitle,previewSubtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(SelectionSpec.getInstance().themeId);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_chat_media_display);
        mSpec = SelectionSpec.getInstance();
        frame_back =  findViewById(R.id.frame_back);
        txtPreviewTitle = findViewById(R.id.txtPreviewTitle);
        txtPreviewSubTitle = findViewById(R.id.txtPreviewSubtitle);
        addToGalleryImageView = findViewById(R.id.imageView_addtogallery);
        shareImageView = findViewById(R.id.imageView_share);
        webQrLink = findViewById(R.id.web_qr_link);
        imgBack = findViewById(R.id.imgBack);

        imgBack.setOnClickListener(v -> finish());

        mPager = findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        // The adapter starts empty; subclasses add the items after this method returns.
        mAdapter = new LocalMediaPageAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);
        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomsheet_text = findViewById(R.id.bottomSheetText);
        // On each tap, ScanMedia is built with the current page's image path and this activity as
        // callback, which later leads to onScanComplete.
        addToGalleryImageView.setOnClickListener(v -> new ScanMedia(BasePreviewActivity.this, mAdapter.getMediaItem(mPager.getCurrentItem()).getLocalImagePath(), BasePreviewActivity.this));
        shareImageView.setOnClickListener(v -> onShareClick());
        webQrLink.setOnClickListener(v -> openWebQr());
    }

    /**
     * Builds the QR page URL from the fixed server base plus "qr/" and groupPublicId, then opens
     * it in a Custom Tab. groupPublicId is only filled when the launching intent marks a group QR.
     */
    protected void openWebQr() {
        String urlServer = "https://www.chatapp.example/";
        urlServer = urlServer.replace("/services", "");
        String url = urlServer + "qr/" + groupPublicId;
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    public void hideDownload() {
        addToGalleryImageView.setVisibility(View.GONE);
    }

    public void showQr() {
        webQrLink.setVisibility(View.VISIBLE);
    }
    public void hideShare() {
        shareImageView.setVisibility(View.GONE);
    }

    /**
     * Required by View.OnClickListener; the buttons get their own lambdas in onCreate instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Selection and original flag go into the bundle before super saves the view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mSelectedCollection.onSaveInstanceState(outState);
        outState.putBoolean("checkState", mOriginalEnable);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wraps the view in a BottomSheetBehavior with a 150 dp peek. The callback puts that peek back
     * on COLLAPSED and DRAGGING, so a peek of 0 set by setBottomsheet returns to 150 dp the next
     * time the sheet collapses or is dragged; other states and slides are only logged.
     */
    private void showBottombehaviour(View bottomSheet){
        behavior = BottomSheetBehavior.from(bottomSheet);
        int PEEK_HEIGHT = Utils.dpToPx(this,150);
        behavior.setPeekHeight(PEEK_HEIGHT);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch(newState){
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.e("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                        behavior.setPeekHeight(PEEK_HEIGHT);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.e("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        behavior.setPeekHeight(PEEK_HEIGHT);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.e("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.e("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.e("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                        break;
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Log.e("BottomSheetCallback", "slideOffset: " + slideOffset);
            }
        });
    }

    /**
     * Shares the current page's file. Videos use getLocalThumbnailPath and other types use
     * getLocalImagePath. When that file does not exist, only a toast is shown.
     */
    public void onShareClick(){
        MediaLocalItem mli = mAdapter.getMediaItem(mPager.getCurrentItem());
        String pathString = "";
        if(mli.getMessageType().isVideo()){
            pathString = mli.getLocalThumbnailPath();
        }else{
            pathString = mli.getLocalImagePath();
        }
        File file = new File(pathString);
        boolean fileExists = file.exists();
        if(fileExists){
            try {
                // The file is copied into cache/share_data so FileProvider can expose it; mkdirs
                // does nothing if the folder is already there.
                File path = new File(getCacheDir(), "share_data");
                path.mkdirs(); // don't forget to make the directory

                // Name is "Alltime" plus a 14-digit yyyyMMddHHmmss timestamp plus ".jpeg" or
                // ".mp4", so two shares in the same second reuse one name and the copy overwrites
                // it.
                String fileName = "Alltime" +  DateTime.now().toString("yyyyMMddHHmmss") + getActionSendExtension();

                File fileForInternalCache = new File(path, fileName);
                FileUtils.copyFile(file, fileForInternalCache );
                // The authority string has to match a FileProvider the app declares, or
                // getUriForFile throws and the catch below logs it.
                Uri contentUri = FileProvider.getUriForFile(this, "com.fenrinix.fileprovider", fileForInternalCache);

                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, contentUri );
                // Gives the receiving app read access to the content URI.
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsappIntent.setType(getActionSendType());
                startActivity(Intent.createChooser(whatsappIntent, getString(R.string.app_name)));
            } catch (Exception e) {
                Log.e(TAG, "exception while trying to write file for sharing: " + e.getMessage());
            }
        } else {
            // no local file to share, the file has to be downloaded first.
            Utils.doShortToast(this, "No local copy. First download it");
        }
    }

    /**
     * Type and extension come from the screen-wide messageType, not from the current item, so a
     * mixed list is shared under one type.
     */
    private String getActionSendType() {
        if (messageType.isImage())
            return "image/jpeg";
        if (messageType.isVideo())
            return "video/mp4";
        return null;
    }

    private String getActionSendExtension() {
        if (messageType.isImage())
            return ".jpeg";
        if (messageType.isVideo())
            return ".mp4";
        return null;
    }

    /**
     * The fragment calls this on every image tap; showing and hiding the header is done by the
     * fragment through hideLayout and showLayout.
     */
    @Override
    public void onClick() {
        if (mSpec.autoHideToobar) {
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * When the page changes, the fragment at mPreviousPos is fetched through instantiateItem and
     * resetView is called on it. This is skipped on the first selection (-1) and when the same
     * page is selected again.
     */
    @Override
    public void onPageSelected(int position) {
        LocalMediaPageAdapter adapter = (LocalMediaPageAdapter) mPager.getAdapter();
        if (mPreviousPos != -1 && mPreviousPos != position) {
            LocalMediaPreviewFragment previewFragment = (LocalMediaPreviewFragment) adapter.instantiateItem(mPager,
                    mPreviousPos);
            previewFragment.resetView();
        }
        mPreviousPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private int countOverMaxSize() {
        int count = mSelectedCollection.count();
        for (int i = 0; i < count; i++) {
            MediaLocalItem item = (MediaLocalItem) mSelectedCollection.asList().get(i);
            item.getMessageType();
        }
        return 0;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * ViewPager clamps the index to the adapter's range, so an index past the end shows the last
     * page, while indexvalue keeps the raw value.
     */
    protected void showCurrentPage(int index){
        indexvalue = index;
        mPager.setCurrentItem(indexvalue);
    }
    /**
     * Hook for subclasses; ChatMediaDisplayActivity passes the item count.
     */
    protected void getTotalCount(int index) {
    }

    protected void setBottomsheet(String str){
        bottomSheetStr = str;
        if(!TextUtils.isEmpty(bottomSheetStr)) {
            bottomsheet_text.setText(bottomSheetStr);
            if (Util.containsUrl(bottomSheetStr)) {
                Linkify.addLinks(bottomsheet_text, Linkify.WEB_URLS);
                bottomsheet_text.setLinkTextColor(getResources().getColor(R.color.white));
                bottomsheet_text.setLinksClickable(true);
            }else{
                bottomsheet_text.setLinksClickable(false);
            }
            bottomSheet = mBottomToolbar;
            showBottombehaviour(bottomSheet);
        }else{
            if(behavior != null){
                behavior.setPeekHeight(0);
            }
        }
    }

    /**
     * The title is always set. An empty or null subtitle hides the subtitle view; otherwise it is
     * filled and shown.
     */
    public void setPreviewTitle(String name,String subtitle) {
        previewTitle = name;
        previewSubtitle = subtitle;
        if(TextUtils.isEmpty(previewSubtitle)){
            txtPreviewSubTitle.setVisibility(View.GONE);
            txtPreviewTitle.setText(name);
        }else{
            txtPreviewSubTitle.setText(previewSubtitle);
            txtPreviewTitle.setText(name);
            txtPreviewSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Video is checked before image; any other type gives an empty string.
     */
    public String getMatisseItemMediaType(MessageType mt) {
        if (mt.isVideo()) {
            return MimeType.MP4.toString();
        }
        if (mt.isImage()) {
            return MimeType.JPEG.toString();
        }
        return "";
    }

    /**
     * Called by the fragment's image tap, which alternates between this and showLayout.
     */
    public void hideLayout() {
        frame_back.setVisibility(View.GONE);
        mBottomToolbar.setVisibility(View.GONE);
    }

    public void showLayout(){
        frame_back.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Reached when the ScanMedia started from the gallery button finishes.
     */
    @Override
    public void onScanComplete() {
        // the scan callback may arrive off the UI thread
        runOnUiThread(() -> Toast.makeText(BasePreviewActivity.this, R.string.added_to_gallery, Toast.LENGTH_SHORT).show());
    }
}
