/*
 * Shows a screen for one group, identified by the "GroupId" intent extra and loaded through
 * GroupAdminQueries. It optionally shows sign-up bonus credits and a home button. The intent
 * extras are read first, then ButterKnife binds the views and the group record decides what is
 * displayed. The OK button opens the chat for the group's channel and the home button opens the
 * header screen; both finish this activity, and back presses are ignored. The views are unbound in
 * onDestroy.
 */
package com.fenrinix.app.activity.groups;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;

public class GroupIntroActivity extends AlltimeBaseActivity {

    private final boolean CAN_SHARE_QR = true;
    private final boolean CAN_DOWNLOAD_QR = true;

    @BindView(R.id.bonusCreditsLayout)
    LinearLayout bonusCreditsLayout;

    @BindView(R.id.signup_bonus)
    TextView signupBonusCreditsTextView;

    @BindView(R.id.home_layout)
    RelativeLayout gotoHomeButton;

    private Unbinder unbinder;

    private long groupId;
    private int bonusCredits;
    private GlobalGroupDetail groupDetail;
    /**
     * Stays false unless the "From_Post_Reg" extra is present and parses as true.
     */
    private Boolean isFromPostReg = false;

    /**
     * Both are replaced by the intent extras, so they become null when those extras are absent.
     */
    private String tagId = "";
    private String tagName = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_intro);
    }

    @Override
    protected void initGlobalVariables() {
        // -1 marks a missing "GroupId" extra and makes the activity finish.
        groupId = getIntent().getLongExtra("GroupId", -1);
        bonusCredits = getIntent().getIntExtra("BonusCredits", 0);
        tagId = getIntent().getStringExtra("tagId");
        tagName = getIntent().getStringExtra("tagName");
        // The flag arrives as a String, not a boolean extra; Boolean.parseBoolean gives true only
        // for "true" in any case, so "yes" or "1" count as false.
        String extra = getIntent().getStringExtra("From_Post_Reg");
        if (!TextUtils.isEmpty(extra)) {
            isFromPostReg = Boolean.parseBoolean(extra);
        }
        if (groupId == -1) {
            finish();
        }
    }

    @Override
    protected void initUIVariables() {
        // Binding must come before the views are touched below; the returned Unbinder is released
        // in onDestroy.
        unbinder = ButterKnife.bind(this);

        GroupAdminQueries db = new GroupAdminQueries(this);
        groupDetail = db.getGroupForId(groupId);
        // Returns early after finishing, so nothing later reads a null groupDetail.
        if (groupDetail == null) {
            finish();
            return;
        }

        if (isFromPostReg) {
            gotoHomeButton.setVisibility(View.VISIBLE);
        } else {
            gotoHomeButton.setVisibility(View.GONE);
        }

        // Zero credits hides the bonus row; otherwise the count fills the format string, so 50
        // credits fills it with "50".
        if (bonusCredits == 0) {
            bonusCreditsLayout.setVisibility(View.GONE);
        } else {
            final String signup_bonus = String.format(getResources().getString(R.string.signup_credits_count),
                    String.valueOf(bonusCredits));
            bonusCreditsLayout.setVisibility(View.VISIBLE);
            signupBonusCreditsTextView.setText(signup_bonus);
        }

        String s = "https://www.app-host.example/".replace("/services", "");
        String qrURL = s + "qr/" + groupDetail.getPublicGroupId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A public broadcast group uses public media; every other group type uses chat media.
     */
    private MediaEntityType getWelcomeMessageMediaEntityType() {
        if (GroupType.getGroupType(groupDetail.getGroupType()) == GroupType.PUBL_BROADCAST) {
            return MediaEntityType.PUBLIC_MEDIA;
        } else {
            return MediaEntityType.CHAT_MEDIA;
        }
    }

    /**
     * Opens the URL in a Chrome Custom Tab built with default settings.
     */
    protected void openWebQr(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * true shows "Updating..", false shows "Loading..", both with an empty message.
     */
    public void showAPIProgress(boolean update) {
        showProgressDialog(update ? "Updating.." : "Loading..", "");
    }

    private void hideAPIProgress() {
        dismissProgress();
    }

    @OnClick({R.id.okay_layout})
    void onNextClick() {
        // The local group ID is turned into a String for the chat intent and parsed back to a long
        // for the channel query.
        String groupID = String.valueOf(groupDetail.getLocalGroupId());
        int typeValue = Integer.parseInt(groupDetail.getGroupType());
        GroupType groupType = GroupType.getGroupType(typeValue);
        ChannelType channelType = GroupType.mapToChannelType(typeValue);
        // If the group type maps to no channel type, the click does nothing and the activity stays
        // open.
        if (channelType != null) {

            ChannelQueries channelQueries = new ChannelQueries(this);
            // The channel's Id and globalChannelName are passed to the chat intent together with
            // the group ID and the channel type name.
            Channel channel = channelQueries.getChannelForContact(Long.parseLong(groupID), channelType.getTypeValue());

            IntentHelper intentHelper = new IntentHelper(this);
            startActivity(intentHelper.createChatIntent(groupID, channelType.toString(), "" + channel.Id,
                    channel.globalChannelName));
            // Finishing removes this screen, so back from the chat does not return here.
            finish();
        }

    }

    @OnClick({R.id.home_layout})
    void onHomeClick() {
        IntentHelper intentHelper = new IntentHelper(this);
        Intent intent = intentHelper.createHeaderIntent(true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back press does nothing and the user must leave through OK
        // or Home.
        return;
    }
}
