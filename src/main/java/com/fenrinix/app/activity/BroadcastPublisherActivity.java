/*
 * Lets a group admin publish one prepared message as a location-based broadcast, after checking
 * the account's plan, credits and allowed radius. The message and group metadata come in through
 * intent extras, then a server call fetches the account status that `initUI` uses to fill in the
 * plan, credit and radius views. Pressing publish runs the credit and radius checks, may ask once
 * whether to show a call button, and then sends the message by type to `BroadcastHelper` or
 * `PollCreator`. Upload and new-message events come back over EventBus, and the new-message event
 * shows a confirmation sheet before the activity returns the message id. The account status, plan
 * type, location and call-button choice are shared fields that `getPublishConfiguration` reads on
 * every publish.
 */
package com.fenrinix.app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.profile.AddressMapsActivity;
import com.fenrinix.app.adapter.NewCardRecyclerViewAdapter;
import com.fenrinix.app.dialog.ChoosePremiumPlanBottomSheet;
import com.fenrinix.app.dialog.ConfirmSenderPhoneDialogFragment;
import com.fenrinix.app.helpers.BroadcastHelper;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IRecyclerDataLoader;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestBroadcastAccountStatus;
import com.fenrinix.app.retrofitapi.ResponseBroadcastAccountStatus;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.app.utils.BroadcastPublisherMetaData;
import com.fenrinix.app.utils.GalleryImageSaver;
import com.fenrinix.app.utils.StackOrder;
import com.fenrinix.app.utils.TileDrawable;
import com.fenrinix.comm.eventobjects.NewMessageDisplayEvent;
import com.fenrinix.comm.eventobjects.NotificationEvent;
import com.fenrinix.common.constants.BroadcastPlanType;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.pojos.BroadcastConfiguration;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.ui.bottomsheet.ConfirmPublicationBottomSheet;
import com.fenrinix.ui.cards.NewRecyclerBaseCardView;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.IBaseCardEventListener;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.ICardLongClickListener;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.ui.wheelview.WheelPicker;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.cloudUploads.BulkChatMediaUploadAsync;
import com.fenrinix.webapi.servicehelpers.PollCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the loader, card-event listener, wheel-picker listener, poll callback and
 * publish-configuration source for its own components. Most of the card and long-press callbacks
 * at the end are empty and return fixed values.
 */
public class BroadcastPublisherActivity extends AlltimeBaseActivity implements
        CompoundButton.OnCheckedChangeListener, WheelPicker.OnItemSelectedListener, IRecyclerDataLoader, IBaseCardEventListener,
        NewCardRecyclerViewAdapter.CardActionsCallBack, ICardLongClickListener, PollCreator.IPollCreatorCallback, BroadcastHelper.IPublishConfig {

    /**
     * Sizing values returned by the `IRecyclerDataLoader` getters below. `getInitData` supplies a
     * single item, and the history, new-message and recent loaders return null, so these limits
     * only fill in the loader contract.
     */
    private final int INIT_SIZE = 1300;
    private final int THRESHOLD = 800;
    private final int BUFFER_SIZE = 200;
    private final int LINKED_LIST_TRIM_AT_SIZE = 700;
    private final int LINKED_LIST_TRIM_ITEMS_COUNT = 100;

    @Override
    public int getInitSize() {
        return INIT_SIZE;
    }

    @Override
    public int getThresholdValue() {
        return THRESHOLD;
    }

    @Override
    public int getBufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    public StackOrder getStackOrder() {
        return StackOrder.normalStack;
    }

    @Override
    public int getMaxCeilingSize() {
        return LINKED_LIST_TRIM_AT_SIZE;
    }

    @Override
    public int getTrimmerLength() {
        return LINKED_LIST_TRIM_ITEMS_COUNT;
    }

    /**
     * Wraps the message being published, which `inferIntentValues` reads from the intent, in a
     * one-element queue so the card list shows it as a preview.
     */
    @Override
    public LinkedList<ChatListItem> getInitData() {
        LinkedList<ChatListItem> queue = new LinkedList<>();
        queue.add(chatListItem);
        return queue;
    }

    /**
     * Returns null because there is no history, paging or live feed for this single-message
     * preview.
     */
    @Override
    public LinkedList<ChatListItem> getHistoryData(long sessionUpperTimelimit) {
        return null;
    }

    @Override
    public LinkedList<ChatListItem> getNewMessage(long sessionUpperLimit) {
        return null;
    }

    @Override
    public LinkedList<ChatListItem> getRecentData(long sessionUpperLimit) {
        return null;
    }

    /**
     * Badge ids compared with `getBadgeId()` from the account status. Either badge makes the
     * change-location link visible, and `FENRINIX_STAR` also changes the personal-plan radius.
     */
    public static final int FENRINIX_STAR = 1;
    public static final int FENRINIX_TEAM = 2;
    /**
     * Coverage type codes put into `BroadcastConfiguration`. Only the custom type carries a
     * distance, in Km, taken from the picker. `meetsPublishRequirements` rejects any type of 0 or
     * less, and a custom type with a distance of 0.
     */
    private final int COV_TYPE_BASIC = 1;
    private final int COV_TYPE_CUSTOM = 2;
    private final int COV_TYPE_CITYWIDE = 3;
    private final int COV_TYPE_PERSONAL = 4;
    /**
     * Set by `showAPIProgress` and cleared by `hideAPIProgress`.
     */
    private boolean UPDATE_IN_PROGRESS = false;
    ChatListItem chatListItem = null;
    Uri pdfUri = null;
    /**
     * Stays null until the account-status call succeeds. `initUI`, the credit display, the publish
     * checks and the upgrade and recharge flows all dereference it.
     */
    private ResponseBroadcastAccountStatus responseBroadcastAccountStatus = null;
    Schedule schedule;
    /**
     * Country ISO code read from shared preferences and sent with the account-status request.
     */
    String isoCode = "";
    Integer groupType = 0;
    /**
     * Replaced in `initUI` by the server's account type. A null type from the server falls back to
     * `NO_PLAN`.
     */
    BroadcastPlanType broadcastPlanType = BroadcastPlanType.NO_PLAN;
    /**
     * Both values start empty and are passed unchanged as the spam topic color and id of every
     * publish configuration.
     */
    String broadcastTopicColor = "";
    String broadcastTopicId = "";
    /**
     * Seeded from the account status and overwritten when the map picker returns a location.
     * `getPublishConfiguration` copies the coordinates into each publish, and an empty address
     * blocks the broadcast switch in `onCheckedChanged`.
     */
    String locationAddress = "";
    double latitude = 0.0;
    double longitude = 0.0;
    Animation slideDownAnimation;
    Animation slideUpAnimation;
    Animation bounceTextAnimation;
    private BroadcastPublisherMetaData broadcastGroupMetaData;
    private Unbinder unbinder;
    private NewCardRecyclerViewAdapter recyclerViewAdapter;
    private BroadcastHelper broadcastHelper;
    /**
     * The ButterKnife-bound views stay null until `ButterKnife.bind` runs in `initUIVariables`.
     * Any code that touches them must run after that.
     */
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.textViewStatus)
    TextView loadingMessage;
    @BindView(R.id.loadingFull)
    RelativeLayout loadingLayout;
    @BindView(R.id.progress)
    LinearLayout progress;
    @BindView(R.id.iconClose)
    ImageView iconClose;
    @BindView(R.id.buyMoreCreditsLink)
    TextView buyMoreCreditsTextView;
    @BindView(R.id.creditsMoreInfo)
    TextView accTypeMoreInfoLink;
    @BindView(R.id.localBroadcastInfo)
    LinearLayout localBroadcastInfo;

    @BindView(R.id.availCreditCount)
    TextView availableCreditsTextView;
    @BindView(R.id.available_dist)
    TextView availableDistTextView;
    @BindView(R.id.costCredits)
    TextView costOfBroadcast;
    @BindView(R.id.currentAccountType)
    TextView currentAccountTypeTextView;
    @BindView(R.id.accountFreeCredits)
    TextView freeCreditsInPlanTextView;
    @BindView(R.id.broadcastAddress)
    TextView broadcastAddressTextView;
    @BindView(R.id.changePhoneVisibilityIcon)
    TextView changeCallVisibilityIcon;
    @BindView(R.id.callButtonStatusText)
    TextView callButtonStatusText;
    @BindView(R.id.change_location)
    TextView changeLocationTextView;
    @BindView(R.id.upgradeToPremium)
    LinearLayout upgradeToPremium;
    @BindView(R.id.accountTypeImage)
    ImageView accountTypeImage;
    @BindView(R.id.nestedScroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.btn_submit_layout)
    RelativeLayout publishButtonLayout;
    @BindView(R.id.cost_layout)
    LinearLayout costLayout;
    @BindView(R.id.broadcastDist)
    TextView broadcastDistTextView;
    @BindView(R.id.confirmPhoneBackground)
    RelativeLayout confirmPhoneBackground;
    /**
     * The picker entries are strings that end in `KM_TOKEN` (for example "5 Km radius") or match
     * `R.string.city_wide`. `extractSelectedDistance`, `isCitywideDistanceSelected` and
     * `getCreditsForPickerDistance` all parse that text.
     */
    @BindView(R.id.premiumRangePicker)
    WheelPicker broadcastRadiusPicker;

    /**
     * `COST_CITYWIDE` is the credit cost shown for any picker entry that does not end in
     * `KM_TOKEN`. `onItemSelected` also compares the cost against it to choose the button label.
     * `KM_TOKEN` is the suffix stripped to get the Km number, so "5 Km radius" becomes "5".
     */
    static final String COST_CITYWIDE = "20";
    static final String KM_TOKEN = " Km radius";

    /**
     * Hands the layout to the base activity's content setup.
     */
    @Override
    protected void setContentView() {
        super.setContentView(R.layout.activity_broadcast_publisher);
    }

    /**
     * Reads the extras "item", "metadata" and, for OTHER messages, "other_special_json". A missing
     * item or metadata ends in an exception, so the screen cannot start without both.
     */
    private void inferIntentValues() {
        Intent intent = getIntent();
        chatListItem = (ChatListItem) intent.getExtras().get("item");
        MessageItem messageItem = chatListItem.getMessageItem();
        // OTHER messages carry their payload as a separate JSON string. It is parsed and attached
        // to the message item here so later code can call `getData()` on it.
        if (messageItem.getMessageType() == MessageType.OTHER) {
            String jsonString = (String) getIntent().getExtras().get("other_special_json");
            JsonElement eventElement = JsonParser.parseString(jsonString);
            ((MessageItemOther) messageItem).setData(eventElement);
        }

        broadcastGroupMetaData = (BroadcastPublisherMetaData) intent.getExtras().get("metadata");
        SharedPrefManager sharedPrefManager = new SharedPrefManager(BroadcastPublisherActivity.this);
        isoCode = sharedPrefManager.getValue("iso_code");
        if (chatListItem == null) {
            throw new IllegalArgumentException("ChatlistItem is required");
        }
        if (broadcastGroupMetaData == null) {
            throw new IllegalArgumentException("BroadcastGroupMetaData is required");
        }
    }

    /**
     * Tiles the pattern drawable across the preview background image by repeating it in both
     * directions.
     */
    private void setBackgroundImageForMessage() {
        Drawable backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.ic_pattern2);
        messageBackground.setImageDrawable(new TileDrawable(backgroundDrawable, Shader.TileMode.REPEAT));
    }

    /**
     * Runs only from the account-status success callback, after `responseBroadcastAccountStatus`
     * and the location fields have been set.
     */
    public void initUI() {


        // Initial cost text for 2 credits. `setCostOfBroadcast` replaces it when a picker entry is
        // selected.
        costOfBroadcast.setText(getResources().getQuantityString(R.plurals.noOfCredits, 2, 2));

        broadcastPlanType = responseBroadcastAccountStatus.getAccountType();
        if (broadcastPlanType == null) broadcastPlanType = BroadcastPlanType.NO_PLAN;


        showLocalBroadcastLayout();

        // `NO_PLAN` hides the info section, even though the line above just made it visible. Every
        // other plan fills the section from the account status.
        if (broadcastPlanType == BroadcastPlanType.NO_PLAN) {
            hideLocalBroadcastInfoSection();
        } else {
            setLocalBroadcastUIPerAccountStatus();
        }
        // Replaces the loading view with the main content only once the status has been applied.
        loadingLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the helper that performs every text, media, event, poll and weblink publish. It
     * receives the channel id and type, global group ids, channel name and member id from the
     * metadata, and this activity as its `IPublishConfig`.
     */
    @Override
    protected void initGlobalVariables() {
        inferIntentValues();

        broadcastHelper = new BroadcastHelper(this, broadcastGroupMetaData.channelId, ChannelType.getChannelType(broadcastGroupMetaData.channelType),
                null, broadcastGroupMetaData.globalGroupId, broadcastGroupMetaData.globalChannelName,
                broadcastGroupMetaData.myGroupMemberId, this, broadcastGroupMetaData.publicGroupId);

    }


    /**
     * Binding must come first, because the background image, recycler view and loading text below
     * all use bound fields. The account-status request starts last, once the listeners are in
     * place.
     */
    @Override
    protected void initUIVariables() {
        unbinder = ButterKnife.bind(this);
        setBackgroundImageForMessage();

        // The adapter is given this activity as its context and as its card and action callbacks,
        // and uses the subscribed-feeds layout to render the single preview card.
        recyclerViewAdapter = new NewCardRecyclerViewAdapter(this, this, true, this,
                NewCardRecyclerViewAdapter.AdapterUseCase.SUBSCRIBED_FEEDS);
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(recyclerViewAdapter);

        loadingMessage.setText("Loading details..");
        setClickListeners();
        checkCurrentAccountStatus();
    }

    /**
     * Hides the main content behind the loading view with a custom message.
     * `processResultForRequestCodes` uses it before reloading the account status.
     */
    private void showInitLoadingView(String message) {
        loadingMessage.setText(message);
        loadingLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the server for the plan, credits, radii, badge and location of this group. The global
     * group id must be numeric or `Long.parseLong` throws here. Errors, failures and empty bodies
     * all end in the retry view, and only a body with result data reaches `initUI`.
     */
    private void checkCurrentAccountStatus() {
        ApiInterface service = ApiClient.Companion.getClient().create(ApiInterface.class);

        RequestBroadcastAccountStatus requestBroadcastAccountStatus = new RequestBroadcastAccountStatus(getAuthModel(), Long.parseLong(broadcastGroupMetaData.globalGroupId), isoCode);
        Call<APICallBackResult<ResponseBroadcastAccountStatus>> call = service.getBroadcastAccountStatus(requestBroadcastAccountStatus);

        call.enqueue(new RetrofitCallback<APICallBackResult<ResponseBroadcastAccountStatus>>() {
            @Override
            public void onError(List<String> messages) {
                showRetryWithMessage(getString(R.string.api_call_went_wrong));
            }

            @Override
            public void onSuccess(Response<APICallBackResult<ResponseBroadcastAccountStatus>> response) {

                // With an empty body a retry is offered.
                if (response.body() == null || response.body().resultData == null) {
                    showRetryWithMessage(getString(R.string.api_call_went_wrong));
                    return;
                }

                // The location is stored before `initUI`, so `setLocalBroadcastUIPerAccountStatus`
                // can show the address and later publishes send these coordinates.
                responseBroadcastAccountStatus = response.body().resultData;
                if (responseBroadcastAccountStatus != null) {
                    latitude = responseBroadcastAccountStatus.getLatitude();
                    longitude = responseBroadcastAccountStatus.getLongitude();
                    locationAddress = responseBroadcastAccountStatus.getAddress();
                    initUI();
                }
            }

            @Override
            public void onFailure() {
                showRetryWithMessage(getString(R.string.api_call_went_wrong));
            }
        });

    }


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    ImageView messageBackground;

    @BindView(R.id.publishButton) TextView publishButton;


    @BindView(R.id.retryLayout)
    LinearLayout retryLayout;
    @BindView(R.id.textViewRetryMessage)
    TextView retryMessage;


    /**
     * Bound to taps on the retry layout. It swaps the retry view back to progress and reissues the
     * same request.
     */
    private void tryLoadingAgain() {
        retryLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        checkCurrentAccountStatus();
    }

    /**
     * Shows the retry view 1200 ms later, through a Handler created on the calling thread's
     * looper. Until then the progress indicator stays visible.
     */
    private void showRetryWithMessage(String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryMessage.setText(message);
                progress.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }, 1200L);
    }


    /**
     * Personal plans count the balance in messages and all other plans in Km of radius. For
     * example, a balance of 7 reads "7 messages" or "7 Km radius". A balance of 0 is shown in red.
     */
    private void showAvailableCredits() {
        int calcCredit = getCalculatedCreditBalance();
        if (responseBroadcastAccountStatus.getAccountType() == BroadcastPlanType.PERSONAL) {
            availableDistTextView.setText(getResources().getString(R.string.available_messages));
            availableCreditsTextView.setText(String.valueOf(calcCredit) + " messages");

        } else {
            availableDistTextView.setText(getResources().getString(R.string.available_distance));

            availableCreditsTextView.setText(String.valueOf(calcCredit) + KM_TOKEN);
        }

        if (calcCredit == 0) {
            availableCreditsTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            availableCreditsTextView.setTextColor(getResources().getColor(R.color.text_lite_prominent));
        }

    }

    /**
     * The balance is the unused free monthly allowance, never below zero, plus any purchased
     * credits. For example, 10 free, 4 used and 3 credits gives 6 + 3 = 9. With 12 used, it gives
     * 0 + 3 = 3.
     */
    private int getCalculatedCreditBalance() {
        int freeCreditsPerMon = responseBroadcastAccountStatus.getFreeCreditsPerMonth();
        int usedCount = responseBroadcastAccountStatus.getUsedCount();
        int calcCredit = usedCount > freeCreditsPerMon ? 0  : freeCreditsPerMon - usedCount;

        calcCredit = calcCredit + responseBroadcastAccountStatus.getCredits();
        return calcCredit;
    }

    /**
     * Puts the monthly free allowance into one of two format strings, a personal one for
     * `PERSONAL` and a business one for every other plan.
     */
    private void showCreditsInPlan() {

        if (responseBroadcastAccountStatus.getAccountType() == BroadcastPlanType.PERSONAL) {
            Object args[] = {String.valueOf(responseBroadcastAccountStatus.getFreeCreditsPerMonth())};
            freeCreditsInPlanTextView.setText(String.format(getString(R.string.fmt_free_pers_broadcasts), args));
        } else {
            Object args[] = {String.valueOf(responseBroadcastAccountStatus.getFreeCreditsPerMonth())};
            freeCreditsInPlanTextView.setText(String.format(getString(R.string.fmt_free_biz_credits_per_plan), args));
        }
    }

    /**
     * Does the same thing as `showLocalBroadcastInfoSection`: both make `localBroadcastInfo`
     * visible.
     */
    private void showLocalBroadcastLayout() {
        localBroadcastInfo.setVisibility(View.VISIBLE);
    }

    private void hideLocalBroadcastInfoSection() {
        localBroadcastInfo.setVisibility(View.GONE);
    }

    private void showLocalBroadcastInfoSection() {
        localBroadcastInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for every plan except `NO_PLAN`. It fills in credits and address, then sets the plan
     * label, icon, upgrade and buy links, radius text and publish-button label per plan.
     */
    private void setLocalBroadcastUIPerAccountStatus() {
        showAvailableCredits();
        showCreditsInPlan();

        // The change-location link is hidden first and then shown again only for team or star
        // badges.
        changeLocationTextView.setVisibility(View.GONE);

        // Only the button background shows the balance. A click still reaches
        // `verifyPublishSteps`, which rejects a zero balance.
        if (getCalculatedCreditBalance() > 0) {
            publishButtonLayout.setBackgroundResource(R.drawable.bg_button_green);
        } else {
            publishButtonLayout.setBackgroundResource(R.drawable.bg_rounded_sq_gray);
        }

        broadcastAddressTextView.setText(locationAddress);

        if (responseBroadcastAccountStatus.getBadgeId() == FENRINIX_TEAM
                || responseBroadcastAccountStatus.getBadgeId() == FENRINIX_STAR) {
            changeLocationTextView.setVisibility(View.VISIBLE);
        }

        // Basic business plans have a fixed server radius in metres, so no picker is shown. For
        // example, 3000 becomes "3 Km radius" and "BROADCAST TO 3 Km".
        if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
            upgradeToPremium.setVisibility(View.VISIBLE);
            currentAccountTypeTextView.setText(R.string.basic_plan_text);
            accountTypeImage.setImageResource(R.drawable.basic_biz_plan_icon);
            setBasicRadiusFromMeters(responseBroadcastAccountStatus.getBasicBizRadius());

            upgradeToPremium.setVisibility(View.VISIBLE);
            buyMoreCreditsTextView.setVisibility(View.VISIBLE);

            publishButton.setText("BROADCAST TO " + getRadiusDistance(responseBroadcastAccountStatus.getBasicBizRadius()));

        } else if (broadcastPlanType == BroadcastPlanType.PERSONAL) {

            currentAccountTypeTextView.setText(R.string.personal_plan_text);
            accountTypeImage.setImageResource(R.drawable.personal_plan_icon);
            upgradeToPremium.setVisibility(View.GONE);
            buyMoreCreditsTextView.setVisibility(View.GONE);

            // The personal radius comes from `Utils` as a string of metres and is parsed with
            // `Integer.parseInt`, so a non-numeric value would throw here.
            setBasicRadiusFromMeters(Integer.parseInt(Utils.getPersonalBroadcastRadMtrs(this)));

            publishButton.setText("BROADCAST TO " + getRadiusDistance(Integer.parseInt(Utils.getPersonalBroadcastRadMtrs(this))));

            // FENRINIX_STAR personal accounts use the basic business radius instead of the personal
            // one.
            if (responseBroadcastAccountStatus.getBadgeId() == FENRINIX_STAR) {
                changeLocationTextView.setVisibility(View.VISIBLE);
                setBasicRadiusFromMeters(ConstantClass.BASIC_BIZ_RADIUS_METER);
                publishButton.setText("BROADCAST TO " + getRadiusDistance(ConstantClass.BASIC_BIZ_RADIUS_METER));
            }

        } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM) {
            // The premium button text starts from the basic radius constant. Once the picker
            // reports a selection, `onItemSelected` relabels it.
            switchToPremiumAccountView();
            publishButton.setText("BROADCAST TO " + getRadiusDistance(ConstantClass.BASIC_BIZ_RADIUS_METER));
            showPremiumRangePicker();
        } else {
            // This branch handles premium plus and any other plan value that is not `NO_PLAN`.
            switchToPremiumPlusAccountView();
            publishButton.setText("BROADCAST TO " + getRadiusDistance(ConstantClass.BASIC_BIZ_RADIUS_METER));
            showPremiumRangePicker();
        }
    }

    private void showNotEnoughCredits() {
        Utils.doShortToast(this, "Not enough credits for broadcast");
    }

    private void showAddressNotAvailable() {
        Utils.doShortToast(this, "Requires Broadcast Location. Add in Admin Settings");
    }

    /**
     * Premium accounts cannot upgrade from this screen, so the upgrade link is hidden and only
     * buying credits stays available.
     */
    private void switchToPremiumAccountView() {
        upgradeToPremium.setVisibility(View.GONE);
        currentAccountTypeTextView.setText(R.string.premium_plan_text);
        accountTypeImage.setImageResource(R.drawable.premium_account);

        buyMoreCreditsTextView.setVisibility(View.VISIBLE);

    }

    private void switchToPremiumPlusAccountView() {
        upgradeToPremium.setVisibility(View.GONE);
        currentAccountTypeTextView.setText(R.string.premium_plus_plan_text);
        accountTypeImage.setImageResource(R.drawable.premium_plus_biz_plan_icon);

        buyMoreCreditsTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the fixed distance text with the radius picker and the credit-cost row.
     */
    private void showPremiumRangePicker() {
        broadcastDistTextView.setVisibility(View.GONE);
        broadcastRadiusPicker.setVisibility(View.VISIBLE);
        costLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats metres as a radius label. For example, 2500 becomes "2 Km" through
     * `getRadiusDistance` and then "2 Km radius".
     */
    private void setBasicRadiusFromMeters(int basicBizRadius) {

        String radiusFmt = "%s radius";

        String rad = getRadiusDistance(basicBizRadius);

        String format = String.format(radiusFmt, rad);
        broadcastDistTextView.setText(format);
    }

    /**
     * Whole kilometres use integer division, so the remainder is dropped. For example, 2500 gives
     * "2 Km", 1000 gives "1 Km" and 999 gives "999m".
     */
    private String getRadiusDistance(int radiMeters) {
        String rad = "";
        if (radiMeters >= 1000) {
            rad = (radiMeters / 1000) + " Km";
        } else {
            rad = radiMeters + "m";
        }
        return rad;
    }

    private void setClickListeners() {
        // Picker selections go to `onItemSelected`, which updates the cost and the button label.
        broadcastRadiusPicker.setOnItemSelectedListener(this);

        iconClose.setOnClickListener((v) -> doCancel());

        upgradeToPremium.setOnClickListener((v) -> onUpgradeToPremiumClicked());
        publishButtonLayout.setOnClickListener((v) -> verifyPublishSteps());
        buyMoreCreditsTextView.setOnClickListener((v) -> gotoBuyCredits());
        retryLayout.setOnClickListener((v) -> tryLoadingAgain());

        accTypeMoreInfoLink.setOnClickListener((v) -> showMoreInfoAboutAccountTypes());
        changeLocationTextView.setOnClickListener((v) -> showAddressMapActivity());
        changeCallVisibilityIcon.setOnClickListener((n) -> showPhoneNumberVisibilityDialog());

    }


    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires. On `RESULT_OK` the returned "locProfAddress"
     * profile replaces the address and coordinates. A `RESULT_ERROR` from the Places autocomplete
     * is only logged.
     */
    ActivityResultLauncher<Intent> resultForMapAddressIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        LocationProfile locationProfile = (LocationProfile) result.getData().getExtras().get("locProfAddress");
                        if (locationProfile != null) {
                            locationAddress = locationProfile.locationAddress;
                            latitude = locationProfile.getGpsLat();
                            longitude = locationProfile.getGpsLong();
                            broadcastAddressTextView.setText(locationAddress);
                        }

                    } else if (result.getResultCode() == AutocompleteActivity.RESULT_ERROR) {
                        Status status = Autocomplete.getStatusFromIntent(result.getData());
                        Log.i(TAG, status.getStatusMessage());
                    }
                }
            });

    /**
     * Publishing needs two taps when the call-button choice is still unknown for a non-business
     * group. The first tap opens the phone dialog and stops, and the next tap publishes with the
     * chosen setting.
     */
    private void verifyPublishSteps() {
        if (!meetsPublishRequirements()) return;
        // All things fine now. Show the number confirm dialog

        if (!getPublishConfiguration().getIsBusiness() && callButtonChoiceValue == CALL_BUTTON_CHOICE_UNKNOWN) {
            showPhoneNumberVisibilityDialog();
            return;
        }
        // Both the `NO_PLAN` branch and the fall-through end in `doPublish`.
        if (broadcastPlanType == BroadcastPlanType.NO_PLAN) {
            doPublish();
            return;
        }

        doPublish();
    }

    /**
     * The checks run in order: a non-zero credit balance, a selected radius within the plan
     * maximum (both in metres), then a usable coverage type from the publish configuration. The
     * first failing check shows a toast, except for premium plus radius failures, and returns
     * false.
     */
    private boolean meetsPublishRequirements() {
        if (getCalculatedCreditBalance() == 0) {
            showNotEnoughCredits();
            return false;
        }

        // The plan maximum is in metres, the same unit as the `selRadius` values below.
        int maxRadius = responseBroadcastAccountStatus.getPlanMaxRadius();

        String accountTypePlan = getString(R.string.basic_plan_text);
        int selRadius = 0;
        // Basic and personal plans use the server's fixed radius, and plans not listed keep 0,
        // which passes the radius check.
        if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
            selRadius = responseBroadcastAccountStatus.getBasicBizRadius();
        } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM) {
            accountTypePlan = getString(R.string.premium_plan_text);
            // City-wide takes the server's radius, as for Premium Plus. Picker values are in Km
            // while planMaxRadius is in metres, so they are scaled. For example, 5 becomes 5000
            // and is then compared with the plan maximum.
            selRadius = isCitywideDistanceSelected() ? responseBroadcastAccountStatus.getCitywideRadius()
                    : extractSelectedDistance() * 1000;
        } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM_PLUS) {
            // Same conversion as premium, for example "15 Km radius" gives 15 * 1000 = 15000
            // metres.
            accountTypePlan = getString(R.string.premium_plus_plan_text);
            if (isCitywideDistanceSelected()) {
                selRadius = responseBroadcastAccountStatus.getCitywideRadius();
            } else {
                selRadius = extractSelectedDistance();
                selRadius = selRadius * 1000;
            }

        } else if (broadcastPlanType == BroadcastPlanType.PERSONAL) {
            accountTypePlan = getString(R.string.personal_plan_text);
            selRadius = responseBroadcastAccountStatus.getPersonalRadius();
        }

        // A radius over the plan maximum blocks publishing. The toast converts metres to Km,
        // e.g. 10000 / 1000 = 10 Km.
        if (selRadius > maxRadius) {

            if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
                Utils.doShortToast(this,
                        String.format("For %s plan max is %d Km",
                                accountTypePlan, responseBroadcastAccountStatus.getPlanMaxRadius() / 1000));
            } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM) {
                Utils.doShortToast(this,
                        String.format("For %s plan max is %d Km",
                                accountTypePlan, responseBroadcastAccountStatus.getPlanMaxRadius() / 1000));
            } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM_PLUS) {
                // No message shown for premium plus
            } else if (broadcastPlanType == BroadcastPlanType.PERSONAL) {
                Utils.doShortToast(this,
                        String.format("For %s plan max is %d Km",
                                accountTypePlan, responseBroadcastAccountStatus.getPlanMaxRadius() / 1000));
            }


            return false;
        }
        // `getPublishConfiguration` also reads the local group record. For example, a custom
        // selection of "0 Km radius" yields type 2 with distance 0 and is rejected.
        BroadcastConfiguration broadcastConfiguration = getPublishConfiguration();
        if (broadcastConfiguration.getCoverageType() <= 0) {
            Utils.doShortToast(this, "Unable to determine broadcast distance");
            return false;

        } else if (broadcastConfiguration.getCoverageType() == COV_TYPE_CUSTOM
                && broadcastConfiguration.getCoverageDistance() == 0) {
            Utils.doShortToast(this, "Unable to determine broadcast distance");
            return false;
        }
        return true;
    }

    /**
     * Text and weblinks are published directly. Images, videos, PDFs and image stacks are first
     * copied or moved into the app's media folder and uploaded, and the publish happens when the
     * upload-success event arrives. Events and polls go through their own helpers. Other message
     * types and unknown OTHER subtypes do nothing.
     */
    private void doPublish() {
        MessageItem messageItem = chatListItem.getMessageItem();
        MessageType messageType = messageItem.getMessageType();
        switch (messageType) {
            case TEXT:
                broadcastTextMessage();
                break;
            case IMAGE:
                saveImage();
                break;
            case VIDEO:
                saveVideo();
                break;
            case PDF:
                savePDF();
                break;
            case WEBLINK:
                broadcastWeblink();
                break;
            case OTHER:
                MessageItemOther otherItem = (MessageItemOther) chatListItem.getMessageItem();
                MessageOtherType messageOtherType = MessageOtherType.getMessageOtherType(otherItem.getMessageOtherType());
                switch (messageOtherType) {
                    case EVENT:
                        publishEvent(otherItem);
                        break;
                    case IMG_POLL:
                    case TXT_POLL:
                        publishPoll(otherItem);
                        break;
                    case MEDIA_ARRAY:
                        saveImageStack(otherItem);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void onPollDownloadRequest(ChatListItem item) {
    }

    /**
     * Converts the poll JSON into `PollDetails` and creates the poll first. The publish happens in
     * `onPollCreationSuccess`, and a failure ends in `onPollCreationFailure`.
     */
    private void publishPoll(MessageItemOther otherItem) {
        showProgressDialog(getProgressDisplayMessage(MessageType.OTHER, MessageOtherType.TXT_POLL), "");
        PollDetails pollDetails = JsonUtil.convertToPollDetails(otherItem.getData());
        PollCreator pollCreator = new PollCreator(this, pollDetails, false, this);
        pollCreator.createPoll();
    }

    private void publishEvent(MessageItemOther otherItem) {
        showProgressDialog(getProgressDisplayMessage(MessageType.OTHER, MessageOtherType.EVENT), "");
        broadcastHelper.publishEvent(otherItem);
    }


    /**
     * Hands the poll created on the server to the helper for broadcasting.
     */
    @Override
    public void onPollCreationSuccess(MessageItemOther otherItem) {
        dismissProgress();
        onNewPollReady(otherItem);
    }

    /**
     * Only the progress dialog is cleared, and the user stays on the screen and can press publish
     * again.
     */
    @Override
    public void onPollCreationFailure(PollCreator.PollCreatorFailureType failureType, String message) {
        dismissProgress();
    }

    private void onNewPollReady(MessageItemOther otherItem) {
        broadcastHelper.publishPoll(otherItem);
    }

    /**
     * Every status except `started` clears the progress dialog. `retry` drops the message from the
     * upload progress list and refreshes its card. `success` publishes the uploaded cloud
     * references through the helper, and the published message then comes back as a
     * `NewMessageDisplayEvent`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BulkChatMediaUploadAsync.ChatMediaUploadEvent uploadEvent) {
        if (uploadEvent == null) return;

        if (uploadEvent.uploadProgressStatus != MediaCloudProgressState.started) dismissProgress();

        switch (uploadEvent.uploadProgressStatus) {
            case retry:
                recyclerViewAdapter.getS3ProgressHelper().removeFromProgressList(uploadEvent.messageId);
                recyclerViewAdapter.updateViewItem(uploadEvent.messageId);
                break;
            case success:
                recyclerViewAdapter.getS3ProgressHelper().removeFromProgressList(uploadEvent.messageId);
                // Without cloud references nothing is published, and the progress dialog is
                // already gone.
                if (uploadEvent.cloudRefList == null) break;
                if (uploadEvent.messageType.isMessageMedia()
                        || uploadEvent.messageType.isPDF()) {
                    String cloudRef = "";
                    // Videos and PDFs send all their cloud references as a JSON array string.
                    if ((uploadEvent.messageType.isVideo() || uploadEvent.messageType.isPDF())) {
                        JsonElement jsonArray = JsonUtil.getCloudJsonFromList(uploadEvent.cloudRefList);
                        if (jsonArray != null) {
                            cloudRef = jsonArray.toString();
                        }

                    } else if (uploadEvent.messageType.isImage()) {
                        // Images use only the first reference's URL, so an empty list throws here.
                        cloudRef = uploadEvent.cloudRefList.get(0).getCloudUrl();
                    }
                    broadcastHelper.publishMedia(cloudRef);
                } else if (uploadEvent.messageType == MessageType.OTHER) {
                    JsonElement jsonArray = JsonUtil.getMediaArrayCloudJson(uploadEvent.cloudRefList);
                    broadcastHelper.publishMediaArray(jsonArray);
                }
                break;
            case disk_space_issue:
                // Disk-space problems only show a toast, and nothing is published.
                runOnUiThread(() -> Utils.doShortToast(this, "Aww. Issue with the media file"));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the new message id under "new_mesg" with `RESULT_OK` and closes the screen. A cancel
     * also returns `RESULT_OK`, but carries "cancel" instead.
     */
    private void sendNewMessageIdAsResult(String newMessageId) {
        Intent intent = new Intent();
        intent.putExtra("new_mesg", newMessageId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Reacts only to messages on this group's channel name, compared case-insensitively, that this
     * user sent and that are not `SENDER_UNSENT`. It records the current time as the group's
     * last-sent value, then shows the confirmation sheet with the remaining quota. Confirming the
     * sheet returns the message id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewMessageDisplayEvent messageEvent) {
        if (messageEvent.getChannelType() == ChannelType.NOTIFICATIONS) {
            // Not processing this type for now
            return;
        }
        dismissProgress();

        if (messageEvent.getMessageState() == MessageState.SENDER_UNSENT) return;

        try {
            if (broadcastGroupMetaData.globalChannelName.equalsIgnoreCase(messageEvent.getReceivingChannelName())) {
                if (messageEvent.getMessageOrigin() == NewMessageDisplayEvent.MessageOrigin.RECEIVED) return;
                // The timestamp is stored under a per-group key from
                // `Utils.getLastSentConfigKeyForGroup`.
                sharedPrefManager.setNonEmpty(Utils.getLastSentConfigKeyForGroup(broadcastGroupMetaData.globalGroupId), String.valueOf(System.currentTimeMillis()));
                // Publish done. Notify and call method to call upoon button press
                ConfirmPublicationBottomSheet confirmPublicationBottomSheet = new ConfirmPublicationBottomSheet(BroadcastPublisherActivity.this,
                        broadcastPlanType == BroadcastPlanType.PERSONAL,
                        messageEvent.getMessageQuotaBal(),
                        () -> sendNewMessageIdAsResult(String.valueOf(messageEvent.getMessageId())));

                confirmPublicationBottomSheet.show(getSupportFragmentManager(),
                        confirmPublicationBottomSheet.getTag());
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }


    /**
     * Runs on the posting thread, which EventBus requires for `cancelEventDelivery`. With priority
     * 2 it sees notifications before lower-priority subscribers and stops those for this channel
     * from reaching them while this screen is registered.
     */
    @Subscribe(priority = 2,
            threadMode = ThreadMode.POSTING)
    public void onMessageEvent(NotificationEvent notificationEvent) {
        if (notificationEvent.getChannelName().equals(broadcastGroupMetaData.globalChannelName)) {
            EventBus.getDefault().cancelEventDelivery(notificationEvent);
        }

    }

    /**
     * Common configuration used by all message publishers
     *
     * @return BroadcastConfiguration object
     */
    @Override
    public BroadcastConfiguration getPublishConfiguration() {
        // Basic plans use type 1 and personal plans type 4, both with distance 0. All other plans,
        // including `NO_PLAN`, read the picker: city-wide gives type 3, and an entry like "10 Km
        // radius" gives type 2 with distance 10. Notification subscription is always off and the
        // trusted-sender flag always on.
        int coverageType = 0;
        int coverageDist = 0;
        boolean subscribeToNotifications = false;
        boolean trustedSender = true;
        String spamTopicColor = broadcastTopicColor;
        String spamTopicId = broadcastTopicId;

        if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
            coverageType = COV_TYPE_BASIC;
        } else if (broadcastPlanType == BroadcastPlanType.PERSONAL) {
            coverageType = COV_TYPE_PERSONAL;
        } else {
            if (isCitywideDistanceSelected()) {
                coverageType = COV_TYPE_CITYWIDE;
            } else {
                coverageDist = extractSelectedDistance();
                coverageType = COV_TYPE_CUSTOM;
            }
        }
        // The group record is read from the local database on every call, so a change to its
        // business flag or phone applies to the next publish.
        GlobalGroupDetail globalGroupDetail = new GroupAdminQueries(this).getGroupForGlobalGroupId(broadcastGroupMetaData.globalGroupId);
        String globalLocProfileId = "";
        if (globalGroupDetail != null) {
            globalLocProfileId = globalGroupDetail.getGlobalLocProfId();
        }

        // Without a stored group row for globalGroupId the group counts as not business.
        BroadcastConfiguration broadcastConfiguration = new BroadcastConfiguration(coverageType, coverageDist, subscribeToNotifications,
                trustedSender, spamTopicColor, spamTopicId,
                globalGroupDetail != null && globalGroupDetail.isBusiness());
        broadcastConfiguration.setLatitude(latitude);
        broadcastConfiguration.setLongitude(longitude);
        broadcastConfiguration.setGpsGlobalProfileId(globalLocProfileId);

        // Business groups always send a sender phone. Other groups send one only after the user
        // chose to show it, so both the unknown and declined states send an empty number.
        String fromPhoneNumber = "";
        if (globalGroupDetail != null && globalGroupDetail.isBusiness()) {
            fromPhoneNumber = getSenderPhone(globalGroupDetail);
        } else {
            // Only when the sender opted to show the number
            if (callButtonChoiceValue == CALL_BUTTON_CHOICE_SELECTED) {
                fromPhoneNumber = getSenderPhone(globalGroupDetail);
            }
        }
        broadcastConfiguration.setSenderPhone(fromPhoneNumber);
        return broadcastConfiguration;
    }

    /**
     * Non-business or missing groups use the user's own number from the "phone_number_cc"
     * preference, and business groups use the group's number. Either way the number is then made
     * dialable.
     */
    private String getSenderPhone(GlobalGroupDetail globalGroupDetail) {
        String fromPhoneNumber = "";
        String phoneNumber = "";


        if (globalGroupDetail == null || !globalGroupDetail.isBusiness()) {
            phoneNumber = new SharedPrefManager(this).getValue("phone_number_cc");
        } else {
            phoneNumber = globalGroupDetail != null ? globalGroupDetail.getPhoneNumber() : "";
        }
        fromPhoneNumber = getCallablePhoneNumber(phoneNumber);

        return fromPhoneNumber;
    }

    /**
     * Empty input gives an empty string. Otherwise the expected length comes from the
     * "phone_number_length" preference, or a constant default when that is empty, and is parsed as
     * an integer. The number is then normalized with the "cc" country code.
     */
    public String getCallablePhoneNumber(String rawPhoneNumber) {
        if (TextUtils.isEmpty(rawPhoneNumber)) return "";

        String phoneLength = sharedPrefManager.getValue("phone_number_length");
        phoneLength = TextUtils.isEmpty(phoneLength) ? ConstantClass.INDIA_MOBILE_PHONE_LEN : phoneLength;

        return Util.getDialFriendlyPhoneNum(rawPhoneNumber,
                getCountryCode(), Integer.parseInt(phoneLength));
    }

    private String getCountryCode() {
        return sharedPrefManager.getValue("cc");
    }


    private void uploadAudio() {
    }

    /**
     * Empty costs are ignored. The bounce animation is loaded on first use, and the cost must be
     * numeric because it is parsed both to pick the plural and to fill it in.
     */
    private void setCostOfBroadcast(String cost) {
        if (TextUtils.isEmpty(cost)) return;
        if (bounceTextAnimation == null)
            initAnimation();

        costOfBroadcast.setText(getResources().getQuantityString(R.plurals.noOfCredits, Integer.parseInt(cost), Integer.parseInt(cost)));
        costOfBroadcast.startAnimation(bounceTextAnimation);
    }

    /**
     * The credit cost equals the Km number, so "5 Km radius" costs "5". Anything without the
     * suffix, such as the city-wide entry, costs `COST_CITYWIDE`.
     */
    private String getCreditsForPickerDistance(String distancePickerValue) {
        if (distancePickerValue.endsWith(KM_TOKEN)) {
            return distancePickerValue.replace(KM_TOKEN, "");
        }
        return COST_CITYWIDE;
    }

    /**
     * Parses the Km number at the front of the current picker entry, so "15 Km radius" gives 15.
     * An entry without `KM_TOKEN` makes `indexOf` return -1 and `substring` throw. Both callers
     * check `isCitywideDistanceSelected` first, and an empty entry gives 0.
     */
    private Integer extractSelectedDistance() {
        String distance = (String) broadcastRadiusPicker.getData().get(broadcastRadiusPicker.getCurrentItemPosition());
        if (!TextUtils.isEmpty(distance)) {
            return Integer.parseInt(distance.substring(0, distance.indexOf(KM_TOKEN)));
        }
        return 0;
    }

    public @interface CallButtonChoieStatus {
    }

    /**
     * The choice stays unknown until the phone dialog is answered. `verifyPublishSteps` holds back
     * non-business publishes while it is unknown, and only the selected state adds a sender phone.
     */
    public static final int CALL_BUTTON_CHOICE_UNKNOWN = 0;
    public static final int CALL_BUTTON_CHOICE_SELECTED = 1;
    public static final int CALL_BUTTON_CHOICE_UNSELECTED = 2;
    private int callButtonChoiceValue = CALL_BUTTON_CHOICE_UNKNOWN;

    /**
     * Compares the current picker entry with the city-wide string after trimming both, ignoring
     * case. An empty entry counts as not city-wide.
     */
    private boolean isCitywideDistanceSelected() {
        String distance = (String) broadcastRadiusPicker.getData().get(broadcastRadiusPicker.getCurrentItemPosition());
        if (!TextUtils.isEmpty(distance)) {
            String citywideFmt = getString(R.string.city_wide);
            return distance.trim().equalsIgnoreCase(citywideFmt.trim());
        }
        return false;
    }

    private void initAnimation() {
        bounceTextAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_text);
    }


    /**
     * Needs a network connection. Basic plans choose between premium and premium plus in a bottom
     * sheet, where a choice id of 0 means the products are misconfigured. Premium plans go
     * straight to index 3, and other plans do nothing.
     */
    private void onUpgradeToPremiumClicked() {
        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.internet_conn_required));
            return;
        }
        // Basic to Premium
        if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
            // Premium or Premium plus
            new ChoosePremiumPlanBottomSheet(new ChoosePremiumPlanBottomSheet.IPremiumPlanChoiceCallback() {
                @Override
                public void onPremiumUpgradeProductChosen(int choiceId) {
                    if (choiceId == 0) {
                        Utils.doShortToast(BroadcastPublisherActivity.this, "Product configuration error. Cannot proceed");
                    } else {
                        gotoUpgradePlan(choiceId);
                    }
                }
            }).show(getSupportFragmentManager(), "TAG");

        } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM) {
            // Straight to Premium plus
            gotoUpgradePlan(3);
        }
    }

    /**
     * These codes are never passed to Android. They only tell `processResultForRequestCodes` which
     * of the two launchers produced a result.
     */
    private static final int REQUEST_CODE_UPGRADE = 25;
    private static final int REQUEST_CODE_RECHARGE = 26;
    ActivityResultLauncher<Intent> resultForUpgrade = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    processResultForRequestCodes(result, REQUEST_CODE_UPGRADE);
                }
            });

    /**
     * Index 2 takes the premium store product id, and any other index takes the premium plus one.
     * The channel type from the metadata is converted to its group type value for the upgrade
     * screen.
     */
    private void gotoUpgradePlan(int upgradeToPackageIndex) {
        Integer channelType = GroupType.getGroupTypeForChannelType(ChannelType.getChannelType(broadcastGroupMetaData.channelType)).getTypeValue();
        String playStorePrdId = "";
        if (upgradeToPackageIndex == 2) {
            playStorePrdId = responseBroadcastAccountStatus.getPremiumPlayStoreProdId();
        } else {
            playStorePrdId = responseBroadcastAccountStatus.getPremiumPlusPlayStoreProdId();
        }
        Intent intent = new IntentHelper(this).showUpgradeToPremiumActivity(
                broadcastGroupMetaData.globalGroupId,
                broadcastGroupMetaData.groupName,
                channelType,
                upgradeToPackageIndex,
                playStorePrdId

        );

        resultForUpgrade.launch(intent);
    }

    /**
     * After a successful upgrade or top-up the account status is fetched again behind the loading
     * view, so the plan, credits and picker reflect the change. Any other result just shows
     * "Cancelled".
     */
    private void processResultForRequestCodes(ActivityResult result, int reqCode) {

        if (result.getResultCode() == Activity.RESULT_OK) {
            if (reqCode == REQUEST_CODE_UPGRADE) {
                Utils.doShortToast(BroadcastPublisherActivity.this, "Upgrade done");
            } else if (reqCode == REQUEST_CODE_RECHARGE) {
                Utils.doShortToast(BroadcastPublisherActivity.this, "Credit Topup done");
            }
            showInitLoadingView("Loading updated info..");
            checkCurrentAccountStatus();
        } else {
            Utils.doShortToast(BroadcastPublisherActivity.this, "Cancelled");
        }
    }

    ActivityResultLauncher<Intent> resultForRecharge = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    processResultForRequestCodes(result, REQUEST_CODE_RECHARGE);
                }
            });

    /**
     * Needs a network connection, then opens the purchase screen with the group ids, the
     * `groupType` field and the server's add-credits product id. The result goes through
     * `resultForRecharge`.
     */
    private void gotoBuyCredits() {
        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.internet_conn_required));
            return;
        }

        Intent intent = new IntentHelper(this)
                .showBuyCreditsActivity(
                        broadcastGroupMetaData.globalGroupId,
                        broadcastGroupMetaData.groupName,
                        groupType,
                        responseBroadcastAccountStatus.getAddCreditsPlayStoreProdId()
                );
        resultForRecharge.launch(intent);
    }

    /**
     * Opens the map picker with "disableAddrSaving" set to 1. The chosen location comes back
     * through `resultForMapAddressIntent` and applies only to this broadcast's fields.
     */
    private void showAddressMapActivity() {
        Intent addressMapIntent = AddressMapsActivity.start(this);
        addressMapIntent.putExtra("disableAddrSaving", 1);
        resultForMapAddressIntent.launch(addressMapIntent);
    }


    /**
     * Shows the number that would be sent in a non-cancelable dialog, so the user must choose. The
     * answer sets `callButtonChoiceValue` and reveals the status text under the confirm-phone
     * background.
     */
    void showPhoneNumberVisibilityDialog() {
        GlobalGroupDetail globalGroupDetail = new GroupAdminQueries(this).getGroupForGlobalGroupId(broadcastGroupMetaData.globalGroupId);

        String phoneNumber = getSenderPhone(globalGroupDetail);
        ConfirmSenderPhoneDialogFragment senderPhoneDialogFragment = new ConfirmSenderPhoneDialogFragment(phoneNumber);
        senderPhoneDialogFragment.setCallback(new ConfirmSenderPhoneDialogFragment.ISubmitCallBack() {
            @Override
            public void onSelected(boolean isPhoneConfirmed) {
                callButtonChoiceValue = isPhoneConfirmed ? CALL_BUTTON_CHOICE_SELECTED
                        : CALL_BUTTON_CHOICE_UNSELECTED;
                confirmPhoneBackground.setVisibility(View.VISIBLE);
                if (isPhoneConfirmed) {
                    callButtonStatusText.setText(getString(R.string.call_button_setting_shown));
                } else {
                    callButtonStatusText.setText(getString(R.string.call_button_setting_not_shown));
                }
            }
        });
        senderPhoneDialogFragment.setCancelable(false);
        senderPhoneDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMoreInfoAboutAccountTypes() {
        showWebpage("https://app.example/broadcast-groups-details.html");
    }

    /**
     * Opens the page in a custom tab with the primary color toolbar, pinned to a fixed browser
     * package. If building or launching fails, the URL is copied to the clipboard instead, and a
     * toast is shown only if that copy also fails.
     */
    private void showWebpage(String url) {
        try {
            Uri uri = Uri.parse(url);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().setToolbarColor(
                    ContextCompat.getColor(this, R.color.colorPrimary)).build();
            builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, params);
            CustomTabsIntent customTabsIntent = builder.build();

            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, uri);
        } catch (Exception ee) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", url));
                    Utils.doShortToast(this, "Copied Url. Paste in browser");
                }
            } catch (Exception e) {
                Utils.doShortToast(this, "Failed to open website");
            }

        }
    }

    /**
     * Both the close icon and the back button lead here. Only a confirmed "yes" ends the screen.
     */
    private void doCancel() {
        new AppAlertDialogUtil().showYesNoAlertDialog(this, "Cancel Broadcast?",
                R.string.are_you_sure, (dialog, which) -> onCancelConfirmed());
    }

    /**
     * The "cancel" extra lets the caller tell a cancel apart from a publish, since both return
     * `RESULT_OK`.
     */
    private void onCancelConfirmed() {
        Intent intent = new Intent();
        intent.putExtra("cancel", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onCancelDismissed(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    /**
     * Shows "Updating.." or "Loading.." and raises `UPDATE_IN_PROGRESS` until `hideAPIProgress`
     * clears it.
     */
    private void showAPIProgress(boolean isForUpdates) {
        UPDATE_IN_PROGRESS = true;
        String loadingText = isForUpdates ? "Updating.." : "Loading..";
        showProgressDialog(loadingText, "");
    }

    private void hideAPIProgress() {
        UPDATE_IN_PROGRESS = false;
        dismissProgress();
    }

    /**
     * Publishes the text and title directly, without a progress dialog or upload step.
     */
    private void broadcastTextMessage() {
        MessageItemText textItem = (MessageItemText) chatListItem.getMessageItem();
        broadcastHelper.publishText(textItem.getText(), textItem.getTitle());
    }

    /**
     * An empty image path stops the publish silently. The picked image is saved by
     * `GalleryImageSaver` into the public or chat media area for this group type, wrapped as a new
     * media message with the original caption, and uploaded. The publish itself waits for the
     * upload-success event.
     */
    private void saveImage() {

        MessageItemMedia mediaItem = (MessageItemMedia) chatListItem.getMessageItem();
        String filePath = mediaItem.getLocalImagePath();
        String caption = mediaItem.getText();
        if (TextUtils.isEmpty(filePath)) return;
        // Copy the picked image into the app's media directory before uploading
        GroupType myGroupType = getGroupType();
        String localDownloadPath = getLocalMediaPath(MessageType.IMAGE, myGroupType);
        Uri uri = Uri.fromFile(new File(filePath));
        GalleryImageSaver galleryImageSaver = new GalleryImageSaver(this);
        filePath = galleryImageSaver.saveGalleryImageToPath(uri, getMediaEntityType(myGroupType));
        MessageItemMedia messageItemMedia = JsonUtil.prepareMediaMessage(filePath, localDownloadPath, MessageType.IMAGE);
        // A null prepared message means no progress dialog and no upload.
        if (messageItemMedia != null) {
            showProgressDialog(getProgressDisplayMessage(MessageType.IMAGE, null), "");
            messageItemMedia.setText(caption);
            broadcastHelper.uploadMedia(messageItemMedia);
        }
    }


    /**
     * Copies every image in the stack the same way as a single image, then uploads them together
     * as one media-array message with the stack's caption. The success event for type OTHER
     * publishes the array.
     */
    private void saveImageStack(MessageItemOther otherItem) {
        JsonElement dataElement = otherItem.getData();
        String caption = otherItem.getText();
        List<MediaLocalItem> mediaLocalItemList = Util.getMediaArrayLocalList(dataElement);
        List<MediaLocalItem> copiedList = new ArrayList<>();
        for (MediaLocalItem item : mediaLocalItemList) {
            Uri uri = Uri.fromFile(new File(item.getLocalImagePath()));
            GalleryImageSaver galleryImageSaver = new GalleryImageSaver(this);
            String filePath = galleryImageSaver.saveGalleryImageToPath(uri, getMediaEntityType(getGroupType()));
            copiedList.add(new MediaLocalItem(filePath, MessageType.IMAGE));
        }
        MessageItemOther media = JsonUtil.prepareLocalMediaArrayMessage(copiedList, caption);
        if (media != null) {
            showProgressDialog(getProgressDisplayMessage(MessageType.OTHER, MessageOtherType.MEDIA_ARRAY), "");
            broadcastHelper.uploadMedia(media);
        }
    }


    /**
     * The source file is read from the item's local thumbnail path and moved, not copied, to a
     * timestamped .mp4 name in the app's video folder. The item's path is then updated to the new
     * location. A failed move shows a toast and stops.
     */
    private void saveVideo() {

        MessageItemMedia mediaItem = (MessageItemMedia) chatListItem.getMessageItem();
        String filePath = mediaItem.getLocalThumbnailPath();
        String caption = mediaItem.getText();
        GroupType myGroupType = getGroupType();
        String localDownloadPath = getLocalMediaPath(MessageType.VIDEO, myGroupType);

        String fileName = "fenrinix_vid_" + Util.getCurrentLocalTime();
        fileName = fileName + ".mp4";
        // MOVE the file to our downloaded dir
        File source = new File(filePath);
        File destination = new File(localDownloadPath + "/" + fileName);
        try {
            FileUtils.moveFile(source, destination);

        } catch (Exception exception) {
            Log.e(TAG, "File move failed", exception);
            Utils.doShortToast(this, "Failed to move video to app Path");
            return;
        }
        filePath = destination.getAbsolutePath();
        mediaItem.setLocalThumbnailPath(filePath);
        MessageItemMedia messageItemMedia = JsonUtil.prepareMediaMessage(filePath, localDownloadPath, MessageType.VIDEO);
        if (messageItemMedia != null) {
            showProgressDialog(getProgressDisplayMessage(MessageType.VIDEO, null), "");
            messageItemMedia.setText(caption);
            populateFileAttributes(messageItemMedia);
            broadcastHelper.uploadMedia(messageItemMedia);
        }
    }

    /**
     * Carries the size, page count, duration and original name from the intent's item onto the
     * freshly prepared upload item.
     */
    private void populateFileAttributes(MessageItemMedia target) {
        MessageItemMedia mediaItem = (MessageItemMedia) chatListItem.getMessageItem();
        target.setFileSize(mediaItem.getFileSize());
        target.setNumPages(mediaItem.getNumPages());
        target.setDuration(mediaItem.getDuration());
        target.setOrigFileName(mediaItem.getOrigFileName());
    }

    /**
     * Copies, rather than moves, the PDF through the `ContentResolver` into a timestamped .pdf in
     * the app's PDF folder, using an 8 KB buffer. If the output file cannot be opened, it only
     * logs. Any failure during the copy shows a toast and stops before the upload.
     */
    private void savePDF() {
        MessageItemMedia mediaItem = (MessageItemMedia) chatListItem.getMessageItem();
        String filePath = mediaItem.getLocalThumbnailPath();
        String caption = mediaItem.getText();
        GroupType myGroupType = getGroupType();
        String localDownloadPath = getLocalMediaPath(MessageType.PDF, myGroupType);

        String fileName = "fenrinix_pdf_" + Util.getCurrentLocalTime();
        fileName = fileName + ".pdf";

        File cacheFile = new File(localDownloadPath, fileName);
        OutputStream cacheFileOutStream = null;
        try {
            cacheFileOutStream = new FileOutputStream(cacheFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION: ", e);
            return;
        }

        byte[] buf = new byte[8192];
        int len;

        InputStream pdfStream = null;
        ContentResolver cr = getContentResolver();
        boolean pdfCopied = false;
        try {

            Uri uri = Uri.fromFile(new File(filePath));
            pdfStream = cr.openInputStream(uri);

            // `read` returns -1 at end of stream, and each chunk is written with its actual
            // length, so the last partial buffer is not padded.
            while ((len = pdfStream.read(buf)) != -1) {
                cacheFileOutStream.write(buf, 0, len);
            }

            cacheFileOutStream.flush();
            pdfCopied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both streams are closed whether or not the copy succeeded, and close failures are only
        // printed.
        try {
            cacheFileOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (pdfStream != null) {
            try {
                pdfStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!pdfCopied) {
            Utils.doShortToast(this, "Failed to copy PDF to app Path");
            return;
        }


        MessageItemMedia messageItemMedia = JsonUtil.prepareMediaMessage(localDownloadPath + "/" + fileName, localDownloadPath, MessageType.PDF);
        if (messageItemMedia != null) {
            showProgressDialog(getProgressDisplayMessage(MessageType.PDF, null), "");
            messageItemMedia.setText(caption);
            populateFileAttributes(messageItemMedia);
            broadcastHelper.uploadMedia(messageItemMedia);
        }
    }

    /**
     * Publishes the weblink item directly through the helper, behind a progress dialog.
     */
    private void broadcastWeblink() {
        showProgressDialog(getProgressDisplayMessage(MessageType.WEBLINK, null), "");
        MessageItemWeblink weblinkItem = (MessageItemWeblink) chatListItem.getMessageItem();
        broadcastHelper.publishWeblink(weblinkItem);
    }

    /**
     * Resolves the download folder for the message type inside the public or chat media area
     * chosen by `getMediaEntityType`.
     */
    private String getLocalMediaPath(MessageType messageType, GroupType groupType) {
        return MediaPathHelper.getLocalDownloadPath(this, getMediaEntityType(groupType), messageType);
    }

    private GroupType getGroupType() {
        ChannelType channelType = ChannelType.getChannelType(broadcastGroupMetaData.channelType);
        return GroupType.getGroupTypeForChannelType(channelType);
    }

    /**
     * Only public broadcast groups store media as public media. All other group types use chat
     * media.
     */
    private MediaEntityType getMediaEntityType(GroupType groupType) {
        MediaEntityType mediaEntityType = MediaEntityType.CHAT_MEDIA;
        if (groupType == GroupType.PUBL_BROADCAST) {
            mediaEntityType = MediaEntityType.PUBLIC_MEDIA;
        }
        return mediaEntityType;
    }

    /**
     * Adds a noun for the content type to `PROGRESS_DISPLAY_MESSAGE`, joined with an extra space.
     * For example, a text poll adds "opinions" and an image stack adds "images". PDF, weblink and
     * other types add an empty string.
     */
    private String getProgressDisplayMessage(MessageType type, MessageOtherType messageOtherType) {
        String text = "";
        switch (type) {
            case TEXT:
                text = "message";
                break;
            case IMAGE:
                text = "image";
                break;
            case VIDEO:
                text = "video";
                break;
            case OTHER:
                if (messageOtherType == MessageOtherType.MEDIA_ARRAY) {
                    text = "images";
                } else if ((messageOtherType == MessageOtherType.TXT_POLL || messageOtherType == MessageOtherType.IMG_POLL)) {
                    text = "opinions";
                } else if (messageOtherType == MessageOtherType.EVENT) {
                    text = "event";
                }
                break;
            default:
                break;
        }
        return (PROGRESS_DISPLAY_MESSAGE + " ").concat(text);
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(this);
    }

    /**
     * Writes the bitmap as a full-quality PNG with a timestamped name in the chat image folder.
     * Failures are logged, and the path built so far is still returned, which is empty if building
     * it failed.
     */
    private String saveToDisk(Bitmap bitmap) {
        String filePath = "";
        try {
            filePath = MediaPathHelper.getLocalDownloadPath(this, MediaEntityType.CHAT_MEDIA, MessageType.IMAGE)
                    + "/fenrinix_" + Util.getCurrentLocalTime() + ".PNG";
            FileOutputStream out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception ee) {
            Log.e(TAG, "EXCEPTION", ee);
        }
        return filePath;
    }

    /**
     * Checks registration first, because EventBus throws when the same subscriber registers twice.
     * Both `onStart` and `onResume` call this.
     */
    private void checkBackOnEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    private static final String MAP_IMAGE_UNAVAIL_CONN_TO_INTERNET = "Connect to internet for location map";
    private static final String PROGRESS_DISPLAY_MESSAGE = "Posting ";

    private static final String TAG = Util.getTAG(BroadcastPublisherActivity.class);

    // EventBus management and other life cycles
    @Override
    protected void onStart() {
        super.onStart();
        checkBackOnEventBus();
    }

    /**
     * Releases the ButterKnife bindings when they exist, then drops the EventBus subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregistering here means events reach this screen only from onStart or onResume until onPause.
     */
    @Override
    protected void onPause() {
        // Pairs with `onResume`, so events reach this screen only while it is in the foreground.
        super.onPause();
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkBackOnEventBus();
    }

    /**
     * Glide listener for a schedule's image. A failed load shows a toast on the UI thread. A
     * successful load is saved to disk on a background thread, set on `schedule` on the UI thread
     * and written to `SchedulesTable`. Returning false lets Glide still deliver the result to its
     * target.
     */
    private RequestListener getScheduleImageDownloadListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.doShortToast(BroadcastPublisherActivity.this, "Failed to load image");
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable myDrawable = resource;
                        // Assumes the loaded drawable is a `BitmapDrawable`; any other type makes
                        // this cast throw.
                        Bitmap anImage = ((BitmapDrawable) myDrawable).getBitmap();
                        String filePath = saveToDisk(anImage);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                schedule.setEventPhotoLocalPath(filePath);
                            }
                        });
                        SchedulesTable schedulesTable = new SchedulesTable(BroadcastPublisherActivity.this);
                        schedulesTable.updateMessageEventImage(schedule.getId(), filePath);
                    }
                }).start();
                return false;
            }
        };
    }


    /**
     * When switched on, a missing address shows a toast. A plan with credits opens the section, a
     * plan without credits shows the not-enough-credits toast, and having no plan hides the
     * section. Switching off always hides it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            if (TextUtils.isEmpty(locationAddress)) {
                showAddressNotAvailable();
            } else if (broadcastPlanType.hasPlan()) {
                if (getCalculatedCreditBalance() > 0) {
                    onBroadcastsSwitchOn();
                } else {
                    showNotEnoughCredits();
                }
            } else {
                onBroadcastsSwitchOff();
            }
        } else {
            onBroadcastsSwitchOff();
        }

    }

    /**
     * Resets the picker to its first entry, which also animates it there, before sliding the
     * section into view.
     */
    private void onBroadcastsSwitchOn() {
        showLocalBroadcastInfoSection();
        broadcastRadiusPicker.setSelectedItemPosition(0, true);
        doSlideDownAnimation(localBroadcastInfo);
    }

    private void onBroadcastsSwitchOff() {
        hideLocalBroadcastInfoSection();

    }

    private void doSlideDownAnimation(View targetView) {
        if (slideDownAnimation == null) {
            slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_set_up_to_down);
        }
        targetView.startAnimation(slideDownAnimation);
    }

    /**
     * The end listener is attached only when the animation is first loaded, so the view it hides
     * afterwards is the one passed on that first call.
     */
    private void doSlideUpAnimation(View targetView) {
        if (slideUpAnimation == null) {
            slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_set_down_to_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    targetView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        targetView.startAnimation(slideUpAnimation);
    }


    /**
     * Routes back presses through the same confirmation as the close icon, so the screen never
     * closes without a yes.
     */
    @Override
    public void onBackPressed() {
        doCancel();
    }


    /**
     * Updates the cost and label for the new entry. For example, "5 Km radius" gives cost "5" and
     * "BROADCAST TO 5 Km". The city-wide entry gives cost `COST_CITYWIDE` and "Broadcast City
     * wide".
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        String pickerText = String.valueOf(data);
        String costForDist = getCreditsForPickerDistance(pickerText);

        setCostOfBroadcast(costForDist);

        try {
            publishButton.setText(costForDist.equalsIgnoreCase(COST_CITYWIDE) ? "Broadcast City wide" : "BROADCAST TO "
                    + costForDist + " Km");

        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    @Override
    public void onDismissActionMenu() {
        dismissActionMenu();
    }

    @Override
    public void onLongPress(ChatListItem chatListItem) {

    }

    /**
     * Returning true marks the footer click as handled, but nothing else happens.
     */
    @Override
    public boolean onFooterClicked(int viewId) {
        return true;
    }

    @Override
    public void onReportSpam(ChatListItem chatListItem) {

    }

    /**
     * Returns true and takes no action, so long-clicks on the preview card do nothing here.
     */
    @Override
    public boolean onLongClicked(int longPressedCardPosition, NewRecyclerBaseCardView longPressedCardView) {
        return true;
    }

    private void dismissActionMenu() {
        actionMode.finish();
    }

    @Override
    public void handleActions(int actionId) {

    }

    @Override
    public void gotoChat(long messageId, String chatDetailCardTitle) {

    }

    /**
     * Same as `onLongClicked`: reports the long press as handled without acting on it.
     */
    @Override
    public boolean onCardLongPress(NewRecyclerBaseCardView longPressedCardView, int longPressedCardPosition) {
        return true;
    }
}
