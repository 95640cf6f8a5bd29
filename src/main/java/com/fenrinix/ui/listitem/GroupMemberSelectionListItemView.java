/*
 * Compound view for a selectable member row showing name, phone number, a tick image and an avatar
 * that is either a Glide-loaded thumbnail or the name's initial in a coloured circle. The layout
 * is inflated at construction, but the children are found only in onFinishInflate, so setData and
 * the getters need the view to come from XML. setData binds one GroupMemberSelectionListItem, and
 * the caller drives the tick through getImgTick.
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
import com.fenrinix.db.helper.GroupMemberSelectionListItem;
import com.fenrinix.ui.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMemberSelectionListItemView extends RelativeLayout {
    TextView memberName;
    TextView phoneNumber;
    ImageView imgTick;
    CircleImageView imgMemberThumbnail;
    RelativeLayout circleLayout;
    TextView alphabet;

    public GroupMemberSelectionListItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GroupMemberSelectionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupMemberSelectionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_group_member_selection_list_item, this);
    }

    /**
     * Runs after XML inflation; these assignments are the only place the child view fields are
     * set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        memberName              = findViewById(R.id.tvMemberName);
        phoneNumber              = findViewById(R.id.tvPhoneNumber);
        imgTick                  = findViewById(R.id.imgTick);
        imgMemberThumbnail       = findViewById(R.id.imgMemberThumbnail);
        circleLayout             = findViewById(R.id.circle_layout);
        alphabet                 = findViewById(R.id.alphabet);
    }

    public void setData(GroupMemberSelectionListItem data) {

        memberName.setText(data.getMemberName());
        phoneNumber.setText(data.getPhoneNumber());

        // The thumbnail is loaded when a URL exists and also when the name is empty, since the
        // initial needs at least one character; a failed load shows the generic avatar.
        if(!TextUtils.isEmpty(data.getThumbnailImageUrl()) || TextUtils.isEmpty(data.getMemberName())) {
            alphabet.setVisibility(View.GONE);
            imgMemberThumbnail.setVisibility(VISIBLE);

            final RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.avatar_generic)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(this).load(data.getThumbnailImageUrl()).apply(requestOptions).into(imgMemberThumbnail);
        }
        else {
            alphabet.setVisibility(VISIBLE);
            imgMemberThumbnail.setVisibility(View.GONE);

            // Here the URL is empty and the name is not, so charAt(0) has a character; e.g. "zeta"
            // shows "Z". The colour string must parse with Color.parseColor or it throws
            // IllegalArgumentException.
            String colorForAlphabet = ImageUtils.getColorForAlphabet(data.getMemberName());

            // mutate() keeps the recolour on this row's drawable instead of a background state
            // shared with other rows; the background must be a GradientDrawable or the cast
            // throws.
            GradientDrawable gradientDrawable = (GradientDrawable) circleLayout.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(colorForAlphabet));

            alphabet.setText(String.valueOf(Character.toUpperCase(data.getMemberName().charAt(0))));
        }

    }

    public CircleImageView getImgMemberThumbnail() {
        return imgMemberThumbnail;
    }

    public ImageView getImgTick() {
        return imgTick;
    }

    public TextView getMemberName() {
        return memberName;
    }

    public TextView getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The setters swap only the held reference; the inflated view on screen stays, while setData
     * and the getters use the new one.
     */
    public void setImgMemberThumbnail(CircleImageView imgMemberThumbnail) {
        this.imgMemberThumbnail = imgMemberThumbnail;
    }

    public void setImgTick(ImageView imgTick) {
        this.imgTick = imgTick;
    }

    public void setMemberName(TextView memberName) {
        this.memberName = memberName;
    }

    public void setPhoneNumber(TextView phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
