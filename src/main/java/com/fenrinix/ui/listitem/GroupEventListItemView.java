/*
 * Compound view for a group member row built from the same layout as the admin list, showing name,
 * optional title and role, and an avatar always loaded through Glide with a generic avatar on
 * error. Construction inflates the layout, but the child views are looked up only in
 * onFinishInflate, so setData and the getters depend on this view having been inflated from XML.
 */
package com.fenrinix.ui.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.ui.R;
import com.fenrinix.ui.model.GroupProfileMemberListItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupEventListItemView extends RelativeLayout {
    /**
     * Member id from the last setData call; no method in this class reads it.
     */
    long groupMemberId;
    TextView displayName;
    TextView memberAdminRole;
    TextView memberTitle;
    CircleImageView thumbnail;
    ImageView chatImageView;


    public GroupEventListItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GroupEventListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupEventListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_groupadmin_list_item, this);
    }

    /**
     * Runs after this view and its XML children are inflated; these assignments are the only place
     * the view fields get set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        displayName = findViewById(R.id.contact_name);
        memberAdminRole = findViewById(R.id.adminRole);
        memberTitle = findViewById(R.id.adminTitle);
        thumbnail = findViewById(R.id.admin_display_img);
        chatImageView = findViewById(R.id.imageView_chat);
    }

    public void setData(GroupProfileMemberListItem groupProfileListItem) {

        groupMemberId = groupProfileListItem.getGroupMemberId();

        displayName.setText(groupProfileListItem.getDisplayName());

        // Hides the title for null or empty text and otherwise sets and shows it, so a reused row
        // never keeps an earlier title visible.
        if(TextUtils.isEmpty(groupProfileListItem.getMemberTitle())) {
            memberTitle.setVisibility(View.GONE);
        }
        else {
            memberTitle.setText(groupProfileListItem.getMemberTitle());
            memberTitle.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(groupProfileListItem.getAdminRole())) {
            memberAdminRole.setText(groupProfileListItem.getAdminRole());
            memberAdminRole.setVisibility(View.VISIBLE);
        }
        else {
            memberAdminRole.setVisibility(View.GONE);
        }

        // There is no initial-letter fallback here: every row goes through Glide, and a failed
        // load shows the generic avatar through the error drawable.
        final RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.avatar_generic)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(this).load(groupProfileListItem.getImageUrl()).apply(requestOptions).into(thumbnail);



    }


    public ImageView getChatIcon() {
        return chatImageView;
    }

    public TextView getMemberRoleTextView() {
        return memberAdminRole;
    }

    public CircleImageView getThumbnail(){
        return thumbnail;
    }
}
