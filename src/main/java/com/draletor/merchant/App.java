/*
 * Sets up process-wide state at launch: onCreate chooses the user-service base URL, derives a
 * static debug flag from it, loads the Persistent singleton, logs the environment and starts the
 * feedback SDK. The order matters because initEnv and printVersion read the URL that initBaseUrl
 * may overwrite. Login data is held in memory, while the current token lives in the private
 * user_info preferences. Callers start push registration separately through initPushService.
 */
package com.draletor.merchant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.NewLogin;
import com.draletor.merchant.util.CommonUtils;

import java.util.Set;

public class App extends Application {
    public static final String TAG = "SYL";
    private static boolean sDebugFlag ;
    private NewLogin mToken;

    /**
     * Read by JPushReceiver to choose which activity a notification tap opens.
     */
    public boolean freshLogged = false;

    /**
     * Casts the application context, so this works only when this class is the manifest's
     * application class; otherwise a ClassCastException is thrown.
     */
    public static App get(Context context) {
        return (App) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initBaseUrl();

        initEnv();

        printVersion();

        initAliBaiChuan();
    }

    private void initBaseUrl() {
        // Debuggable builds always point at the auth host, and other builds keep the default that
        // UserService.Factory holds.
        if (CommonUtils.isDebuggable(this)) {
            UserService.Factory.URL_USER_SERVICE_BASE = "http://auth.merchant-app.example/user/";
        }
    }

    private void initEnv() {
        if (UserService.Factory.URL_USER_SERVICE_BASE.startsWith("http://auth")) {
            setDebugFlag(true);
        } else {
            setDebugFlag(false);
        }

        // The environment variable can only force debug mode on, never turn it off.
        if ("true".equals(System.getenv("SYL_DEBUG"))) {
            setDebugFlag(true);
        }

        // Loads the Persistent cache and records this Application, which Persistent.getInstance()
        // without arguments and persist() depend on.
        Persistent.getInstance(this);
    }

    private void printVersion() {
        // Only the tauth and vauth prefixes are named, so every other base, including the
        // debuggable auth one, is logged as production.
        if (UserService.Factory.URL_USER_SERVICE_BASE.startsWith("http://tauth")) {
            Log.i(TAG,"test environment");
        } else if (UserService.Factory.URL_USER_SERVICE_BASE.startsWith("http://vauth")) {
            Log.i(TAG,"v environment");
        } else {
            Log.i(TAG,"production environment");
        }
    }

    public static boolean isDebug() {
        return sDebugFlag;
    }

    private void setDebugFlag(boolean flag) {
        if (flag) {
            Log.d(TAG, "debug mode");
        } else {
            Log.d(TAG, "product mode");
        }
        sDebugFlag = flag;
    }

    private void initAliBaiChuan() {
        FeedbackAPI.initAnnoy(this, "YOUR_FEEDBACK_APP_KEY");
    }

    public void initPushService(final String alias) {
        Log.d(TAG, "Push service init");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }

        JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.d(App.TAG, "on Alias Callback: " + i + " " + s);
            }
        });
    }

    public NewLogin getLoginInfo(){
        return mToken;
    }

    public void setLoginInfo(NewLogin token){
        mToken = token;
    }


    public String  getCurrentToken (){
        SharedPreferences sp =  this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been stored.
        String token = sp.getString("currentToken","");
        return token;
    }

    public void  setCurrentToken (String token ){
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor   editor = sp.edit();
        editor.putString("currentToken",token);
        // commit writes synchronously, so the token is on disk before this method returns.
        editor.commit();
    }




}
