/*
 * Shows one chat message as a card next to its seen and like counts, which it fetches from the
 * server. initGlobalVariables reads the intent extras and loads the message through the local
 * pubcast queries. initUIVariables then binds the views, renders the card and posts a first
 * refresh, so it needs message to be loaded already. refresh sends a delivery-status request keyed
 * by the message's global id. The success callback writes the counts to the views and the
 * in-memory message context, and writes likes to the messages table. isOnLoadRefresh separates the
 * silent first load from user-triggered refreshes, which show a progress dialog and a toast.
 */
package com.fenrinix.app.activity.chats.info;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.adapter.NewCardRecyclerViewAdapter;
import com.fenrinix.app.helpers.S3ProgressHelper;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.db.MessageLike;
import com.fenrinix.db.queries.PubcastQueries;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.NewRecyclerBaseViewHolder;
import com.fenrinix.ui.constants.CardViewType;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.servicecalls.MessageStatusAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the MessageStatusAPI callback, so both outcomes of a refresh arrive in the
 * two onGetMessageStatus methods below.
 */
public class ChatInfoActivity extends AlltimeBaseActivity implements MessageStatusAPI.IMessageStatusCallback {
    /**
     * The first row returned for localMessageId. Its message context supplies the global id for
     * requests and receives the refreshed counts.
     */
    private ChatListItem message;
    /**
     * -1 when the intent carries no "LocalMessageId" extra.
     */
    private long localMessageId;
    private long groupId;
    private GroupType groupType;
    private Unbinder unbinder;

    @BindView(R.id.toolbar_custom)
    Toolbar toolbar;
    @BindView(R.id.tvPageName)
    TextView pageName;
    @BindView(R.id.frameLayout_messageView)
    FrameLayout messageViewFrameLayout;
    @BindView(R.id.textView_seenCount)
    TextView seenCountTextView;
    @BindView(R.id.textView_likesCount)
    TextView likesCountTextView;
    @BindView(R.id.linearLayout_refresh)
    LinearLayout refreshLayout;
    @BindView(R.id.linearLayout_lastRefreshed)
    LinearLayout lastRefreshedLayout;
    @BindView(R.id.textView_refresh)
    TextView refreshTextView;
    @BindView(R.id.textView_lastRefreshedTime)
    TextView refreshedTimeTextView;
    @BindView(R.id.imageView_refresh)
    ImageView refreshImageView;

    /**
     * Stays true until the first response, success or failure, arrives. While it is true, no
     * progress dialog or toast is shown.
     */
    boolean isOnLoadRefresh = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_info);
    }

    @Override
    protected void initGlobalVariables() {
        getIntentVariables();
        // -1 is the default from getIntentVariables, meaning the extra was absent. finish only
        // schedules the close, so the query below still runs.
        if (localMessageId == -1) {
            finish();
        }
        PubcastQueries pubcastQueries = new PubcastQueries(this);
        // Only the first matching item is used. A null or empty result leaves message unset.
        List<ChatListItem> pmItemList = pubcastQueries.getMessage(localMessageId);
        if (pmItemList != null && pmItemList.size() > 0) {
            message = pmItemList.get(0);
        }
    }

    @Override
    protected void initUIVariables() {
        // The binding must run before any bound field is touched. The unbinder is kept so
        // onDestroy can release the views.
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pageName.setText(R.string.delivery_status);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        showCardNew();
        refreshLayout.setVisibility(View.VISIBLE);
        // Posting defers the first refresh to a later pass of the main-thread queue, after this
        // method returns. isOnLoadRefresh is still true then, so no dialog appears.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the refresh click listener. A second unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Runs both from the posted first-load runnable and from taps on the refresh layout.
     */
    @OnClick(R.id.linearLayout_refresh)
    void refresh() {
        if (!isOnLoadRefresh) {
            showProgressDialog("Refreshing", "");
        }

        MessageStatusAPI messageStatusAPI = new MessageStatusAPI(this);
        MessageStatusAPI.MessageStatusServiceModel messageStatusServiceModel =
                messageStatusAPI.new MessageStatusServiceModel();
        // Credentials come from the stored security code and device id together with myGlobalUUID.
        messageStatusServiceModel.setAuthModel(new AuthMemberModel(sharedPrefManager.getValue("security_code")
                , sharedPrefManager.getValue("device_id"), myGlobalUUID));
        messageStatusServiceModel.setGlobalMessageId(message.getMessageContext().GlobalMessageId);
        // The result is delivered to onGetMessageStatusSuccess or onGetMessageStatusFailure.
        messageStatusAPI.getMessageDeliveryStatus(messageStatusServiceModel);
    }

    @Override
    public void onGetMessageStatusSuccess(MessageStatusAPI.MessageStatusResponseModel messageStatusResponseModel) {
        // A count stays 0 when the server field is empty. For example, likes "5" with an empty
        // seen field shows 5 likes and 0 seen. A non-numeric value makes parseInt throw
        // NumberFormatException.
        int seenCount = 0, likeCount = 0;

        if (!TextUtils.isEmpty(messageStatusResponseModel.getLikesCount())) {
            likeCount = Integer.parseInt(messageStatusResponseModel.getLikesCount());
            MessageLike messageLike = new MessageLike();
            messageLike.globalMessageId = message.getMessageContext().GlobalMessageId;
            messageLike.likeCount = likeCount;
            PuBcastMessagesTable pubcastTables = new PuBcastMessagesTable(ChatInfoActivity.this);
            // Only the like count is persisted. The seen count is kept only in the in-memory
            // message context below.
            pubcastTables.updateLikes(Arrays.asList(messageLike));
        }

        if (!TextUtils.isEmpty(messageStatusResponseModel.getSeenCount())) {
            seenCount = Integer.parseInt(messageStatusResponseModel.getSeenCount());
        }

        seenCountTextView.setText(String.valueOf(seenCount));
        likesCountTextView.setText(String.valueOf(likeCount));

        // These writes touch the in-memory item; nothing here saves them to storage.
        message.getMessageContext().SEEN_COUNT = seenCount;
        message.getMessageContext().LIKES_COUNT = likeCount;
        message.getMessageContext().STATS_REFRESHED_TIME = new Date().getTime();

        updateLastRefreshTime(new Date());
        // On the first-load response this only clears the flag, so later responses get the dialog
        // dismissal and toast.
        if (!isOnLoadRefresh) {
            dismissProgress();
            Utils.doShortToast(ChatInfoActivity.this, "Info is up-to-date");
        } else {
            isOnLoadRefresh = false;
        }
    }

    @Override
    public void onGetMessageStatusFailure(MessageStatusAPI.FailureReason failureReason) {
        // Mirrors the success path: first-load failures are silent, and later ones dismiss the
        // dialog and show the common failure text.
        if (!isOnLoadRefresh) {
            dismissProgress();
            Utils.doShortToast(ChatInfoActivity.this, getString(R.string.common_failure_msg));
        } else {
            isOnLoadRefresh = false;
        }
    }

    private void getIntentVariables() {
        localMessageId = getIntent().getLongExtra("LocalMessageId", -1);
        groupId = getIntent().getLongExtra("GroupId", -1);
        String strGroupType = getIntent().getStringExtra("GroupType");

        // An empty or missing group type finishes the activity, and groupType stays null.
        if (!TextUtils.isEmpty(strGroupType)) {
            groupType = GroupType.getGroupType(strGroupType);
        } else {
            finish();
        }
    }

    private List<String> getList(String splitSep) {
        if (splitSep != null) {
            String[] memberList = splitSep.split(",");
            if (memberList.length != 0) {
                return Arrays.asList(memberList);
            }
        }
        return new ArrayList<>();
    }

    /**
     * OTHER messages pick a card type from their sub-type; every other message picks one from its
     * message type. A null mapping leaves the frame empty.
     */
    private void showCardNew() {
        CardViewType cardViewType = null;
        if (message.getMessageContext().messageType == MessageType.OTHER) {
            cardViewType = CardViewType.getMappingForMessageOtherType(
                    MessageOtherType.getMessageOtherType(((MessageItemOther) message.getMessageItem()).getMessageOtherType()));
        } else {
            cardViewType = CardViewType.getMappingForMessageType(
                    message.getMessageContext().messageType);
        }

        if (cardViewType != null) {
            // The adapter is built only to create a view holder of the chosen type; the card is
            // bound directly to this one message.
            NewRecyclerBaseViewHolder recyclerBaseViewHolder = new NewCardRecyclerViewAdapter(ChatInfoActivity.this, null, false, null, NewCardRecyclerViewAdapter.AdapterUseCase.SUBSCRIBED_FEEDS).
                    CreateVH(ChatInfoActivity.this, cardViewType.getTypeValue());
            NewRecyclerBaseViewHolder.DataObject dataObject = recyclerBaseViewHolder.new DataObject(message, new S3ProgressHelper());
            dataObject.chatListItem = message;
            recyclerBaseViewHolder.bindCardData(dataObject);

            NewRecyclerCardView recyclerCardView = ((NewRecyclerCardView) recyclerBaseViewHolder.itemView);
            if (recyclerCardView != null) {
                messageViewFrameLayout.addView(recyclerCardView);
                recyclerCardView.getTimeStampView().setVisibility(View.VISIBLE);

                // Removes the timetoken extras from the stored timestamp, then formats the result
                // as chat time for the card footer.
                String timeStamp = TimeUtil.convertToChatTime(TimeUtil.removePubNubTimeExtras(message.getMessageContext().MessageTimeStamp));
                recyclerCardView.setFooterTime(timeStamp);

                // After removeAllViews the frame holds exactly one child, this card.
                messageViewFrameLayout.removeAllViews();
                messageViewFrameLayout.addView(recyclerCardView);
            }
        }
    }

    private void updateLastRefreshTime(Date refreshedTime) {
        lastRefreshedLayout.setVisibility(View.VISIBLE);
        // Multiplies the millisecond time by 10000 before formatting; for example, 1,000 ms
        // becomes 10,000,000.
        refreshedTimeTextView.setText(TimeUtil.getListFriendlyPubnubElapsedTime(refreshedTime.getTime() * 10000L));
    }
}
