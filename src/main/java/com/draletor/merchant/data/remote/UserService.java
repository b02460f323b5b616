/*
 * Declares the endpoints of a second service at a fixed base address, with a Factory that builds
 * one shared Retrofit instance for them. Its client has only a logging interceptor, so unlike
 * AppService it adds no access_token header and never renews a token; each call sends only its own
 * fields. Observable methods send their request when subscribed, while uploadFile returns a Call
 * that the caller must execute or enqueue itself, sending a multipart part named file.
 */
package com.draletor.merchant.data.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draletor.merchant.App;
import com.draletor.merchant.data.remote.pojo.CreateOrder;
import com.draletor.merchant.data.remote.pojo.GetArea;
import com.draletor.merchant.data.remote.pojo.GetDeviceInfos;
import com.draletor.merchant.data.remote.pojo.GetDevicesPrice;
import com.draletor.merchant.data.remote.pojo.Merchant;
import com.draletor.merchant.data.remote.pojo.Message;
import com.draletor.merchant.data.remote.pojo.Ping;
import com.draletor.merchant.data.remote.pojo.RegisterMerchant;
import com.draletor.merchant.data.remote.pojo.SendMessage;
import com.draletor.merchant.data.remote.pojo.UploadFile;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 提供基本的App web service接口定义
 *
 */
public interface UserService {

    /**
     * No parameters, so the POST carries no form body.
     */
    @POST("app/ping")
    Observable<Ping> ping();

    /**
     * All seven values are form-encoded strings under the keys shown.
     */
    @FormUrlEncoded
    @POST("app/message")
    Observable<Message> message(@Field("sysVersion") String sysVersion,
                                @Field("appType") String appType,
                                @Field("appVersion") String appVersion,
                                @Field("phoneType") String phoneType,
                                @Field("networkMode") String networkMode,
                                @Field("messageType") String messageType,
                                @Field("message") String message);

    @FormUrlEncoded
    @POST("app/getArea")
    Observable<GetArea> getArea(@Field("appType") String appType,
                                @Field("account") String mobilePhone);


    /**
     * Like ping, it sends a POST with no body fields.
     */
    @POST("app/getDeviceInfos")
    Observable<GetDeviceInfos> getDeviceInfos();

    /**
     * The int business type is sent as decimal text next to the string fields.
     */
    @FormUrlEncoded
    @POST("app/registerMerchant")
    Observable<RegisterMerchant> registerMerchant(@Field("merchantName") String name,
                                                  @Field("merchantContact") String contact,
                                                  @Field("merchantPhone") String phone,
                                                  @Field("merchantAddress") String address,
                                                  @Field("code") String code,
                                                  @Field("legalPerson") String legalPerson,
                                                  @Field("legalPersonPhone") String legalPersonPhone,
                                                  @Field("businessType") int businessType);

    @FormUrlEncoded
    @POST("app/sendMessage")
    Observable<SendMessage> sendMessage(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("app/getDevicesPrice")
    Observable<GetDevicesPrice> getDevicesPrice(@Field("devices") String devices);

    /**
     * The phone argument is sent under the form key id; the signature and contract URLs and the
     * device text go as plain strings.
     */
    @FormUrlEncoded
    @POST("app/createOrder")
    Observable<CreateOrder> createOrder(@Field("id") String phone,
                                        @Field("signature") String signatureUrl,
                                        @Field("contract") String contractUrl,
                                        @Field("devices") String devicesInfo);

    /**
     * Sends no fields and no token header, since this client has no header interceptor.
     */
    @POST("app/p/merchant")
    Observable<Merchant> merchant();


    //上传签名图片
    @Multipart
    @POST("app/uploadSign")
    Call<UploadFile> uploadFile(@Part("file") RequestBody fileBody);

    /**
     * Caches one UserService for the life of the process; unlike AppService's Factory, it has no
     * release method.
     */
    class Factory {

        public static final int TIME_OUT = 30;
        /**
         * Null until the first getInstance; it is never cleared afterwards.
         */
        private static UserService sInstance;
        //服务器的地址
        public static String URL_USER_SERVICE_BASE
                = "https://auth.service.example/user/";

        /**
         * Synchronized so concurrent first calls build only one instance; the public base URL is
         * read only here, so changing it after the first call has no effect.
         */
        public static synchronized UserService getInstance() {
            if (null == sInstance) {
                // The debug flag fixes the log level for as long as this instance lives.
                sInstance = create(URL_USER_SERVICE_BASE, App.isDebug());
            }

            return sInstance;
        }

        private static UserService create(String urlBase, boolean showNetworkLog) {

            // Gson parses Date fields in the pattern with milliseconds and a literal Z, the same
            // as AppService.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create();
            OkHttpClient okHttpClient = genericClient(showNetworkLog);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlBase)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
            return retrofit.create(UserService.class);
        }

        /**
         * Private and without token handling, unlike AppService's public genericClient.
         */
        private static OkHttpClient genericClient(boolean showNetworkLog) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // set your desired log level
            if (showNetworkLog) {
                Log.i("SYL", "network log level: body");
                // BODY logs full request and response bodies; NONE logs nothing.
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                Log.i("SYL", "network log level: none");
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            // Sets only the connect timeout, in seconds, and only the logging interceptor.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
            return httpClient;
        }
    }

}
