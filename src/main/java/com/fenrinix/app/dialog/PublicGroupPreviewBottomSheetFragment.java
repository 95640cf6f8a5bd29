/*
 * Shows a bottom sheet preview of one public group, looked up by its public id, and lets the user
 * follow it. At view creation the sheet takes one of three paths. A reconnect request joins at
 * once. Otherwise, when online, it shows a shimmer placeholder and sends a GetPublicGroupAPI
 * request; when offline it shows a toast. The detail success callback copies the response into a
 * GroupSearchViewModel and fills the header, image, description, address, distance, phone and join
 * button from it. The join button calls JoinLocalGroupAPI, whose success callback writes local
 * group, channel, membership, detail and image rows, reading the same view model. Closing the
 * sheet reports the public id to an optional dismiss callback.
 */
package com.fenrinix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.fenrinix.app.R;
import com.fenrinix.app.helpers.GroupSearchViewModel;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.interfaces.IPublicGroupPreviewDismissCallback;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.models.publicgroupresponse.PublicGroupResponseModel;
import com.fenrinix.webapi.servicecalls.GetPublicGroupAPI;
import com.fenrinix.webapi.servicecalls.JoinLocalGroupAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Listens to both service calls itself; each API object is built with this fragment as its
 * callback.
 */
public class PublicGroupPreviewBottomSheetFragment extends BottomSheetDialogFragment
        implements GetPublicGroupAPI.ICallback, JoinLocalGroupAPI.ICallback {
    private final String TAG = PublicGroupPreviewBottomSheetFragment.class.getName();
    /**
     * Public id given at construction; sent in both the detail and join requests and handed to the
     * dismiss callback.
     */
    private final String publicGroupId;
    /**
     * Picks the startup path in onViewCreated and the id type sent with the detail request.
     */
    private final PublicGroupPreviewBottomSheetFragment.CallingSource callingSource;
    /**
     * The views below are bound by ButterKnife in onCreateView and released by unbind in
     * onDestroy, so they are usable only between those two calls.
     */
    @BindView(R.id.view_groupImageBanner)
    ImageView groupBannerImageView;
    @BindView(R.id.header_view)
    View headerView;
    @BindView(R.id.verified_icon)
    ImageView verifiedIcon;
    @BindView(R.id.textView_groupName)
    TextView groupNameTextView;
    @BindView(R.id.textView_distance)
    TextView textViewDistance;
    @BindView(R.id.local_star_info)
    TextView localStarInfoTextView;
    @BindView(R.id.group_description)
    TextView groupDescription;
    @BindView(R.id.textView_address)
    TextView addressTextView;
    @BindView(R.id.imageView_memberIcon)
    ImageView memberIconImageView;
    @BindView(R.id.linearLayout_address)
    RelativeLayout addressLayout;
    @BindView(R.id.call_business_layout)
    RelativeLayout callBusinessLayout;
    @BindView(R.id.locanstar_layout)
    RelativeLayout fenrinixStarLayout;
    @BindView(R.id.textView_phone_number)
    TextView textViewPhoneNumber;
    @BindView(R.id.textView_noOfMembers)
    TextView noOfMembersTextView;
    @BindView(R.id.info_mode_layout)
    NestedScrollView infoModeLayout;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerFrameLayout;
    @BindView(R.id.inactiveMessageLayout)
    LinearLayout inactiveMessageLayout;
    @BindView(R.id.joinedMessageLayout)
    LinearLayout joinedMessageLayout;
    @BindView(R.id.connectnowButton)
    CardView connectButtonCard;
    @BindView(R.id.joinProgressBar)
    ProgressBar joinProgressBar;
    /**
     * Given by the caller through setCurrentActiveLocation; while it is null the business distance
     * row stays hidden.
     */
    private LocationProfile activeLocation;
    /**
     * Held so onDestroy can cancel a detail request still pending; null until callPublicGroupAPI
     * runs, and null on the reconnect path.
     */
    private GetPublicGroupAPI getPublicGroupAPI;
    private KProgressHUD kProgressHUD;
    /**
     * Optional listener told when the sheet closes; when null, closing reports nothing.
     */
    IPublicGroupPreviewDismissCallback dismissCallback;
    /**
     * Built from the detail response and read by the display helpers and by the join success path;
     * null until details arrive, and join success writes nothing while it is null.
     */
    private GroupSearchViewModel groupSearchViewModel;
    private Unbinder unbinder;

    /**
     * Takes its arguments directly rather than through a Bundle, so they exist only in the fields
     * of this instance.
     */
    public PublicGroupPreviewBottomSheetFragment(String publicGroupId,
                                                 PublicGroupPreviewBottomSheetFragment.CallingSource callingSource) {
        this.publicGroupId = publicGroupId;
        this.callingSource = callingSource;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_public_group_layout, container, false);
        // Binding must come before onViewCreated, which reads the bound views straight away.
        unbinder = ButterKnife.bind(this, view);
        // Clears the root's tint and colour so the root draws no background behind the layout's
        // children.
        view.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
        view.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    /**
     * Three startup paths: reconnect joins without loading details, online shows the placeholder
     * and fetches, offline collapses the placeholders and shows a toast.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reconnect request hides the header and placeholder and sends the join request at once,
        // so groupSearchViewModel stays null on this path.
        if (this.callingSource == PublicGroupPreviewBottomSheetFragment.CallingSource.FROM_RECONNECT_REQUEST) {
            this.clearoutGroupSummaryLayout();
            this.clearoutShimmerLayout();
            this.onJoinGroupClick();
        } else if (NetworkUtil.isConnectedToInternet(this.getActivity())) {
            this.showShimmerLayout();
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    PublicGroupPreviewBottomSheetFragment.this.loadData();
                }
            });
        } else {
            // Offline: header and placeholder are removed from layout and no request is made.
            this.clearoutGroupSummaryLayout();
            this.clearoutShimmerLayout();
            Utils.doLongToast(this.getActivity(), "Internet is required");
        }

    }

    /**
     * Connectivity is checked again because this runs later than the check in onViewCreated;
     * offline at this point leaves the shimmer running and only shows a toast.
     */
    private void loadData() {
        if (NetworkUtil.isConnectedToInternet(this.getActivity())) {
            this.shimmerFrameLayout.startShimmer();
            this.callPublicGroupAPI();
        } else {
            Utils.doLongToast(this.getActivity(), "Internet is required");
        }
    }

    /**
     * Closes the sheet when an activity started from this fragment returns RESULT_OK, but only
     * while the fragment is not detached and is visible; other result codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (!this.isDetached() && this.isVisible()) {
                this.dismiss();
            }
        }

    }

    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Open the sheet fully expanded
        dialog.setOnShowListener((d) -> {
            BottomSheetDialog d1 = (BottomSheetDialog) d;
            FrameLayout lay =
                    d1.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // The behaviour is taken from the Material sheet container inside the dialog, and
            // setting EXPANDED on show skips the collapsed peek height.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(lay);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels a pending detail request, if one was started, before the bound views are released.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.getPublicGroupAPI != null) {
            this.getPublicGroupAPI.cancel();
        }

        this.unbinder.unbind();
    }

    /**
     * For a cancel, DialogFragment also calls onDismiss, so both this method and onDismiss run and
     * each calls handleDismiss.
     */
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        this.handleDismiss();
    }

    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        this.handleDismiss();
    }

    /**
     * Passes the public id given at construction, not the id from the response.
     */
    private void handleDismiss() {
        if (this.dismissCallback != null) {
            this.dismissCallback.onPreviewDismiss(this.publicGroupId);
        }

    }

    @OnClick({R.id.local_star_info})
    void onLocalStarInfoClicked() {
        // Opens a fixed informational dialog about the star status; no server data is used.
        WarningDialog warningDialog = new WarningDialog();
        warningDialog.showDialog(this.getActivity(), "Fenrinix Star",
                "Fenrinix Star is a verified account with special privileges. Contact Local Team for more info", null, true);
    }

    @OnClick({R.id.textView_phone_number})
    void onPhoneNumberClicked() {
        // Copies the shown number to the clipboard and then opens the dialer prefilled with it;
        // ACTION_DIAL only fills in the number and leaves placing the call to the user.
        ClipboardManager clipboardManager =
                (ClipboardManager) this.getContext().getSystemService(this.getContext().CLIPBOARD_SERVICE);
        // Without a clipboard service neither the copy nor the dialer step runs.
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("text", this.textViewPhoneNumber.getText());
            clipboardManager.setPrimaryClip(clipData);

            try {
                Uri number = Uri.parse("tel:" + this.textViewPhoneNumber.getText());
                Intent intent = new Intent("android.intent.action.DIAL", number);
                this.getActivity().startActivity(intent);
            } catch (SecurityException | ActivityNotFoundException e) {
                Utils.doShortToast(this.getContext(), "Error. Cannot continue");
            }

        }
    }

    @OnClick({R.id.connectnowButton})
    void onJoinGroupClick() {
        // Swaps the join button for a spinner while the request runs; only the join success path
        // hides the spinner again.
        this.joinProgressBar.setVisibility(View.VISIBLE);
        this.joinedMessageLayout.setVisibility(View.GONE);
        this.connectButtonCard.setVisibility(View.GONE);
        JoinLocalGroupAPI joinLocalGroupAPI = new JoinLocalGroupAPI(this);
        // The request model is an inner class of the API, so it is created through that API
        // instance.
        JoinLocalGroupAPI.JoinLocalGroupServiceModel joinLocalGroupServiceModel = joinLocalGroupAPI.new JoinLocalGroupServiceModel();
        // Credentials come from shared preferences under the same three keys that getAuthModel
        // reads.
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this.getActivity());
        String securityCode = sharedPrefManager.getValue("security_code");
        String deviceId = sharedPrefManager.getValue("device_id");
        String globalId = sharedPrefManager.getValue("global_id");
        AuthMemberModel authMemberModel = new AuthMemberModel(securityCode, deviceId, globalId);
        joinLocalGroupServiceModel.setAuthModel(authMemberModel);
        joinLocalGroupServiceModel.setPublicGroupId(this.publicGroupId);
        joinLocalGroupAPI.joinLocalGroup(joinLocalGroupServiceModel);
    }

    @OnClick({R.id.imageView_cancelGroupDetailDialog, R.id.textView_cancelGroupDetailDialog})
    void onCloseClick() {
        this.dismiss();
    }

    private void callPublicGroupAPI() {
        // A new API object is made for each call and kept in the field so onDestroy can cancel it.
        this.getPublicGroupAPI = new GetPublicGroupAPI(this);
        GetPublicGroupAPI.GetPublicGroupRequestModel getPublicGroupRequestModel =
                this.getPublicGroupAPI.new GetPublicGroupRequestModel();
        getPublicGroupRequestModel.setPublicGroupId(this.publicGroupId);
        getPublicGroupRequestModel.setAuthModel(this.getAuthModel());
        // The id type tells the server how to read the public id; see getIdType.
        getPublicGroupRequestModel.setIdType(this.getIdType(this.callingSource));
        this.getPublicGroupAPI.getPublicGroup(getPublicGroupRequestModel);
    }

    /**
     * Deep links send id type 2; every other source sends 1. For example, FROM_QR_SCAN gives 1 and
     * FROM_DEEP_LINK gives 2.
     */
    public int getIdType(PublicGroupPreviewBottomSheetFragment.CallingSource callingSource) {
        return callingSource == PublicGroupPreviewBottomSheetFragment.CallingSource.FROM_DEEP_LINK ? 2 : 1;
    }

    private AuthMemberModel getAuthModel() {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this.getContext());
        String securityCode = sharedPrefManager.getValue("security_code");
        String deviceId = sharedPrefManager.getValue("device_id");
        String globalId = sharedPrefManager.getValue("global_id");
        return new AuthMemberModel(securityCode, deviceId, globalId);
    }

    /**
     * Compares case-insensitively with the stored home group id; a null or empty stored id gives
     * false, so no group counts as home until one is saved.
     */
    private boolean checkIfMyHomeGroup(String globalGroupId) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this.getContext());
        String homeGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
        return !TextUtils.isEmpty(homeGroupId) && homeGroupId.equalsIgnoreCase(globalGroupId);
    }

    /**
     * Name and verified icon come from the view model, so populateSearchViewModel must run first;
     * star groups show "Everyone" instead of a member count.
     */
    private void showTitle(PublicGroupResponseModel responseModel, boolean isVerified, boolean isFenrinixStar) {
        this.groupNameTextView.setText(this.groupSearchViewModel.getGroupName());
        this.showVerifiedStatus(this.groupSearchViewModel.getIsVerified());
        if (isFenrinixStar) {
            this.noOfMembersTextView.setText("Everyone");
        } else {
            this.showTotalMembers(responseModel.getTotalMembers());
        }

    }

    /**
     * A null or empty count is shown as zero, and non-numeric text throws NumberFormatException.
     * For example, "1" gives the singular follower string, while "0" and "2" give the plural.
     */
    private void showTotalMembers(String totalFollows) {
        int value = !TextUtils.isEmpty(totalFollows) ? Integer.parseInt(totalFollows) : 0;
        String noOfMemberValue =
                Util.formatNumberToKValue(value) + " " + (value == 1 ? this.getResources().getString(R.string.follower) : this.getResources().getString(R.string.followers));
        this.noOfMembersTextView.setText(noOfMemberValue);
    }

    /**
     * The home check wins over the neighbour check, so a neighbour that is also the home group
     * gets the home icon. Local icons use fitCenter while the remote image is centre-cropped, and
     * all three show the default image while loading and on error.
     */
    private void showImageLayout(String imageUrl, boolean isNeighbour, boolean isMyHomeGroup) {
        if (isMyHomeGroup) {
            Glide.with(this).load(R.drawable.icon_my_home).apply(((RequestOptions)(new RequestOptions()).fitCenter().error(R.drawable.no_image_default)).placeholder(R.drawable.no_image_default)).into(this.groupBannerImageView);
        } else if (isNeighbour) {
            Glide.with(this).load(R.drawable.neighbour_person_icon).apply(((RequestOptions)(new RequestOptions()).fitCenter().error(R.drawable.no_image_default))
                    .placeholder(R.drawable.no_image_default)).into(this.groupBannerImageView);
        } else {
            Glide.with(this).load(imageUrl).apply(((RequestOptions)(new RequestOptions()).centerCrop().error(R.drawable.no_image_default)).placeholder(R.drawable.no_image_default)).into(this.groupBannerImageView);
        }

    }

    private void showDescription(String description, int badgeId) {
        // Badge 1 swaps the description for the Fenrinix Star block; badge 2 shows a fixed message;
        // any other positive badge leaves both views unchanged. Without a badge, an empty
        // description leaves the view as the layout had it.
        if (badgeId > 0) {
            if (badgeId == 1) {
                this.fenrinixStarLayout.setVisibility(View.VISIBLE);
                this.groupDescription.setVisibility(View.GONE);
            } else if (badgeId == 2) {
                this.fenrinixStarLayout.setVisibility(View.GONE);
                this.groupDescription.setVisibility(View.VISIBLE);
                this.groupDescription.setText(R.string.broadcast_official_bottomsheet_mesg);
            }
        } else if (!TextUtils.isEmpty(description)) {
            this.groupDescription.setText(description);
            this.groupDescription.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Visibility follows the view model's address while the text comes from the argument; the
     * caller passes the same response address, so both agree.
     */
    private void showAddress(String address) {
        if (!TextUtils.isEmpty(this.groupSearchViewModel.getAddress())) {
            this.addressTextView.setVisibility(View.VISIBLE);
            this.addressLayout.setVisibility(View.VISIBLE);
            this.addressTextView.setText(address);
        } else {
            this.hideAddress();
        }

    }

    private void hideAddress() {
        this.addressTextView.setVisibility(View.GONE);
        this.addressLayout.setVisibility(View.GONE);
    }

    /**
     * Needs an active location and strictly positive latitude and longitude; a zero or negative
     * coordinate hides the row. For example, if getDistance gives "1.2", distUnit is "km" and
     * displayName is "Home", the text reads "1.2km from Home".
     */
    private void showBusinessDistance(double latitude, double longitude) {
        if (this.activeLocation != null && latitude > 0.0D && longitude > 0.0D) {
            Location businessLocation = this.makeBusinessLocation(latitude, longitude);
            String distance = getDistance(businessLocation) + this.activeLocation.distUnit + " from " + this.activeLocation.displayName;
            this.textViewDistance.setText(distance);
            this.textViewDistance.setVisibility(View.VISIBLE);
        } else {
            this.hideDistance();
        }

    }

    /**
     * Used for non-business groups without a badge: the address row container is shown but only
     * the radius line appears, for example "Within 500" plus "m" when the configured radius is
     * 500.
     */
    private void showUserDistance() {
        this.addressLayout.setVisibility(View.VISIBLE);
        this.addressTextView.setVisibility(View.GONE);
        String distanceValue = "Within " + Utils.getPersonalBroadcastRadMtrs(getActivity()) + "m";
        this.textViewDistance.setText(distanceValue);
        this.textViewDistance.setVisibility(View.VISIBLE);
    }

    private void hideDistance() {
        this.textViewDistance.setVisibility(View.GONE);
    }

    private void showPhone(String phoneNumber) {
        this.callBusinessLayout.setVisibility(View.VISIBLE);
        this.textViewPhoneNumber.setText(phoneNumber);
    }

    private void hidePhone() {
        this.callBusinessLayout.setVisibility(View.GONE);
    }

    /**
     * Measures straight-line metres from the profile's own location with Location.distanceTo, then
     * formats them through the helper; a distance of zero yields the text "0.0". Reached only
     * after showBusinessDistance has checked activeLocation for null.
     */
    public String getDistance(Location businessLocation) {
        double myDistance = this.activeLocation.getMyLocation().distanceTo(businessLocation);
        return String.valueOf(myDistance > 0.0D ? Util.getDisplayFriendlyDistance(myDistance) : 0.0D);
    }

    private void showVerifiedStatus(boolean isVerified) {
        if (isVerified) {
            this.verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            this.verifiedIcon.setVisibility(View.GONE);
        }

    }

    /**
     * A GONE placeholder is turned INVISIBLE so it takes layout space again; a visible one is left
     * as it is.
     */
    private void enableTitleLayout() {
        if (this.shimmerFrameLayout.getVisibility() == View.GONE) {
            this.shimmerFrameLayout.setVisibility(View.INVISIBLE);
        }

        this.headerView.setVisibility(View.VISIBLE);
        this.memberIconImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Only latitude and longitude are set, which is all distanceTo reads.
     */
    private Location makeBusinessLocation(double latitude, double longitude) {
        Location businessLocation = new Location("");
        businessLocation.setLatitude(latitude);
        businessLocation.setLongitude(longitude);
        return businessLocation;
    }

    /**
     * Unlike clearoutGroupSummaryLayout, this keeps the header's space by using INVISIBLE.
     */
    private void hideGroupSummaryLayout() {
        this.headerView.setVisibility(View.INVISIBLE);
        this.memberIconImageView.setVisibility(View.GONE);
    }

    /**
     * Removes the header from layout entirely; used on paths where no details will be shown.
     */
    private void clearoutGroupSummaryLayout() {
        this.headerView.setVisibility(View.GONE);
        this.memberIconImageView.setVisibility(View.GONE);
    }

    private void enableBodyLayout() {
        this.infoModeLayout.setVisibility(View.VISIBLE);
    }

    private void showShimmerLayout() {
        if (this.shimmerFrameLayout.getVisibility() == View.GONE) {
            this.shimmerFrameLayout.setVisibility(View.INVISIBLE);
        }

        this.shimmerFrameLayout.setVisibility(View.VISIBLE);
        this.shimmerFrameLayout.startShimmer();
    }

    /**
     * Stops the animation but keeps the placeholder's space; clearoutShimmerLayout removes it from
     * layout instead.
     */
    private void hideShimmerLayout() {
        this.shimmerFrameLayout.stopShimmer();
        this.shimmerFrameLayout.setVisibility(View.INVISIBLE);
    }

    private void clearoutShimmerLayout() {
        this.shimmerFrameLayout.stopShimmer();
        this.shimmerFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh view model on each call, replacing any earlier one. The group type is fixed
     * to PUBL_BROADCAST whatever the response holds. Here a null or non-numeric member count
     * throws NumberFormatException, whereas showTotalMembers maps an empty count to zero.
     */
    private void populateSearchViewModel(PublicGroupResponseModel response) {
        this.groupSearchViewModel = new GroupSearchViewModel();
        this.groupSearchViewModel.setGroupName(response.getName());
        this.groupSearchViewModel.setGlobalGroupId(response.getGlobalGroupId());
        this.groupSearchViewModel.setPublicGroupId(response.getGroupPublicId());
        this.groupSearchViewModel.setGroupType(GroupType.PUBL_BROADCAST.toString());
        this.groupSearchViewModel.setAddress(response.getAddress());
        this.groupSearchViewModel.setDescription(response.getDescription());
        this.groupSearchViewModel.setImageUrl(response.getFullImageUrl());
        this.groupSearchViewModel.setMonthlyQuota(response.getMonthlyQuota());
        this.groupSearchViewModel.setTotalMembers(Integer.parseInt(response.getTotalMembers()));
        this.groupSearchViewModel.setVerified(response.isVerified());
        this.groupSearchViewModel.setOperatedByUs(response.isOperatedByUs());
        this.groupSearchViewModel.setOperatedByPublicGroupId(response.getOperatedByPublicGroupId());
        this.groupSearchViewModel.setOperatedbyPublicGroupName(response.getOperatedByGroupName());
        this.groupSearchViewModel.setLatitude(response.getLatitude());
        this.groupSearchViewModel.setLongitude(response.getLongitude());
        this.groupSearchViewModel.setGlobalGPSLocProfId(response.getGpsLocProfileId());
        this.groupSearchViewModel.setPhoneNumber(response.getPhoneNumber());
        this.groupSearchViewModel.setAsBusiness(response.getIsBusiness());
        this.groupSearchViewModel.setBadgeId(response.getBadgeId());
    }

    /**
     * The placeholder is hidden before the response is checked, so a null response leaves the
     * sheet without placeholder or details.
     */
    public void onGetPublicGroupSuccess(PublicGroupResponseModel response) {
        this.hideShimmerLayout();
        if (response != null) {
            this.populateSearchViewModel(response);
            // The view model is filled even when detached, but the views are touched only while an
            // activity is attached.
            if (this.getActivity() != null && !this.isDetached()) {
                boolean isFenrinixStar = response.isFenrinixStar();
                // Badge 2 is treated as the Fenrinix Star case for the layout below
                if (response.getBadgeId() == 2) {
                    isFenrinixStar = true;
                } else {
                    isFenrinixStar = false;
                }

                boolean isBusiness = response.getIsBusiness();
                boolean isVerified = response.isVerified();
                // A GPS location profile id marks a neighbour group; only neighbours are checked
                // against the stored home group.
                boolean isNeighbour = !TextUtils.isEmpty(this.groupSearchViewModel.getGlobalGPSLocProfId());
                int badgeId = response.getBadgeId();
                boolean isMyHomeGroup = false;
                if (isNeighbour) {
                    isMyHomeGroup = this.checkIfMyHomeGroup(this.groupSearchViewModel.getGlobalGroupId());
                }

                // Header and body are made visible before they are filled.
                this.enableTitleLayout();
                this.enableBodyLayout();
                this.showTitle(response, isVerified, isFenrinixStar);
                this.showImageLayout(response.getFullImageUrl(), isNeighbour, isMyHomeGroup);
                this.showDescription(response.getDescription(), response.getBadgeId());
                // Address, distance and phone show only for businesses that are not Fenrinix Star.
                // Otherwise a group with badge 0 shows the user's broadcast radius, any other
                // badge hides the address, and the phone row is always hidden.
                if (isBusiness && !isFenrinixStar) {
                    this.showAddress(response.getAddress());
                    this.showBusinessDistance(response.getLatitude(), response.getLongitude());
                    this.showPhone(response.getPhoneNumber());
                } else {
                    if (badgeId == 0) {
                        this.showUserDistance();
                    } else {
                        this.hideAddress();
                    }

                    this.hidePhone();
                }

                // An inactive group never offers the join button; an active Fenrinix Star group hides
                // it too.
                if (!response.getActive()) {
                    this.connectButtonCard.setVisibility(View.GONE);
                    this.joinedMessageLayout.setVisibility(View.GONE);
                    this.inactiveMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    if (isFenrinixStar) {
                        this.connectButtonCard.setVisibility(View.GONE);
                    } else {
                        this.connectButtonCard.setVisibility(View.VISIBLE);
                    }

                    // On an active group both status messages are cleared, since only the join
                    // button or nothing is offered.
                    this.joinedMessageLayout.setVisibility(View.GONE);
                    this.inactiveMessageLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Stops the animation but leaves the placeholder where it is; the reason is always logged,
     * while the toast appears only while attached.
     */
    public void onGetPublicGroupFailure(GetPublicGroupAPI.FailureReason failureReason) {
        this.shimmerFrameLayout.stopShimmer();
        Log.e(this.TAG, "onGetGroupInfoFailure() -> " + failureReason.name());
        if (this.getActivity() != null && !this.isDetached()) {
            Toast.makeText(this.getActivity(), R.string.get_detail_failure_msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs only while attached, after details have loaded, and when the server returned a creator.
     * The group row is written first because the channel, the membership and the detail updates
     * all need its local id. Nothing is rolled back: an exception part way through leaves the rows
     * already written; it is logged, the spinner is hidden and an error toast is shown.
     */
    public void onJoinLocalGroupSuccess(JoinLocalGroupAPI.JoinLocalGroupResponseModel responseModel) {
        // Details must have loaded first because every later step reads groupSearchViewModel.
        if (this.getActivity() != null && !this.isDetached()
                && this.groupSearchViewModel != null
                && !TextUtils.isEmpty(responseModel.getCreatedBy())) {
            try {
                long localGroupId = this.createLocalGroup(responseModel.getCreatedBy());
                long localChannelId =
                        this.createLocalChannel(localGroupId, this.groupSearchViewModel.getGroupType(),
                                responseModel.getGlobalChannelName());
                (new GroupMemberTable(this.getContext())).addSelfAsGroupMember(false,
                        localGroupId, this.groupSearchViewModel.getGlobalGroupId(),
                        HowJoined.SELF_JOIN.getTypeValue());
                (new GroupTable(this.getContext())).updateGroupLocationStatus(
                        this.groupSearchViewModel.getGlobalGroupId(),
                        "",
                        this.groupSearchViewModel.getLatitude(),
                        this.groupSearchViewModel.getLongitude(),
                        !this.groupSearchViewModel.getIsBusiness());
                (new GroupTable(this.getContext())).updatePublicGroupDetails(String.valueOf(localGroupId),
                        "",
                        this.groupSearchViewModel.getAddress(),
                        this.groupSearchViewModel.getPublicGroupId(),
                        "",
                        "",
                        "",
                        this.groupSearchViewModel.getIsVerified(),
                        this.groupSearchViewModel.getOperatedByUsStatus());
                // The channel type comes from the fixed PUBL_BROADCAST group type, the same value
                // the view model was given.
                ChannelType channelType = ChannelType.getChannelTypeForGroupType(GroupType.PUBL_BROADCAST);
                SystemDisplayMessageHelper systemDisplayMessageHelper =
                        new SystemDisplayMessageHelper(this.getContext());
                // The follow cards are saved against the local channel id, narrowed to int by
                // safeLongToInt.
                systemDisplayMessageHelper.saveCardsForNewFollowing(channelType,
                        this.groupSearchViewModel.getGlobalGroupId(), Util.safeLongToInt(localChannelId));
                ImageView imageView = this.groupBannerImageView;
                // Reuses the banner already drawn by Glide; a drawable that is not a
                // BitmapDrawable throws ClassCastException here, which the outer catch turns into
                // the error toast.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                OutputStream dos = null;

                try {
                    File outputFile = null;
                    long creationTime = Util.getCurrentLocalTime();
                    // The name is the global group id followed directly by the time value; for
                    // example, id "g1" at time 1000 gives "g11000.jpeg".
                    String newPrefix = this.groupSearchViewModel.getGlobalGroupId() + creationTime;
                    String fileName = newPrefix + ".jpeg";
                    // The file goes to the local download folder for public image media.
                    String downloadPath = MediaPathHelper.getLocalDownloadPath(this.getContext(), MediaEntityType.PUBLIC_MEDIA, MessageType.IMAGE);
                    File internalFileDir = new File(downloadPath);
                    outputFile = new File(internalFileDir, fileName);

                    // Pick a file name that is not taken yet
                    while (outputFile.exists()) {
                        // Each pass builds the name from a fresh time reading.
                        creationTime = Util.getCurrentLocalTime();
                        newPrefix = this.groupSearchViewModel.getGlobalGroupId() + creationTime;
                        fileName = newPrefix + ".jpeg";
                        outputFile = new File(internalFileDir, fileName);
                    }

                    try {
                        dos = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        Log.e(this.TAG, "EXCEPTION: ", e);
                        // Returns after logging; the finally block still runs with dos still null,
                        // and the spinner and status layouts keep their current state.
                        return;
                    }

                    try {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, dos);
                        dos.flush();
                        (new GroupTable(this.getContext())).updateGroupImages(String.valueOf(localGroupId),
                                this.groupSearchViewModel.getGlobalGroupId(),
                                outputFile.getAbsolutePath(),
                                outputFile.getAbsolutePath(),
                                this.groupSearchViewModel.getImageUrl());
                        // Only a fully written and recorded image shows the joined message and
                        // hides the spinner; an exception in this block is only logged and makes
                        // neither change.
                        this.joinedMessageLayout.setVisibility(View.VISIBLE);
                        this.joinProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e(this.TAG, "EXCEPTION: ", e);
                    }
                } catch (Exception e) {
                    Log.e(this.TAG, "EXCEPTION: ", e);
                } finally {
                    // Closes the stream however the image block ends, including the early return.
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                            Log.e(this.TAG, "EXCEPTION: ", e);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the database steps or the bitmap cast ends here; rows already
                // written stay in place.
                Log.e(this.TAG, "EXCEPTION", e);
                this.joinProgressBar.setVisibility(View.GONE);
                Utils.doShortToast(this.getContext(), "Error. Cannot continue");
            }

        }
    }

    /**
     * groupType must be numeric text because it is parsed with Integer.parseInt before
     * GroupType.getGroupType; non-numeric text throws NumberFormatException, which the caller's
     * catch handles.
     */
    private long createLocalChannel(long localGroupId, String groupType, String globalChannelName) {
        ChannelType channelType = ChannelType.getChannelTypeForGroupType(GroupType.getGroupType(Integer.parseInt(groupType)));
        return (new ChannelTable(this.getContext())).insertChannel(Util.safeLongToInt(localGroupId),
                channelType.toString(), globalChannelName);
    }

    /**
     * Returns the new local row id, which keys the channel, membership and image updates. The
     * creation time is stored as the current epoch milliseconds in text form, and the join method
     * is recorded as SELF_JOIN.
     */
    private long createLocalGroup(String createdBy) {
        return (new GroupTable(this.getContext())).insertGroup(this.groupSearchViewModel.getGroupName(),
                this.groupSearchViewModel.getDescription(),
                this.groupSearchViewModel.getGroupType(),
                "",
                "",
                this.groupSearchViewModel.getImageUrl(),
                this.groupSearchViewModel.getGlobalGroupId(),
                "",
                String.valueOf(System.currentTimeMillis()),
                createdBy,
                HowJoined.SELF_JOIN.getTypeValue(),
                0, this.groupSearchViewModel.getIsVerified(), false, this.groupSearchViewModel.getPhoneNumber());
    }

    public void onJoinLocalGroupFailure(JoinLocalGroupAPI.FailureReason failureReason) {
    }

    /**
     * Must be set before details arrive for the business distance row to appear.
     */
    public void setCurrentActiveLocation(LocationProfile activeLocation) {
        this.activeLocation = activeLocation;
    }

    /**
     * The listener receives the public id each time the sheet closes.
     */
    public void setDismissCallback(IPublicGroupPreviewDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface Callback {
        void onJoinGroupSuccess();
    }

    /**
     * In this class only FROM_RECONNECT_REQUEST and FROM_DEEP_LINK change behaviour; the other
     * three take the default path.
     */
    public enum CallingSource {
        FROM_QR_SCAN,
        FROM_GROUP_SEARCH,
        FROM_RECONNECT_REQUEST,
        FROM_DEEP_LINK,
        OTHERS
    }
}
