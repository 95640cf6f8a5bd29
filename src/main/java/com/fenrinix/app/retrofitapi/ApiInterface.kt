/*
 * Declares the member API as Retrofit calls: every method POSTs its request object as a Gson JSON
 * body to a path under api/mem/ and returns an unstarted Call whose reply wraps the payload in
 * APICallBackResult, or APICallBackResultList for lists. Nothing is sent until the Call is
 * executed or enqueued.
 */
package com.fenrinix.app.retrofitapi

import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {

    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL and keeps
     * any path the base URL already has.
     */
    @POST("api/mem/checkEstablishment")
    fun checkEstablishment(@Body model: RequestCheckEstablishment): Call<APICallBackResult<ResponseCheckEstablishment>>

    @POST("api/mem/getBroadcastsForGPS")
    fun getBroadcastsForGPS(@Body model: RequestPuBcastsForGPS): Call<APICallBackResult<ResponsePuBcastListResult>>

    @POST("api/mem/updateLikesCount")
    fun updateLikesCount(@Body model: RequestUpdateLikes): Call<APICallBackResult<ResponseUpdateLikes>>

    /**
     * APICallBackResult<Any> leaves the payload untyped, so Gson decodes it into generic maps,
     * lists, strings and numbers.
     */
    @POST("api/mem/updateGPSProfileAutoConnectStatus")
    fun updateGPSProfileAutoConnectStatus(@Body model: RequestGPSAutoConnectStatus): Call<APICallBackResult<Any>>

    /**
     * The method name and path differ: verifyPaymentSignature posts to confirmPayment.
     */
    @POST("api/mem/confirmPayment")
    fun verifyPaymentSignature(@Body model: RequestPaymentVerification): Call<APICallBackResult<Any>>

    /**
     * Posts to createOrderForMapLoc; this and the other two order endpoints share
     * ResponseGroupOrder as their reply.
     */
    @POST("api/mem/createOrderForMapLoc")
    fun createOrderForPremiumAccount(@Body model: RequestPremiumUpgradeOrder): Call<APICallBackResult<ResponseGroupOrder>>

    @POST("api/mem/createOrderForGroupLoc")
    fun createOrderForGroupLoc(@Body model: RequestOrderForGroupLoc): Call<APICallBackResult<ResponseGroupOrder>>

    @POST("api/mem/getPayStatusForGroupLoc")
    fun getPayStatusForGroupLoc(@Body model: RequestGroupLocPayStatus): Call<APICallBackResult<ResponseGroupLocPayStatus>>

    @POST("api/mem/confirmPaymentForLocation")
    fun confirmPaymentForLocation(@Body model: RequestPaymentConfForLoc): Call<APICallBackResult<ResponseConfirmPayment>>

    @POST("api/mem/requestPinForLocation")
    fun requestPinForLocation(@Body model: RequestPinForLocation): Call<APICallBackResult<ResponseRequestedPin>>

    /**
     * Returns ResponseCheckEstablishment, the same payload type as checkEstablishment and
     * createVerifiedGroupLocation.
     */
    @POST("api/mem/validatePinForLocation")
    fun validatePinForLocation(@Body model: RequestValidatePinForLocation): Call<APICallBackResult<ResponseCheckEstablishment>>

    /**
     * Takes the same RequestPinForLocation body that requestPinForLocation sends.
     */
    @POST("api/mem/createVerifiedGroupLocation")
    fun createVerifiedGroupLocation(@Body model: RequestPinForLocation): Call<APICallBackResult<ResponseCheckEstablishment>>

    /**
     * The path is isFenrinixCouponValid, not isCouponValid.
     */
    @POST("api/mem/isFenrinixCouponValid")
    fun isCouponValid(@Body model: RequestCouponValidCheck): Call<APICallBackResult<ResponseCouponValidity>>

    /**
     * The path is getKeyContacts, with no group in it, and the reply is a list.
     */
    @POST("api/mem/getKeyContacts")
    fun getKeyContactsForGroup(@Body model: RequestKeyContactsForGroup): Call<APICallBackResultList<ResponseKeyContactData>>

    @POST("api/mem/addGroupLocation")
    fun addGroupLocation(@Body model: RequestAddGroupLocation): Call<APICallBackResult<ResponseAddGroupLocation>>

    @POST("api/mem/deleteGroupLocation")
    fun deleteGroupLocation(@Body model: RequestDeleteGroupLocation): Call<APICallBackResult<Any>>

    @POST("api/mem/updateGroupMemberProfile")
    fun updateGroupMemberProfile(@Body model: RequestGroupMemberProfileUpdate): Call<APICallBackResult<Any>>

    /**
     * Method names drop the Local found in the paths getLocalGroupAdminSettings and
     * getLocalBroadcastAccountStatus.
     */
    @POST("api/mem/getLocalGroupAdminSettings")
    fun getGroupAdminSettings(@Body model: RequestGroupAdminSettings): Call<APICallBackResult<ResponseGroupAdminSettings>>

    /**
     * Posts to getAllBroadcastPlans and expects a list of ResponseBroadcastUpgradeOfferings, while
     * getOfferingsForPremiumUpgrade returns a single one.
     */
    @POST("api/mem/getAllBroadcastPlans")
    fun getAllPremiumOfferings(@Body model: RequestAllPremiumOfferings): Call<APICallBackResultList<ResponseBroadcastUpgradeOfferings>>

    @POST("api/mem/getLocalBroadcastAccountStatus")
    fun getBroadcastAccountStatus(@Body model: RequestBroadcastAccountStatus): Call<APICallBackResult<ResponseBroadcastAccountStatus>>

    @POST("api/mem/getOfferingsForPremiumUpgrade")
    fun getOfferingsForPremiumUpgrade(@Body model: RequestBroadcastPremiumUpgradeOfferings): Call<APICallBackResult<ResponseBroadcastUpgradeOfferings>>

    @POST("api/mem/createOrderForAddCredits")
    fun createOrderForCreditRecharge(@Body model: RequestRechargeCreditsOrder): Call<APICallBackResult<ResponseGroupOrder>>

    @POST("api/mem/getCreditsTopupData")
    fun getCreditsTopupData(@Body model: RequestBroadcastRechargeOfferings): Call<APICallBackResult<ResponseCreditTopupOfferings>>

    @POST("api/mem/createHomeLocGroup")
    fun createHomeLocGroup(@Body model: RequestCreateHomeLocGroup): Call<APICallBackResult<ResponseCreateHomeLocGroup>>
}
