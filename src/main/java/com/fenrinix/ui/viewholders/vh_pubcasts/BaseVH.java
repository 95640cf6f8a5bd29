/*
 * Base RecyclerView view holder for pubcast cards. It looks up the shared header, address,
 * reaction and date-chip views once, wires their clicks to an IBasePubcastEventListener, and fills
 * them from a PuBcastViewModel. A subclass implements the two-argument bind and calls the
 * protected bind(DataObject) to fill the common parts: the reaction bar first, then sender name,
 * icon and time, then the address line. Date chips are handled separately: callers pass the
 * current and previous message timestamps to a checkDate method, which may put one chip into the
 * card-info container. Because holders are recycled, the reaction and address setters reset
 * visibility before deciding what to show.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.DateChip;
import com.fenrinix.ui.listitem.pubcasts.PuBcastView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class BaseVH extends RecyclerView.ViewHolder {
    /**
     * Holds at most one DateChip, because renderDateChip empties it before adding; removeDateCard
     * clears it.
     */
    private FrameLayout cardInfoLayout;

    /**
     * Per-row input to bind: the model, whether the card is the viewer's own home group, the ids
     * of groups the viewer already belongs to (compared against globalGroupId), and a suffix
     * appended after the distance number.
     */
    public class DataObject {
        public PuBcastViewModel viewModel;
        public boolean isMyHomeGroup;
        public List<Long> myExistingGroupsList;
        public String distanceUnit;
    }

    TextView distance, groupName, groupAddr;
    CircleImageView icon;
    ImageView verifiedIcon;
    FrameLayout contentFrame;

    LinearLayout header, startConnect;
    TextView displayTime;

    LinearLayout reactLayout;
    View reactLine;
    LinearLayout like, call;
    ImageView reactIcon;
    TextView reactTitleTextView;

    TextView reactCountTextView;

    Context context;

    IBasePubcastEventListener listener;

    /**
     * Every view looked up here must exist in the item layout: header, icon, startConnect, like
     * and call get listeners right away and would throw NullPointerException if missing. Each
     * click reports getBindingAdapterPosition(), which RecyclerView gives as NO_POSITION (-1)
     * while the holder has no adapter position, such as during a removal animation.
     */
    public BaseVH(final View v, IBasePubcastEventListener l) {
        super(v);

        listener = l;

        icon = v.findViewById(R.id.group_icon);
        groupName = v.findViewById(R.id.group_name);
        groupAddr = v.findViewById(R.id.group_addr);
        verifiedIcon = v.findViewById(R.id.verified_icon);
        distance = v.findViewById(R.id.dist);
        contentFrame = v.findViewById(R.id.content_frame);
        header = v.findViewById(R.id.header_sender_meta);
        startConnect = v.findViewById(R.id.star_connect_layout);
        displayTime = v.findViewById(R.id.displayTime);

        reactLayout = v.findViewById(R.id.react_layout);
        reactLine = v.findViewById(R.id.react_line);
        like = v.findViewById(R.id.like);
        call = v.findViewById(R.id.call);
        reactIcon = v.findViewById(R.id.react_icon);
        reactTitleTextView = v.findViewById(R.id.react_title);
        reactCountTextView = v.findViewById(R.id.react_count);

        cardInfoLayout = v.findViewById(R.id.card_info_container);

        context = v.getContext();

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageHeaderClicked(getBindingAdapterPosition());
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageHeaderClicked(getBindingAdapterPosition());
            }
        });

        startConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStarConnectClicked(getBindingAdapterPosition());
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLikeClicked(getBindingAdapterPosition());
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallClicked(getBindingAdapterPosition());
            }
        });

    }

    /**
     * Filling the common views; subclasses call this from their own bind before filling their
     * content.
     */
    protected void bind(DataObject o) {
        PuBcastViewModel c = o.viewModel;

        // When the list is null or empty, the star-connect layout keeps whatever visibility it had
        // from its previous binding. globalGroupId must parse as a long or Long.parseLong throws
        // NumberFormatException.
        if (o.myExistingGroupsList != null && !o.myExistingGroupsList.isEmpty()) {
            if (o.myExistingGroupsList.contains(Long.parseLong(c.getPuBcastContext().globalGroupId))) {
                startConnect.setVisibility(View.GONE);
            } else {
                startConnect.setVisibility(View.VISIBLE);
            }
        }

        setReactionBar(c);
        setData(c, o.isMyHomeGroup);
        setAddressBar(o);
    }

    /**
     * Precedence: the viewer's own home group wins, then any home group (label depends on
     * isVerified), then a non-empty address. With an empty address on a non-home group, both views
     * stay hidden.
     */
    private void setAddressBar(DataObject o) {
        PuBcastViewModel c = o.viewModel;
        boolean isHomeGroup = c.getPuBcastContext().isHomeGroup;
        boolean isMyHomeGroup = o.isMyHomeGroup;
        String addr = c.getPuBcastContext().groupAddress;

        // Both views are hidden first so a recycled holder does not keep the address or distance
        // of its previous row.
        distance.setVisibility(View.GONE);
        groupAddr.setVisibility(View.GONE);

        if (isMyHomeGroup) {
            showAddress("Home location");
        } else if (isHomeGroup) {
            if (c.getPuBcastContext().isVerified) {
                showAddress("Fenrinix star");
            } else {
                showAddress("In neighbourhood");
            }
        } else {
            if (!TextUtils.isEmpty(addr)) {
                showAddress(addr);
                double dist = c.getDistance();
                // A distance of zero or less still shows the distance view, but with empty text.
                // Otherwise the number is joined straight to the unit: a distance of 2.5 with a
                // unit of " km" gives "2.5 km".
                if(dist <= 0) {
                    showDistance("");
                }
                else {
                    showDistance(dist+o.distanceUnit);
                }
            }
        }
    }

    private void showAddress(String addr) {
        groupAddr.setVisibility(View.VISIBLE);
        groupAddr.setText(addr);
    }

    private void showDistance(String dist) {
        distance.setVisibility(View.VISIBLE);
        distance.setText(dist);
    }

    /**
     * Both reaction views are made visible first, then hidden per type: media arrays lose only the
     * separator line, polls lose the whole bar, and update notices lose both. The like icon,
     * label, count and call button are set for every type, even when the bar is hidden.
     */
    protected void setReactionBar(PuBcastViewModel vm) {
        reactLayout.setVisibility(View.VISIBLE);
        reactLine.setVisibility(View.VISIBLE);

        MessageType messageType = vm.getMessageType();
        switch (messageType) {
            case OTHER:
                MessageOtherType subType = vm.getMessageOtherType();
                switch (subType) {
                    case MEDIA_ARRAY:
                        reactLine.setVisibility(View.GONE);
                        break;
                    case IMG_POLL:
                    case TXT_POLL:
                        reactLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case UPD_AVAIL:
                reactLine.setVisibility(View.GONE);
                reactLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if( vm.getPuBcastContext().likeStatus == ConstantClass.LIKE_STATUS_LIKED.intValue()) {
            reactIcon.setImageResource(R.drawable.icon_like_filled);
        }else {
            reactIcon.setImageResource(R.drawable.icon_like_line);
        }

        int likesCount = vm.getPuBcastContext().likesCount;
        // A count of 0 or 1 reads "Like"; 2 or more reads "Likes".
        if(likesCount > 1) {
            reactTitleTextView.setText("Likes");
        }else {
            reactTitleTextView.setText("Like");
        }

        // The number is hidden only at exactly zero; any other value, including a negative one, is
        // shown as is.
        if( vm.getPuBcastContext().likesCount == 0) {
            reactCountTextView.setVisibility(View.GONE);
        }else {
            reactCountTextView.setVisibility(View.VISIBLE);
            reactCountTextView.setText(String.valueOf(vm.getPuBcastContext().likesCount));
        }

        boolean hasPhoneNumber = !TextUtils.isEmpty(vm.getPuBcastContext().phoneNumber);
        call.setVisibility( hasPhoneNumber ? View.VISIBLE:View.GONE);
    }

    /**
     * Home-group cards show no icon. Other cards prefer iconLocalPath, loaded with Glide and
     * falling back to the generic avatar, and otherwise load iconUrl through setThumbnail.
     */
    private void setData(PuBcastViewModel c,
                         boolean isMyHomeGroup) {

        groupName.setText(c.getPuBcastContext().groupName);
        verifiedIcon.setVisibility(c.getPuBcastContext().isVerified ? View.VISIBLE : View.GONE);

        if ((c.getPuBcastContext().isHomeGroup)) {
            icon.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(c.getPuBcastContext().iconLocalPath)) {
                icon.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.avatar_generic)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(c.getPuBcastContext().iconLocalPath).apply(requestOptions).into(icon);
            } else {
                icon.setVisibility(View.VISIBLE);
                setThumbnail(c.getPuBcastContext().iconUrl, context);
            }
        }

        long msgTime = TimeUtil.removePubNubTimeExtras(c.getPuBcastContext().messageTimeStamp);
        displayTime.setText(TimeUtil.convertToChatTime(msgTime));
    }

    /**
     * Entry point the adapter uses. Each subclass decides whether to call bind(DataObject), and
     * EmptyPuBcastVH does not.
     */
    public abstract void bind(DataObject o, IS3ProgressList loadProgress);

    public boolean onLongPress() {
        // The item's root view must be a PuBcastView or this cast throws ClassCastException. The
        // listener's boolean is returned as the long-press result.
        return listener.onCardLongPress( (PuBcastView)itemView, getBindingAdapterPosition());
    }

    public void removeDateCard() {
        cardInfoLayout.removeAllViews();
    }

    /**
     * This method and checkDateForReverseStack both pass their arguments unchanged to
     * analyzeDates.
     */
    public void checkDateForNormalStack(long currentTimeStamp, long previousTimeStamp) {
        analyzeDates( currentTimeStamp, previousTimeStamp);
    }

    public void checkDateForReverseStack(long currentTimeStamp, long previousTimeStamp) {
        analyzeDates( currentTimeStamp, previousTimeStamp);
    }

    /**
     * A chip appears only for the first message or when the day changes. On the same day nothing
     * is touched, so a chip left from an earlier binding stays unless removeDateCard is called.
     */
    public void analyzeDates(long currentTimeStamp, long previousTimeStamp) {
        // -1 means there is no previous message to compare with
        if(previousTimeStamp == -1) {
            showSingleMessage(currentTimeStamp);
        }else {
            if(!Util.isSameDay(currentTimeStamp,previousTimeStamp)) {
                showSingleMessage(currentTimeStamp);
            }
        }
    }

    /**
     * Labels in order: "Today", "Yesterday", else the full date from showDateCard.
     */
    public void showSingleMessage(long timeStamp) {
        if(Util.isToday(timeStamp)) {
            renderDateChip("Today");
        }else if(Util.isYesterday(timeStamp)) {
            renderDateChip("Yesterday");
        }else {
            showDateCard(timeStamp);
        }
    }

    public void showDateCard(long timeStamp) {
        // Day, short month name and four-digit year, using the device's default locale and time
        // zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        renderDateChip( sdf1.format(new Date(timeStamp)));
    }

    public void renderDateChip(String dateValue) {
        // Clearing first keeps the container at a single chip even when this is called twice on
        // the same holder.
        cardInfoLayout.removeAllViews();
        DateChip dateCard = new DateChip( cardInfoLayout.getContext(), dateValue);
        cardInfoLayout.addView(dateCard);
        cardInfoLayout.setVisibility(View.VISIBLE);
    }

    private void renderDate(TextView dateTextView, long timeStamp) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
        dateTextView.setText( sdf1.format(new Date(timeStamp)));
    }

    private void setThumbnail(String path, Context context) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.avatar_generic) //error case if not have image
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(path)
                .apply(options.error(R.drawable.no_image_default).placeholder(R.drawable.no_image_default)).into(icon);
    }

    private boolean isHttpProtocol(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl)) {
            return fileUrl.startsWith("http");
        }
        return false;
    }

    public TextView getGroupName() {
        return groupName;
    }

    public CircleImageView getThumbnail() {
        return icon;
    }

    /**
     * Only the field is replaced; the click listener set in the constructor stays on the view it
     * was attached to.
     */
    public void setGroupName(TextView groupName) {
        this.groupName = groupName;
    }

    public void setThumbnail(CircleImageView icon) {
        this.icon = icon;
    }

}
