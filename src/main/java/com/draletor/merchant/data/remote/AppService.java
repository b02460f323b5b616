/*
 * Declares the Retrofit endpoints of the merchant's service and builds one shared client for them.
 * Factory.getInstance creates a single AppService on first use, reading its base URL once from the
 * user_info preferences; setServiceUrl stores a new address and drops the instance, so the next
 * getInstance rebuilds with it. Every request passes HeaderInterceptor, which sets the current
 * token as the access_token header, then TokenInterceptor, which logs in again with saved
 * credentials when the reply reports an invalid token and resends the request once. Observable
 * methods send their request when subscribed; loginSync returns a Call so the interceptor can
 * block on it.
 */
package com.draletor.merchant.data.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draletor.merchant.App;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.data.remote.pojo.ChangePwd;
import com.draletor.merchant.data.remote.pojo.CleanWaterRecord;
import com.draletor.merchant.data.remote.pojo.CleanWaterSurvey;
import com.draletor.merchant.data.remote.pojo.GetMaintainerInfo;
import com.draletor.merchant.data.remote.pojo.GetMerchantIncomeRecord;
import com.draletor.merchant.data.remote.pojo.GetMerchantInfoWithBonus;
import com.draletor.merchant.data.remote.pojo.Login;
import com.draletor.merchant.data.remote.pojo.MerchantInfo;
import com.draletor.merchant.data.remote.pojo.NewLogin;
import com.draletor.merchant.data.remote.pojo.Record;
import com.draletor.merchant.data.remote.pojo.ResetPassword;
import com.draletor.merchant.data.remote.pojo.RuleDes;
import com.draletor.merchant.data.remote.pojo.SendCode;
import com.draletor.merchant.data.remote.pojo.UpdateInfo;
import com.draletor.merchant.data.remote.pojo.WasteRecord;
import com.draletor.merchant.data.remote.pojo.WasteSurvery;
import com.draletor.merchant.data.remote.pojo.WithdrawCash;
import com.draletor.merchant.data.remote.pojo.WithdrawStubList;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpEngine;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 提供app需要的所有web service 接口服务
 */
public interface AppService {

    @FormUrlEncoded
    @POST("app/common/sendCode")
    Observable<SendCode> sendCode(@Field("phone") String phone,
                                  @Field("type") String type);

    @FormUrlEncoded
    @POST("app/merchant/newLogin")
    Observable<NewLogin> newLogin(@Field("merchantUser") String userName, @Field("merchantPwd") String md5Plus);

    @FormUrlEncoded
    @POST("app/merchant/resetPassword")
    Observable<ResetPassword> resetPassword(@Field("merchantAccount") String user,
                                            @Field("newPassword") String newPwd,
                                            @Field("code") String code);

    @FormUrlEncoded
    @POST("app/merchant/changePwd")
    Observable<ChangePwd> changePwd(@Field("access_token") String token,
                                    @Field("oldPwd") String oldPwdMd5,
                                    @Field("newPwd") String newPwdMd5);

    @FormUrlEncoded
    @POST("app/common/getAppUpdateInfo")
    Observable<UpdateInfo> getAppUpdateInfo(@Field("appType") String appType);

    @FormUrlEncoded
    @POST("app/merchant/getMerchantInfo")
    Observable<MerchantInfo> getMerchantInfo(@Field("access_token") String accessToken);

    /**
     * Has no form fields, so the request carries no body parameters; the caller is identified only
     * by the access_token header that HeaderInterceptor adds.
     */
    @POST("app/merchant/getMerchantInfoWithBonus")
    Observable<GetMerchantInfoWithBonus> getMerchantInfoWithBonus();

    @FormUrlEncoded
    @POST("app/merchant/login")
    Observable<Login> login(@Field("merchantUser") String userName,
                            @Field("merchantPwd") String md5Pwd);

    /**
     * Uses the same path as login, but returns a Call so TokenInterceptor can execute it blocking
     * while it handles another request.
     */
    @FormUrlEncoded
    @POST("app/merchant/login")
    Call<Login> loginSync(@Field("merchantUser") String userName,
                          @Field("merchantPwd") String md5Pwd);

    /**
     * Like getMerchantInfoWithBonus, it has no token field and relies on the header from
     * HeaderInterceptor.
     */
    @FormUrlEncoded
    @POST("app/merchant/getMerchantIncomeRecord")
    Observable<GetMerchantIncomeRecord> getMerchantIncomeRecord(@Field("timestamp") String fetchTime);

    @FormUrlEncoded
    @POST("app/merchant/getGatherRecord")
    Observable<Record> getGatherRecord(@Field("access_token") String accessToken, @Field("timestamp") String timeStamp);

    /**
     * The int is form-encoded as decimal text, e.g. 50 is sent as cash=50.
     */
    @FormUrlEncoded
    @POST("app/merchant/withdrawCash")
    Observable<WithdrawCash> withdrawCash(@Field("access_token") String accessToken, @Field("cash") int cash);

    //获取所有小票
    @FormUrlEncoded
    @POST("app/merchant/getWithdrawStubList")
    Observable<WithdrawStubList> getWithdrawStubList(@Field("access_token") String accessToken, @Field("timestamp") String timeStamp);

    @FormUrlEncoded
    @POST("app/merchant/getMaintainerInfo")
    Observable<GetMaintainerInfo> getMaintainerInfo(@Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST("app/common/getRuleByType")
    Observable<RuleDes> getRuleByType(@Field("type") String type);

    /************* 清洗 ****************/
    @FormUrlEncoded
    @POST("app/merchant/getCleanWaterSurvey")
    Observable<CleanWaterSurvey> getCleanWaterSurvey(@Field("access_token")String accessToken);

    /**
     * The token goes both in the form body and as a header; a resend after token renewal replaces
     * only the header and keeps the form body as built.
     */
    @FormUrlEncoded
    @POST("app/merchant/getCleanWaterRecord")
    Observable<CleanWaterRecord> getCleanWaterRecord(@Field("access_token")String accessToken, @Field("timestamp")String timeStamp);



    /************* 回收 ****************/
    @FormUrlEncoded
    @POST("app/merchant/getWasteRecord")
    Observable<WasteRecord> getWasteRecord(@Field("access_token")String accessToken, @Field("timestamp")String timeStamp);

    @FormUrlEncoded
    @POST("app/merchant/getWasteSurvey")
    Observable<WasteSurvery> getWasteSurvey(@Field("access_token")String accessToken);


    /**
     * Builds and caches the single AppService; every access goes through the synchronized
     * getInstance.
     */
    class Factory {

        /**
         * Used only as the connect timeout in seconds; read and write timeouts keep OkHttp's
         * defaults.
         */
        public static final int TIME_OUT = 30;
        /**
         * Set each time an instance is built, so it holds the base URL of the current instance.
         */
        public static String SYL_SERVICE_BASE;

        /**
         * Null until the first getInstance and again after releaseService.
         */
        private static AppService sInstance;

        /**
         * Synchronized so two first callers cannot build two instances; the Context is used only
         * when building, and later calls ignore it.
         */
        public static synchronized AppService getInstance(Context context) {
            if (null == sInstance) {
                //只在首次创建服务时读取服务地址
                SYL_SERVICE_BASE = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("appServiceUrl", "");


                // The debug flag fixes the log level for the whole life of this instance.
                sInstance = create(context, SYL_SERVICE_BASE, App.isDebug());
            }

            return sInstance;
        }

        /**
         * Only clears the cache; code that still holds the old reference keeps using the old base
         * URL.
         */
        public static void releaseService(){
            sInstance = null;
        }

        /**
         * Stores the area's service address under the name getInstance reads, and drops the
         * current service so that the next getInstance uses the new address.
         */
        public static void setServiceUrl(Context context, String url) {
            // The address is written before the instance is released, so a getInstance that runs
            // after the release reads the new value rather than the old one.
            context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("appServiceUrl", url).commit();
            releaseService();
        }

        /**
         * Gson parses Date fields in the pattern with milliseconds and a literal Z; responses map
         * to the pojo types, and Observable return types come from the RxJava adapter.
         */
        private static AppService create(final Context context, String urlBase, boolean showNetworkLog) {

            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create();
            OkHttpClient okHttpClient = genericClient(context, showNetworkLog);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlBase)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
            return retrofit.create(AppService.class);
        }

        /**
         * Also shared with callers outside Factory; every client built here carries the header and
         * token interceptors.
         */
        public static OkHttpClient genericClient(Context context, boolean showNetworkLog) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // set your desired log level
            if (showNetworkLog) {
                Log.i("SYL", "network log level: body");
                // BODY logs request and response lines, headers and full bodies; NONE logs
                // nothing.
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                Log.i("SYL", "network log level: none");
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            // Application interceptors run in the order added: HeaderInterceptor sets the token
            // first, TokenInterceptor then sees that request, and logging sits innermost, so it
            // logs each attempt, including a resend.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor(context))
                    .addInterceptor(new TokenInterceptor(context))
                    .addInterceptor(logging)
                    .build();
            return httpClient;
        }

        /**
         * 为web service请求添加token
         */
        public static class HeaderInterceptor implements Interceptor {
            /**
             * Kept so the current token can be looked up through App on each request.
             */
            private Context mCtx;

            public HeaderInterceptor(Context context) {
                mCtx = context;
            }

            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read on every request, so a token stored after renewal is used from the next
                // request on.
                String token = App.get(mCtx).getCurrentToken();
                Response response;

                // With no token, the request goes on unchanged apart from being rebuilt.
                if (TextUtils.isEmpty(token)) {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    response = chain.proceed(builder.build());
                } else {
                    Request request = chain.request();
                    // Removing first leaves exactly one access_token header; addHeader alone would
                    // append a second.
                    request = request.newBuilder()
                            .removeHeader("access_token")
                            .addHeader("access_token", token)
                            .build();
                    response = chain.proceed(request);
                }
                return response;

            }
        }

        //token失效时自动重新登录并重发请求
        public static class TokenInterceptor implements Interceptor {
            /**
             * The body is always decoded as UTF-8, whatever charset the Content-Type names.
             */
            private static final Charset UTF8 = Charset.forName("UTF-8");

            private Context mCtx;

            public TokenInterceptor(Context context) {
                mCtx = context;
            }

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The request runs first; the token check applies to its reply.
                Response response = chain.proceed(request);

                // Replies with no body, such as HEAD or 204 responses, are returned untouched.
                if (HttpEngine.hasBody(response)) {
                    ResponseBody responseBody = response.body();
                    BufferedSource source = responseBody.source();
                    // Reads the whole body into the source's buffer.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    Charset charset = UTF8;
                    // Reading from a clone leaves the buffer intact, so the converter further up
                    // still reads the full body.
                    String bodyStr = buffer.clone().readString(charset);
                    // Matches this exact text with no spaces, whatever the HTTP status; a reply
                    // written as "errmsg": "invalid token" with a space does not match.
                    if (bodyStr.contains("\"errmsg\":\"invalid token\"")) {//token过期了
                        Log.e("SYL", "renew token");
                        //重新登录获取token

                        String user = Persistent.getInstance().userName;
                        String pws = Persistent.getInstance().encryptedPassword;

                        // Without a saved user name and password, the original reply is returned.
                        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pws)) {
                            // The login call goes through the same shared instance, so it passes
                            // these interceptors too.
                            Call<Login> call = Factory.getInstance(mCtx).loginSync(Persistent.getInstance().userName, Persistent.getInstance().encryptedPassword);
                            // Blocks the current call's thread; an IOException here leaves
                            // intercept and fails the original call.
                            retrofit2.Response<Login> loginResponse = call.execute();
                            Login body = loginResponse.body();

                            // Only errcode 0 counts as a successful login; otherwise the original
                            // reply is returned.
                            if (null != body && 0 == body.getErrcode()) {
                                String newToken = body.getResult().getAccessToken();
                                Persistent.getInstance().token = newToken;
                                // The new token is saved before the resend, so later requests use
                                // it as well.
                                Persistent.getInstance().persist();

                                request = request.newBuilder().removeHeader("access_token").header("access_token", newToken).build();
                                // The first reply is closed to release its connection before the
                                // request is sent again.
                                response.body().close();
                                // The request is resent only once; if this reply again reports an
                                // invalid token, it is returned as is.
                                response = chain.proceed(request);
                            }
                        }
                    }
                }
                // Returns either the original reply, whose body is still readable from the buffer,
                // or the reply to the resend.
                return response;
            }
        }
    }
}
