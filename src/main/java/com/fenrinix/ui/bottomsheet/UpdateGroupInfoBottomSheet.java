/*
 * Lets a group admin edit a group's name and description, and saves the change both on the server
 * and in the local group table. newInstance packs the member credentials and the local group id
 * into arguments. onCreate reads them and loads the group from the local database, provideBodyView
 * fills the fields, and the action button validates and sends an UpdateGroupInfoAPI request. On
 * success the callback writes the trimmed values locally, tells the listener and may update the
 * stored public name. On failure it only logs and shows a toast. Both callbacks close the progress
 * spinner opened when the request was sent.
 */
package com.fenrinix.ui.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.ui.R;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.servicecalls.UpdateGroupInfoAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

public class UpdateGroupInfoBottomSheet extends BaseBottomSheetDialog implements UpdateGroupInfoAPI.IUpdateGroupInfoCallBack {

    /**
     * Must be set through setListener before a successful update arrives, because
     * onUpdateGroupInfoSuccess calls it without a null check.
     */
    private UpdateGroupInfoBottomSheetListener listener;

    Context context;
    private String myGlobalUUID;
    private String myDeviceId;
    private String mySecCode;
    private long globalGroupId;
    private int localGroupId;
    private GlobalGroupDetail groupDetail;
    String TAG;

    AuthMemberModel authMemberModel;
    GroupType groupType = null;

    AppCompatEditText etGroupName, etGroupDesc;
    /**
     * These limits only feed the remaining-count labels. Nothing here stops longer input from
     * being sent.
     */
    private static final int GROUP_NAME_MAX_LEN = 40;
    private static final int GROUP_DESC_MAX_LEN = 80;
    TextView nameRemainingCountText, descRemainingCountText;
    TextWatcher nameTextWatcher, descTextWatcher;

    protected KProgressHUD progressHUD;

    /**
     * The group id travels as a string but must hold a decimal integer. onCreate parses it with
     * Integer.parseInt, which throws NumberFormatException otherwise.
     */
    public static UpdateGroupInfoBottomSheet newInstance(String globalUserId, String deviceId, String securityCode, String groupId)
    {
        UpdateGroupInfoBottomSheet updateGroupInfoBottomSheet = new UpdateGroupInfoBottomSheet();
        Bundle args = new Bundle();
        args.putString("GlobalUserId", globalUserId);
        args.putString("deviceId", deviceId);
        args.putString("securityCode", securityCode);
        args.putString("GroupId", groupId);
        updateGroupInfoBottomSheet.setArguments(args);
        return updateGroupInfoBottomSheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments every field here stays unset, including TAG and context, and
        // groupDetail stays null.
        if (getArguments() != null) {
            myGlobalUUID = getArguments().getString("GlobalUserId");
            myDeviceId = getArguments().getString("deviceId");
            mySecCode = getArguments().getString("securityCode");
            localGroupId = Integer.parseInt(getArguments().getString("GroupId"));

            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(getContext());
            groupDetail = groupAdminQueries.getGroupForId(localGroupId);
            // A local id with no matching row shows a toast and dismisses the sheet. Returning
            // skips the reads below that need a non-null detail.
            if(groupDetail == null){
                Utils.doShortToast(getContext(), "Configuration error");
                dismiss();
                return;
            }

            groupType = GroupType.getGroupType(groupDetail.getGroupType());
            // The detail stores the global id as a string, and it must parse as a long or this
            // line throws NumberFormatException.
            globalGroupId = Long.parseLong(groupDetail.getGlobalGroupId());

            TAG = Util.getTAG(UpdateGroupInfoBottomSheet.class);
            context = getContext();
        }
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_update_group_info, container, false);

        nameRemainingCountText = rootView.findViewById(R.id.title_rem_count);
        descRemainingCountText = rootView.findViewById(R.id.desc_rem_count);
        etGroupName = rootView.findViewById(R.id.displayGroupName_et);
        etGroupDesc = rootView.findViewById(R.id.displayGroupDesc_et);

        // Guards the case where onCreate left groupDetail null; the fields then start empty.
        if (groupDetail != null) {
            etGroupName.setText(groupDetail.getGroupName());
            etGroupDesc.setText(groupDetail.getDescription());
        }

        // Each field gets its own watcher, bound to its own label and limit. They are registered
        // after setText, so the prefilled text does not trigger a counter update.
        nameTextWatcher = getWordCountTextWatcher(nameRemainingCountText, GROUP_NAME_MAX_LEN);
        descTextWatcher = getWordCountTextWatcher(descRemainingCountText, GROUP_DESC_MAX_LEN);
        etGroupName.addTextChangedListener(nameTextWatcher);
        etGroupDesc.addTextChangedListener(descTextWatcher);

        return rootView;
    }

    private boolean validateEditData() {
        // Only the name is required. A name of just spaces fails because it is trimmed first,
        // while the description may be empty.
        if (TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
            etGroupName.setError(getString(R.string.group_name_empty_error_msg));
            etGroupName.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onActionButtonClicked() {
        if (validateEditData()) {
            updateGroup();
        }
    }

    private void updateGroup() {
        if (validateEditData()) {
            // Without a connection nothing is sent and the user only sees a toast.
            if (isConnectedToInternet()) {

                UpdateGroupInfoAPI updateGroupInfoAPI = new UpdateGroupInfoAPI(UpdateGroupInfoBottomSheet.this);
                // UpdateGroupInfoServiceModel is an inner class of the API object, so it is
                // created through that instance. Name and description are trimmed before sending,
                // and the home-group flag is the inverse of isBusiness.
                UpdateGroupInfoAPI.UpdateGroupInfoServiceModel updateGroupInfoServiceModel = updateGroupInfoAPI.new UpdateGroupInfoServiceModel();
                updateGroupInfoServiceModel.setAuthModel(getAuthModel());
                updateGroupInfoServiceModel.setGroupId(groupDetail.getGlobalGroupId());
                updateGroupInfoServiceModel.setName(etGroupName.getText().toString().trim());
                updateGroupInfoServiceModel.setDescription(etGroupDesc.getText().toString().trim());
                updateGroupInfoServiceModel.setHomeGroup(getIsHomeGroup());

                updateGroupInfoAPI.updateGroupInfo(updateGroupInfoServiceModel);
                // The spinner is shown after the request starts, and both callbacks close it
                // through dismissProgress.
                showProgressDialog("updating", "");

            } else {
                Utils.doShortToast(getContext(), "Internet is required");
            }
        }
    }

    @Override
    public void onUpdateGroupInfoSuccess() {
        // Any exception from the database write, the listener or the preference access falls into
        // the catch block. That block shows a generic error and leaves the sheet open.
        try
        {
            dismissProgress();
            // The new values are read again from the fields when the callback runs, trimmed as in
            // the request. They are written to the local table under the group's local id before
            // the listener hears of them.
            String newGroupName = etGroupName.getText().toString().trim();
            String newDescription = etGroupDesc.getText().toString().trim();
            GroupTable groupTable = new GroupTable(getContext());
            groupTable.updateGroupDetails(String.valueOf(groupDetail.getLocalGroupId()), newGroupName, newDescription);

            listener.updateLocalGroup(newGroupName, newDescription);

            // If the updated group is my home group, save its name as my public name
            if(!groupDetail.isBusiness()){
                String myUserGroupIdForView = new SharedPrefManager(getContext()).getValue("myHomeglobalGroupId");
                if ((!TextUtils.isEmpty(myUserGroupIdForView))
                        && (myUserGroupIdForView.equalsIgnoreCase(groupDetail.getGlobalGroupId()))){
                    new SharedPrefManager(getContext()).setPublicName(newGroupName);
                }
            }

            Utils.doShortToast(getContext(),"updated");

            dismiss();
        }
        catch (Exception e)
        {
            Utils.doShortToast(getContext(),"Error. Reason unknown");
        }
    }

    @Override
    public void onUpdateGroupInfoFailure(UpdateGroupInfoAPI.FailureReason reason) {
        // The failure reason is only logged by its enum name. The user sees the same message for
        // every reason, and the sheet stays open for another try.
        Log.e(TAG, reason.name());
        dismissProgress();
        Utils.doShortToast(getContext(),"Some thing didn't go well");

    }

    public boolean getIsHomeGroup() {
        return !groupDetail.isBusiness();
    }

    public boolean isConnectedToInternet() {
        return NetworkUtil.getConnectivityStatus(getContext()) == NetworkUtil.TYPE_CONNECTED;
    }

    protected AuthMemberModel getAuthModel() {
        return new AuthMemberModel(
                mySecCode,
                myDeviceId,
                myGlobalUUID
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData(0, getString(R.string.update_group_info), getString(R.string.submit));
    }




    /**
     * The value handed on is the field's current length, and a null Editable counts as 0.
     */
    private TextWatcher getWordCountTextWatcher(TextView remCountTextView, int fieldMaxLen){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    int remChars = editable.length();
                    onTextCounterLengthChanged(remCountTextView, fieldMaxLen, remChars);
                } else {
                    onTextCounterLengthChanged(remCountTextView, fieldMaxLen,0);
                }
            }
        };
    }

    /**
     * An empty field hides its label. Otherwise Util.getEditTextRemCountDisplayText builds the
     * label text from the limit and the current length, for example 40 and 12 for a
     * twelve-character name.
     */
    public void onTextCounterLengthChanged(TextView remainingCountTextView, int fieldMaxLen, int remChars) {
        if (remChars == 0) {
            remainingCountTextView.setVisibility(View.GONE);
        }
        else {
            remainingCountTextView.setVisibility(View.VISIBLE);
            setRemainingCountText(remainingCountTextView, Util.getEditTextRemCountDisplayText(fieldMaxLen, remChars));
        }

    }

    /**
     * Dims the label to half opacity over 100ms, then brings it back to full over 250ms. Clearing
     * the listener before the second animation keeps its end from restarting the cycle.
     */
    public void setRemainingCountText(TextView remainingCountTextView, String remChars){
        remainingCountTextView.setText(remChars);

        remainingCountTextView.animate().alpha(0.5f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                remainingCountTextView.animate().setListener(null).alpha(1f).setDuration(250);
            }
        });
    }

    @Override
    public void showProgressDialog(String title, String desc) {
        if(progressHUD == null) {
            progressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(title);
            if(!TextUtils.isEmpty(desc)){
                progressHUD.setDetailsLabel(desc);
            }
        }
        else{
            if(progressHUD.isShowing()){
                setProgressMessage(title, desc);
            }
        }
        progressHUD.show();
    }




    @Override
    public void dismissProgress() {
        // Does nothing when no HUD was created or it is not showing.
        if((progressHUD != null) && progressHUD.isShowing()){
            progressHUD.dismiss();
        }
    }

    /**
     * Only changes the labels of a visible HUD. desc is passed to the details label as given, even
     * when empty.
     */
    public void setProgressMessage(String title, String desc){
        if((progressHUD != null) && progressHUD.isShowing()){
            progressHUD.setLabel(title);
            progressHUD.setDetailsLabel(desc);
        }
    }


    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, @Nullable Intent data) {
        return null;
    }


    public interface UpdateGroupInfoBottomSheetListener{
        public void updateLocalGroup(String newGroupName, String newDescription);
    }
    public void setListener(UpdateGroupInfoBottomSheetListener listener){
        this.listener = listener;
    }
}
