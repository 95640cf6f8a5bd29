/*
 * Compound view for one group row that exposes its name, address, icons, thumbnail and row layout
 * to the caller, which fills them itself; the class binds no data. Every constructor inflates the
 * row layout and looks up the children at once, so the looked-up views are ready however the view
 * was created.
 */
package com.fenrinix.ui.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupListItemView extends RelativeLayout {

    /**
     * Assigned only by the one-argument constructor; the other constructors leave it null.
     */
    String TAG;
    TextView groupName;
    TextView address;
    ImageView groupIcon;
    ImageView operatedByUsIcon;
    CircleImageView thumbnail;
    protected RelativeLayout circleLayout;
    LinearLayout rowLayout;
    ImageView verifiedIcon;

    public GroupListItemView(Context context) {
        super(context);
        TAG = Util.getTAG(GroupListItemView.class);
        init(context, null, 0);
    }

    public GroupListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Passes defStyleRes to the superclass for styling; init receives only defStyleAttr.
     */
    public GroupListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_group_list_item, this);
        thumbnail = findViewById(R.id.thumbnail);
        groupName = findViewById(R.id.group_name);
        address = findViewById(R.id.address);
        circleLayout = findViewById(R.id.circle_layout);
        groupIcon = findViewById(R.id.group_icon);
        rowLayout = findViewById(R.id.rl_grouplist_item);
        verifiedIcon = findViewById(R.id.verified_icon);
    }

    /**
     * Adds nothing beyond the superclass, since the children are already found in init.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public TextView getAddress() { return address; }

    public RelativeLayout getCircleLayout() { return circleLayout; }

    public ImageView getGroupIcon() { return groupIcon; }

    public TextView getGroupName() { return groupName; }

    public ImageView getOperatedByUsIcon() {
        return operatedByUsIcon;
    }

    public LinearLayout getRowLayout() {
        return rowLayout;
    }

    public CircleImageView getThumbnail() { return thumbnail; }

    public ImageView getVerifiedIcon() { return verifiedIcon; }

    /**
     * The setters replace only the reference held here; the view in the layout is not swapped, so
     * later getters return the given view while the screen still shows the inflated one.
     */
    public void setAddress(TextView address) {
        this.address = address;
    }

    public void setGroupName(TextView groupName) {
        this.groupName = groupName;
    }

    public void setThumbnail(CircleImageView thumbnail) {
        this.thumbnail = thumbnail;
    }

}
