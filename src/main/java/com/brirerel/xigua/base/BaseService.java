package com.brirerel.xigua.base;

import com.brirerel.xigua.bean.BankListBean;
import com.brirerel.xigua.bean.CheckUserBean;
import com.brirerel.xigua.bean.CityBean;
import com.brirerel.xigua.bean.CouponListBean;
import com.brirerel.xigua.bean.FoundBean;
import com.brirerel.xigua.bean.HomePageBean;
import com.brirerel.xigua.bean.InviteRecordBean;
import com.brirerel.xigua.bean.IsAuthorizedBean;
import com.brirerel.xigua.bean.MessageBean;
import com.brirerel.xigua.bean.OauthTokenBean;
import com.brirerel.xigua.bean.ProductCanUseCouponBean;
import com.brirerel.xigua.bean.ProductDetailBean;
import com.brirerel.xigua.bean.ProductListBean;
import com.brirerel.xigua.bean.ProductRecordBean;
import com.brirerel.xigua.bean.ProvincesBean;
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.bean.SplashBean;
import com.brirerel.xigua.bean.SystemBean;
import com.brirerel.xigua.bean.TranceDetailRecordBean;
import com.brirerel.xigua.bean.UpAvatarBean;
import com.brirerel.xigua.bean.UpdateBean;
import com.brirerel.xigua.bean.UserBankBean;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.bean.UserInvestRecordBean;
import com.brirerel.xigua.bean.WithDrawBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's calls. Amounts are fen, pages 1-based; replies with a code use 1 for success and
 * carry a msg otherwise. An unknown or missing access_token is answered with HTTP 401.
 */
public interface BaseService {

    // Splash image: path and redirectUrl.
    @GET("api/splash")
    Observable<SplashBean> getSplashImg();

    // Home tab: bannerVOs and productVOs (type 1 newcomer, 2 boutique).
    @GET("api/home")
    Observable<HomePageBean> getHomePageData();

    // System parameters (CustomerServicePhone, InvateUserRegisterURL, share_title_Android, share_content_text_Android).
    @GET("api/system/params")
    Observable<SystemBean> getSystem();

    // Update check with the param code "ANDROID_VERSION" and the app's versionName: code 1 and downLoadUrl when a newer version exists.
    @GET("api/app/version")
    Observable<UpdateBean> updateApk(@Query("code") String code, @Query("version") String version);

    // Before sign-in: checks the captcha issued for the phone and that the phone is registered (type 2 = login).
    // Code 1 ok, -1 with msg (e.g. wrong captcha), 9001 not registered.
    @GET("api/user/check")
    Observable<CheckUserBean> checkUserExist(@Query("phone") String phone, @Query("imageCode") String imageCode, @Query("type") int type);

    // Sign-in; wrong phone or password is answered with HTTP 400.
    @FormUrlEncoded
    @POST("api/oauth/token")
    Observable<OauthTokenBean> oathToken(@Field("phone") String phone, @Field("password") String password);

    // Sends an SMS code to the phone when the captcha issued for it matches.
    @FormUrlEncoded
    @POST("api/sms/send")
    Observable<SMSBean> getSMS(@Field("phone") String phone, @Field("imageCode") String imageCode);

    // Registers with the SMS code; channelId is a fixed id the app sends. A taken phone or wrong code: msg.
    // (The invite page may also send an optional "invateCode" field, the inviter's uuid.)
    @FormUrlEncoded
    @POST("api/user/register")
    Observable<SMSBean> toRegister(@Field("phone") String phone, @Field("smsCode") String smsCode, @Field("password") String password, @Field("channelId") String channelId);

    // Sets a new password after checking the SMS code.
    @FormUrlEncoded
    @POST("api/user/password")
    Observable<SMSBean> updatePass(@Field("phone") String phone, @Field("password") String password, @Field("smsCode") String smsCode);

    // The signed-in user: userVO (phone, attestation 0/1, uuid, realname, idCard, remainingWithdrawals, propertyVO), propertyVO.poolAmount, yesterDayIncome, totalIncome.
    @GET("api/user/detail")
    Observable<UserDetail> getUserDatail(@Query("access_token") String accessToken);

    // The user's bank cards (userBankVOs: bankName, bankNumber).
    @GET("api/user/banks")
    Observable<UserBankBean> getUserBank(@Query("access_token") String accessToken);

    // Whether the user (by mobile) has authorized withdrawals with the payment provider (interfaceType "9"): isAuthorized "1" yes, "2" no.
    @GET("api/user/authorized")
    Observable<IsAuthorizedBean> isAuthorized(@Query("interfaceType") String interfaceType, @Query("mobile") String mobile);

    // Withdraws amount (fen) from the balance: uses one of the day's withdrawals and makes an asset record.
    @FormUrlEncoded
    @POST("api/user/withdraw")
    Observable<WithDrawBean> withdrawMoney(@Field("access_token") String accessToken, @Field("amount") String amount);

    // Products tab: one page of every product (investmentPageVO.content).
    @GET("api/product/list")
    Observable<ProductListBean> getProductList(@Query("page") int page, @Query("pageSize") int pageSize);

    // One product (productVO).
    @GET("api/product/detail")
    Observable<ProductDetailBean> getProductDetailData(@Query("productId") String productId);

    // One page of a product's orders (investmentPageVO.content: userVO.phone, orderAmount, paymentTime).
    @GET("api/product/records")
    Observable<ProductRecordBean> getProductRecord(@Query("productId") String productId, @Query("page") int page, @Query("pageSize") int pageSize);

    // The user's unused, unexpired red packets whose rule fits the product (userRedPacketVOs).
    @GET("api/redpacket/usable")
    Observable<ProductCanUseCouponBean> getproductCanUseCoupon(@Query("access_token") String accessToken, @Query("productId") String productId);

    // Buys amount (fen) of the product, optionally with a red packet id ("" for none); msg on refusal.
    @FormUrlEncoded
    @POST("api/order/apply")
    Observable<SMSBean> applyProduct(@Field("access_token") String accessToken, @Field("productId") String productId, @Field("amount") String amount, @Field("userRedPacketIds") String userRedPacketIds);

    // One page of the user's red packets (userRedPacketVOs.content); type "10"/"20"/"30"/"40" or "" for all, status "" for all.
    @GET("api/redpacket/list")
    Observable<CouponListBean> getRedPacketList(@Query("access_token") String accessToken, @Query("type") String type, @Query("status") String status, @Query("page") int page, @Query("pageSize") int pageSize);

    // Credits a cash red packet (type 30) to the balance once; msg when refused.
    @FormUrlEncoded
    @POST("api/redpacket/use")
    Observable<SMSBean> useMoneyRed(@Field("access_token") String accessToken, @Field("userRedPacketId") String userRedPacketId);

    // One page of messages (msgPageVO.content): msgType "" system, "user" the user's own; startTime/endTime optional filters, sent empty.
    @GET("api/message/list")
    Observable<MessageBean> getSystemMessage(@Query("msgType") String msgType, @Query("access_token") String accessToken, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("page") int page, @Query("pageSize") int pageSize);

    // One page of the user's asset records (userAssetsRecordVOPage.content); dealType "" all, "-2" withdrawals.
    @GET("api/user/assets/records")
    Observable<TranceDetailRecordBean> getTranceDetail(@Query("access_token") String accessToken, @Query("phone") String phone, @Query("dealType") String dealType, @Query("page") int page, @Query("pageSize") int pageSize);

    // One page of the user's orders (orderFormVOs.content); status a comma list: "4,6,7,8,9" all, "4,6,7" investing, "8,9" paid back.
    @GET("api/user/orders")
    Observable<UserInvestRecordBean> getUserInvestRecordData(@Query("access_token") String accessToken, @Query("status") String status, @Query("page") int page, @Query("pageSize") int pageSize);

    // One page of the users who registered with this user's invite code (beInvitedUserPage.content).
    @GET("api/user/invites")
    Observable<InviteRecordBean> getInviteRecordeBean(@Query("access_token") String accessToken, @Query("phone") String phone, @Query("page") int page, @Query("pageSize") int pageSize);

    // Feedback text.
    @FormUrlEncoded
    @POST("api/feedback")
    Observable<SMSBean> feedBackNoImg(@Field("access_token") String accessToken, @Field("content") String content, @Field("phone") String phone);

    // Feedback text with one image (multipart part "uploadfile").
    @Multipart
    @POST("api/feedback/image")
    Observable<SMSBean> feedBackWithImg(@Query("access_token") String accessToken, @Part MultipartBody.Part file, @Query("content") String content, @Query("phone") String phone);

    // Stores the avatar image (multipart part "uploadfile"); avatar holds its address.
    @Multipart
    @POST("api/user/avatar")
    Observable<UpAvatarBean> upAvatar(@Query("access_token") String accessToken, @Part MultipartBody.Part file);

    // Events tab: one page of event images (basicImageVOPage.content: path, redirectUrl).
    @GET("api/found/list")
    Observable<FoundBean> getFoundList(@Query("page") int page, @Query("pageSize") int pageSize);

    // Banks a card can be bound from (thirdpayFuiouBankCodeSupportVOs: bankName, bankCode).
    @GET("api/bank/list")
    Observable<BankListBean> getBankList();

    // Provinces (thirdpayFuiouCityVOS: provinceName, provinceCode).
    @GET("api/area/provinces")
    Observable<ProvincesBean> getProvinces();

    // Cities of a province (thirdpayFuiouCityVOS: cityName, cityCode).
    @GET("api/area/cities")
    Observable<CityBean> getCitys(@Query("provinceCode") String provinceCode);

    // Real-name and bank-card authentication: sets attestation 1 and stores the card; msg on refusal.
    @FormUrlEncoded
    @POST("api/user/auth")
    Observable<SMSBean> authBank(@Field("access_token") String accessToken, @Field("realName") String realName, @Field("idCard") String idCard, @Field("bankName") String bankName, @Field("bankNumber") String bankNumber, @Field("provinceName") String provinceName, @Field("cityName") String cityName);
}
