/*
 * Compound view for one member row in a group's admin list, showing the member's name, optional
 * title and admin role, and an avatar that is either a Glide-loaded image or the name's first
 * letter in a coloured circle. The constructors inflate the row layout into this view and look up
 * its children. setData then binds one GroupProfileMemberListItem, and the getters hand the chat
 * icon, circle, role text and thumbnail to the caller for further wiring.
 */
package com.fenrinix.ui.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.fenrinix.common.util.ImageUtils;
import com.fenrinix.ui.R;
import com.fenrinix.ui.model.GroupProfileMemberListItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupAdminListItemView extends RelativeLayout {
    /**
     * Member id from the last setData call; no method in this class reads it.
     */
    long groupMemberId;
    TextView displayName;
    TextView memberAdminRole;
    TextView memberTitle;
    CircleImageView thumbnail;
    RelativeLayout circleLayout;
    TextView alphabet;
    ImageView chatImageView;


    public GroupAdminListItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GroupAdminListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupAdminListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view fields are looked up right after inflating, so setData works whichever
        // constructor was used.
        inflater.inflate(R.layout.layout_groupadmin_list_item, this);
        findViews();
    }

    /**
     * Repeats the lookup once XML inflation of this view finishes, after any children declared in
     * XML have been added.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        displayName = findViewById(R.id.contact_name);
        memberAdminRole = findViewById(R.id.adminRole);
        memberTitle = findViewById(R.id.adminTitle);
        thumbnail = findViewById(R.id.admin_display_img);
        chatImageView = findViewById(R.id.imageView_chat);
        circleLayout = findViewById(R.id.circle_layout);
        alphabet = findViewById(R.id.alphabet);
    }

    public void setData(GroupProfileMemberListItem groupProfileMemberListItem) {

        groupMemberId = groupProfileMemberListItem.getGroupMemberId();

        displayName.setText(groupProfileMemberListItem.getDisplayName());

        // An empty title hides the title view.
        if(!TextUtils.isEmpty(groupProfileMemberListItem.getMemberTitle())) {
            memberTitle.setText(groupProfileMemberListItem.getMemberTitle());
        }

        if(!TextUtils.isEmpty(groupProfileMemberListItem.getMemberTitle())) {
            memberTitle.setText(groupProfileMemberListItem.getMemberTitle());
            memberTitle.setVisibility(View.VISIBLE);
        }
        else {
            memberTitle.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(groupProfileMemberListItem.getAdminRole())) {
            memberAdminRole.setText(groupProfileMemberListItem.getAdminRole());
            memberAdminRole.setVisibility(View.VISIBLE);
        }
        else {
            memberAdminRole.setVisibility(View.GONE);
        }

        // A non-empty image URL or an empty display name shows the thumbnail; otherwise the
        // initial is drawn in the coloured circle.
        if(!TextUtils.isEmpty(groupProfileMemberListItem.getImageUrl()) || TextUtils.isEmpty(groupProfileMemberListItem.getDisplayName())) {
            alphabet.setVisibility(GONE);
            thumbnail.setVisibility(VISIBLE);

            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // When the name is empty this runs even with an empty image URL, and no error drawable
            // is set for a failed load.
            Glide.with(this).load(groupProfileMemberListItem.getImageUrl()).apply(options).into(thumbnail);
        }
        else {
            // Reached only when the image URL is empty and the display name is not, so charAt(0)
            // below always has a character; e.g. a name of "zeta" shows "Z". The colour string
            // must parse with Color.parseColor or it throws IllegalArgumentException.
            String colorForAlphabet = ImageUtils.getColorForAlphabet(groupProfileMemberListItem.getDisplayName());

            // mutate() gives this row its own drawable state, so recolouring does not change other
            // views sharing the same background; the background must be a GradientDrawable or the
            // cast throws.
            GradientDrawable gradientDrawable = (GradientDrawable) circleLayout.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(colorForAlphabet));

            alphabet.setText(String.valueOf(Character.toUpperCase(groupProfileMemberListItem.getDisplayName().charAt(0))));
            alphabet.setVisibility(VISIBLE);
            thumbnail.setVisibility(GONE);
        }

    }


    /**
     * The getters expose inner views so the owning list can attach click handlers;
     * getChatIconNoImage returns the coloured circle layout, not an image view.
     */
    public ImageView getChatIcon() {
        return chatImageView;
    }

    public RelativeLayout getChatIconNoImage() {
        return circleLayout;
    }

    public TextView getMemberRoleTextView() {
        return memberAdminRole;
    }

    public CircleImageView getThumbnail(){
        return thumbnail;
    }
}
