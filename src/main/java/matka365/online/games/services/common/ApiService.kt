/*
 * Declares the server endpoints the app reaches through Retrofit. Each method returns an
 * unexecuted Call that the caller runs with enqueue or execute. Paths are relative, so they
 * resolve against the base URL of the Retrofit instance behind ServiceBuilder.buildService.
 * Methods without parameters send no body. Methods marked FormUrlEncoded send their Field
 * arguments as a form body, with every value as text. Each Call is typed with the model its
 * response body is read into.
 */
package matka365.online.games.services.common

import matka365.online.games.models.add_point.AddPointData
import matka365.online.games.models.add_point.TransactionIdData
import matka365.online.games.models.admin.AdminDetails
import matka365.online.games.models.app_update.AppUpdateDetails
import matka365.online.games.models.banner_image_details.BannerImageDetails
import matka365.online.games.models.change_password.CommonResponseDetails
import matka365.online.games.models.delhi.market.DelhiMarketDetails
import matka365.online.games.models.delhi.rate.DelhiRateDetails
import matka365.online.games.models.game.OpenGameDetails
import matka365.online.games.models.game.SangamGameDetails
import matka365.online.games.models.game_rate.GameRateData
import matka365.online.games.models.history.BettingHistoryDetails
import matka365.online.games.models.login.LoginDetails
import matka365.online.games.models.market.MarketList
import matka365.online.games.models.notification.NotificationData
import matka365.online.games.models.profile.ProfileDetails
import matka365.online.games.models.push_notification.PushTokenDetails
import matka365.online.games.models.registration.RegistrationDetails
import matka365.online.games.models.starline.market.StarLineMarketListDetails
import matka365.online.games.models.starline.rate.StarLineRateDetails
import matka365.online.games.models.withdraw_point.WithdrawPointData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * ServiceBuilder.buildService turns this interface into a working proxy, and each repository keeps
 * one such instance of its own.
 */
interface ApiService {
    @GET("fetch-app-details")
    fun getAppUpdates(): Call<AppUpdateDetails>

    @GET("offer-table")
    fun getBannerImages(): Call<BannerImageDetails>

    @GET("admin-details")
    fun getAdminDetails(): Call<AdminDetails>

    /**
     * From here on, read-only lookups use POST with an empty body rather than GET.
     */
    @POST("game-rate")
    fun getGameRate(): Call<GameRateData>

    @POST("market-details")
    fun getMarketDetailsList(): Call<MarketList>

    /**
     * This path and starLineWinHistory.php name a script file, unlike the other paths, but they
     * resolve against the same base URL.
     */
    @POST("gameRateDelhi.php")
    fun getDelhiGameRate(): Call<DelhiRateDetails>

    @POST("star-line-rates")
    fun getStarLineRate(): Call<StarLineRateDetails>

    @POST("star-line-market-list")
    fun getStarLineMarket(): Call<StarLineMarketListDetails>

    @POST("get-delhi-market")
    fun getDelhiMarket(): Call<DelhiMarketDetails>

    /**
     * Form keys are sent exactly as written, and their style differs between endpoints (mobileNum,
     * mobileno, memberId, member_id, memberid). Copy a key from its own method, not from a
     * neighbour.
     */
    @FormUrlEncoded
    @POST("register")
    fun postRegistration(
        @Field("name") name: String,
        @Field("mobileNum") mobileNo: String,
        @Field("password") password: String,
        @Field("member_passcode") memberPasscode: String,
        @Field("email") email: String,
        @Field("referid") referId: String
    ): Call<RegistrationDetails>

    /**
     * Because of FormUrlEncoded and Field, the credentials travel in the request body, not in the
     * URL.
     */
    @FormUrlEncoded
    @POST("user-login")
    fun getLoginDetails(
        @Field("mobileNum") mobileNo: String,
        @Field("password") password: String,
    ): Call<LoginDetails>

    @FormUrlEncoded
    @POST("send-notification-details")
    fun postDeviceToken(
        @Field("member_id") memberId: String,
        @Field("token") token: String,
    ): Call<PushTokenDetails>

    /**
     * Both arguments go out as text, so the caller must convert numeric ids to String.
     */
    @FormUrlEncoded
    @POST("get-notification-list")
    fun getNotificationList(
        @Field("memberid") memberNo: String,
        @Field("lastid") lastIndex: String,
    ): Call<NotificationData>

    @FormUrlEncoded
    @POST("member-profile-details")
    fun getProfileDetails(
        @Field("member_id") memberId: String,
    ): Call<ProfileDetails>

    /**
     * postUPIDetails and postBankDetails share the update-payment-details path and differ only in
     * the fields they post. This one sends status and mobileno, while the other sends the wallet
     * and bank fields.
     */
    @FormUrlEncoded
    @POST("update-payment-details")
    fun postUPIDetails(
        @Field("member_id") memberId: String,
        @Field("status") upiStatus: String,
        @Field("mobileno") phoneNo: String,
    ): Call<CommonResponseDetails>

    @FormUrlEncoded
    @POST("update-payment-details")
    fun postBankDetails(
        @Field("member_id") memberId: String,
        @Field("phonepe") phonePe: String,
        @Field("paytm") paytm: String,
        @Field("gpay") gPay: String,
        @Field("bank_name") bankName: String,
        @Field("ac_holder_name") accountName: String,
        @Field("branch_name") branchName: String,
        @Field("account_number") accountNo: String,
        @Field("ifsc") ifscCode: String,
    ): Call<CommonResponseDetails>

    /**
     * The parameter named new is allowed in Kotlin because new is not a keyword there.
     */
    @FormUrlEncoded
    @POST("change-password")
    fun postChangePassword(
        @Field("member_id") memberId: String,
        @Field("member_password_old") old: String,
        @Field("new_password") new: String,
    ): Call<CommonResponseDetails>

    @FormUrlEncoded
    @POST("check-passcode")
    fun postCheckMPin(
        @Field("memberId") memberId: String,
        @Field("passcode") mpin: String,
    ): Call<CommonResponseDetails>

    /**
     * The whole bid travels as one string under openGame_bet_datails. postDelhiGameDetails reuses
     * that key on another path, and both, like postStarLineBid, read the reply as OpenGameDetails.
     */
    @FormUrlEncoded
    @POST("opengame")
    fun postOpenGameDetails(
        @Field("openGame_bet_datails") openGameDetails: String,
    ): Call<OpenGameDetails>

    /**
     * Unlike the single-field bid endpoints, a sangam bid is sent as ten separate fields. The two
     * numbers go under bat_number_sangam_one and bat_number_sangam_second, and the amount goes
     * under bat_amount.
     */
    @FormUrlEncoded
    @POST("sangam-bat")
    fun postSangamGame(
        @Field("member_id") memberId: String,
        @Field("market_id") marketId: String,
        @Field("market_name") marketName: String,
        @Field("game_name") gameName: String,
        @Field("game_id") gameId: String,
        @Field("choice_id") choiceId: String,
        @Field("bat_number_sangam_one") number1: String,
        @Field("bat_number_sangam_second") number2: String,
        @Field("bet_type") betType: String,
        @Field("bat_amount") bidPoint: String,
    ): Call<SangamGameDetails>

    @FormUrlEncoded
    @POST("starline-bid")
    fun postStarLineBid(
        @Field("star_line_bid") starLineDetails: String,
    ): Call<OpenGameDetails>

    @FormUrlEncoded
    @POST("delhi-game")
    fun postDelhiGameDetails(
        @Field("openGame_bet_datails") openGameDetails: String,
    ): Call<OpenGameDetails>

    /**
     * Every history endpoint below returns BettingHistoryDetails, so one model covers the win,
     * bid, wallet and winning lists alike.
     */
    @FormUrlEncoded
    @POST("starLineWinHistory.php")
    fun getStarLineWinHistory(
        @Field("member_id") memberId: String,
    ): Call<BettingHistoryDetails>

    /**
     * getStarLineHistory and getBidHistory both post to transaction-history. This one sends
     * member_id alone, while the other adds date_from and date_to.
     */
    @FormUrlEncoded
    @POST("transaction-history")
    fun getStarLineHistory(
        @Field("member_id") memberId: String,
    ): Call<BettingHistoryDetails>

    /**
     * The date range is passed through as the caller's strings, and no format is enforced at this
     * layer.
     */
    @FormUrlEncoded
    @POST("get-delhi-bid-history")
    fun getDelhiBidHistory(
        @Field("member_id") memberId: String,
        @Field("date_from") dateFrom: String,
        @Field("date_to") dateTo: String,
    ): Call<BettingHistoryDetails>

    @FormUrlEncoded
    @POST("get-delhi-winning-history")
    fun getDelhiWinningHistory(
        @Field("member_id") memberId: String,
        @Field("date_from") dateFrom: String,
        @Field("date_to") dateTo: String,
    ): Call<BettingHistoryDetails>

    @FormUrlEncoded
    @POST("get-wallet-transaction-history")
    fun getWalletHistory(
        @Field("member_id") memberId: String,
    ): Call<BettingHistoryDetails>

    @FormUrlEncoded
    @POST("winning-transaction-details")
    fun getWinningHistory(
        @Field("member_id") memberId: String,
        @Field("date_from") dateFrom: String,
        @Field("date_to") dateTo: String,
    ): Call<BettingHistoryDetails>

    @FormUrlEncoded
    @POST("transaction-history")
    fun getBidHistory(
        @Field("member_id") memberId: String,
        @Field("date_from") dateFrom: String,
        @Field("date_to") dateTo: String,
    ): Call<BettingHistoryDetails>

    /**
     * PaymentType is capitalised here, while postWithdrawPoint uses paymentType, so the two keys
     * are not interchangeable.
     */
    @FormUrlEncoded
    @POST("add-money")
    fun postAddPoint(
        @Field("member_id") memberId: String,
        @Field("amount") amount: String,
        @Field("transection_id") tranId: String,
        @Field("PaymentType") paymentMethod: String,
    ): Call<AddPointData>

    @FormUrlEncoded
    @POST("withdrawal-request")
    fun postWithdrawPoint(
        @Field("member_id") memberId: String,
        @Field("amount") amount: String,
        @Field("paymentType") paymentMethod: String,
    ): Call<WithdrawPointData>

    @FormUrlEncoded
    @POST("transaction-id")
    fun postTransactionId(
        @Field("member_id") memberId: String,
    ): Call<TransactionIdData>

}
