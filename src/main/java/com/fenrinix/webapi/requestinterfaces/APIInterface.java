/*
 * Declares the app's server calls as a Retrofit interface, which ApiUtils turns into a working
 * client through RetrofitClient.getClient and create. Every method is a POST whose relative path
 * is resolved against the client's base URL and whose body is a RequestBody the caller builds, so
 * the JSON field names of each request live with the callers, not here. A returned Call can be run
 * only once, with execute or enqueue, and must be cloned to retry. Each reply passes through
 * RetrofitClient's DecryptInterceptor before Gson maps it onto the declared response type.
 */
package com.fenrinix.webapi.requestinterfaces;

import com.google.gson.JsonElement;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.BroadcastHistoryResultItem;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList;
import com.fenrinix.webapi.apiresponse.models.ActiveUsers;
import com.fenrinix.webapi.apiresponse.models.LargeTextData;
import com.fenrinix.webapi.apiresponse.models.LargeTextIdentifier;
import com.fenrinix.webapi.apiresponse.models.broadcastresponse.BroadcastFeed;
import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;
import com.fenrinix.webapi.apiresponse.models.groupmodels.GetGroupDetails.GetGroupDetails;
import com.fenrinix.webapi.apiresponse.models.groupmodels.UpdateGroupMemResponse;
import com.fenrinix.webapi.apiresponse.models.otpresponse.OTPData;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStatsResult;
import com.fenrinix.webapi.apiresponse.models.publicgroupresponse.PublicGroupResponseModel;
import com.fenrinix.webapi.apiresponse.models.registrationresponse.PersonRegistrationResponse;
import com.fenrinix.webapi.apiresponse.models.verifyotp.VerifyOTPResponse;
import com.fenrinix.webapi.servicecalls.BroadcastMessageAPI;
import com.fenrinix.webapi.servicecalls.CheckBusinessClaimAPI;
import com.fenrinix.webapi.servicecalls.CreateGroupEventAPI;
import com.fenrinix.webapi.servicecalls.CreateLocationProfileAPI;
import com.fenrinix.webapi.servicecalls.GetUserMetaAPI;
import com.fenrinix.webapi.servicecalls.JoinLocalGroupAPI;
import com.fenrinix.webapi.servicecalls.MessageStatusAPI;
import com.fenrinix.webapi.servicecalls.SaveBusinessRequestAPI;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, so a new call needs only
 * the annotation, path and return type; paths here have no leading slash, which keeps them under
 * the base URL's path instead of the host root.
 */
public interface APIInterface {

    /**
     * The OTP calls under pub are not decrypted by the interceptor, since their parent segment is
     * pub and their last segment is neither simpleRegisterUser nor signIn, so the reply is parsed
     * as sent.
     */
    @POST("api/pub/sendSimpleOtp")
    Call<APICallBackResult<OTPData> > sendOtp(@Body RequestBody body);

    @POST("api/pub/verifyOtp")
    Call<APICallBackResult<VerifyOTPResponse>> verifyOtp(@Body RequestBody body);

    /**
     * Although under pub, this reply is decrypted, because shouldDecrypt matches the last segment
     * simpleRegisterUser.
     */
    @POST("api/pub/simpleRegisterUser")
    Call<APICallBackResult<PersonRegistrationResponse>> simplePersonRegister(@Body RequestBody body);

    /**
     * Every mem path has mem as its parent segment, so its data field is decrypted before Gson
     * sees it; Object as the payload type leaves that data as Gson's generic maps, lists and
     * primitives rather than a model.
     */
    @POST("api/mem/sendUserMeta")
    Call<APICallBackResult<Object>> sendUserMeta(@Body RequestBody body);

    @POST("api/mem/inviteSms")
    Call<APICallBackResult<Object>> inviteSms(@Body RequestBody body);

    @POST("api/mem/createPoll")
    Call<APICallBackResult<PollDetails>> createPoll(@Body RequestBody body);

    @POST("api/mem/deleteGPSProfile")
    Call<APICallBackResult<Object>> deleteGPSMemberProfile(@Body RequestBody body);

    @POST("api/mem/broadcastLocal")
    Call<APICallBackResult<BroadcastMessageAPI.BroadcastResponseModel>> sendbroadcast(@Body RequestBody body);

    @POST("api/mem/deleteEvent")
    Call<APICallBackResult<Object>> deleteEvent(@Body RequestBody body);

    @POST("api/mem/activeUsers")
    Call<APICallBackResultList<ActiveUsers>> activeUsers(@Body RequestBody body);

    /**
     * Unlike most calls, the reply is mapped straight onto GetGroupDetails with no
     * APICallBackResult wrapper, so that type must describe the whole reply body.
     */
    @POST("api/mem/getGroup")
    Call<GetGroupDetails> getGroupDetails(@Body RequestBody body);

    @POST("api/mem/getPublicLocalGroup")
    Call<APICallBackResult<PublicGroupResponseModel>> getPublicLocalGroup(@Body RequestBody body);

    @POST("api/mem/joinLocalGroup")
    Call<APICallBackResult<JoinLocalGroupAPI.JoinLocalGroupResponseModel>> joinLocalGroup(@Body RequestBody body);

    @POST("api/mem/unfollow")
    Call<APICallBackResult<Object>> unfollowGroup(@Body RequestBody body);

    @POST("api/mem/createLocalGroup")
    Call<APICallBackResult<NewGroupResponseData>> createLocalGroup(@Body RequestBody body);

    @POST("api/mem/getUserMeta")
    Call<APICallBackResult<GetUserMetaAPI.UserMetaResponseModel>> getUserMeta(@Body RequestBody body);

    @POST("api/mem/updateUserProfile")
    Call<APICallBackResult<Object>> updateUserProfile(@Body RequestBody body);

    @POST("api/mem/updateProfileName")
    Call<APICallBackResult<Object>> updateProfileName(@Body RequestBody body);

    @POST("api/mem/updateGroupCategory")
    Call<APICallBackResult<Object>> updateGroupCategory(@Body RequestBody body);

    @POST("api/mem/deleteLocalGroup")
    Call<APICallBackResult<Object>> deleteLocalGroup(@Body RequestBody body);

    @POST("api/mem/updateGroupInfo")
    Call<APICallBackResult<Object>> updateGroupInfo(@Body RequestBody body);

    @POST("api/mem/createGPSProfile")
    Call<APICallBackResult<CreateLocationProfileAPI.CreateGPSMemberProfileResponseModel>> createGPSMemberProfile(@Body RequestBody body);

    @POST("api/mem/updateGroupMemberProfile")
    Call<APICallBackResult<Object>> updateMemberProfile(@Body RequestBody body);

    @POST("api/mem/updateGroupMember")
    Call<APICallBackResult<UpdateGroupMemResponse> >updateGroupMem(@Body RequestBody body);

    /**
     * Here UpdateGroupMemResponse is the whole reply, while updateGroupMem above wraps the same
     * type in APICallBackResult, so the two calls expect differently shaped replies.
     */
    @POST("api/mem/deleteGroupMember")
    Call<UpdateGroupMemResponse> deleteGroupMember(@Body RequestBody body);

    @POST("api/mem/changeAccount")
    Call<APICallBackResult<Object>> changeAccount(@Body RequestBody body);

    @POST("api/mem/spam")
    Call<APICallBackResult<Object>> reportSpam(@Body RequestBody body);

    /**
     * The broadcast and chat votes go to separate paths but both answer with PollStatsResult, the
     * same type getPollStats returns.
     */
    @POST("api/mem/submitPublicPollResponse")
    Call<APICallBackResult<PollStatsResult>> submitVoteForBroadcastPoll(@Body RequestBody body);

    @POST("api/mem/submitPollResponse")
    Call<APICallBackResult<PollStatsResult>> submitVoteForChatPoll(@Body RequestBody body);

    @POST("api/mem/changePhoneNumber")
    Call<APICallBackResult<Object>> changedPhoneNumber(@Body RequestBody body);

    @POST("api/mem/blockFromKeyContactChat")
    Call<APICallBackResult<Object>> blockFromKeyContactChat(@Body RequestBody body);

    @POST("api/mem/getPollStats")
    Call<APICallBackResult<PollStatsResult>> getPollStats(@Body RequestBody body);

    @POST("api/mem/saveLargeText")
    Call<APICallBackResult<LargeTextIdentifier> > saveLargeText(@Body RequestBody body);

    @POST("api/mem/getLargeText")
    Call<APICallBackResult<LargeTextData> > getLargeText(@Body RequestBody body);

    /**
     * JsonElement keeps the decrypted data as a raw Gson tree, leaving its interpretation to the
     * caller.
     */
    @POST("api/mem/getPollData")
    Call<APICallBackResult<JsonElement> > getPollData(@Body RequestBody body);

    @POST("api/mem/getHistory")
    Call<APICallBackResultList<BroadcastHistoryResultItem> > getHistory(@Body RequestBody body);

    @POST("api/mem/confirmMessageReceived")
    Call<APICallBackResultList<BroadcastFeed> > getConfirmMessageReceived(@Body RequestBody body);

    @POST("api/mem/getMessages")
    Call<APICallBackResultList<BroadcastFeed> > getMessages(@Body RequestBody body);

    @POST("api/mem/updatePublicProfile")
    Call<APICallBackResult<Object> > updatePublicProfile(@Body RequestBody body);

    @POST("api/mem/getLocalMessageInfoDetail")
    Call<APICallBackResult<MessageStatusAPI.MessageStatusResponseModel>> getLocalMessageInfoDetail(@Body RequestBody body);

    @POST("api/mem/groupPhotoUpdate")
    Call<APICallBackResult<Object>> updateGroupPhoto(@Body RequestBody body);

    @POST("api/mem/addBroadcasterToGroup")
    Call<APICallBackResult<Object>> addBroadcasterToGroup(@Body RequestBody body);

    @POST("api/mem/createGroupEvent")
    Call<APICallBackResult<CreateGroupEventAPI.CreateEventResponse>> createEvent(@Body RequestBody body);

    @POST("api/mem/deleteBroadcastPublication")
    Call<APICallBackResult<Object>> unPublishBroadcast(@Body RequestBody body);

    @POST("api/mem/checkBusinessClaim")
    Call<APICallBackResult<CheckBusinessClaimAPI.CheckBusinessClaimResponseData>> checkBusinessClaim(@Body RequestBody body);

    @POST("api/mem/notifyBusinessVerificationRequest")
    Call<APICallBackResult<SaveBusinessRequestAPI.SaveBusinessRequestResponseData>> saveBusinessVerificationRequest(@Body RequestBody body);

    @POST("api/mem/addGroupMember")
    Call<APICallBackResult<String>> createGroupMember(@Body RequestBody body);

    @POST("api/mem/findMemberProfiles2")
    Call<APICallBackResultList<ContactDetail> > findMemberProfiles2(@Body RequestBody body);

}
