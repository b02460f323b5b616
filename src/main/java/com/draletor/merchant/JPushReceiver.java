/*
 * Receives JPush broadcasts and acts only on custom messages, turning each one into a system
 * notification; registration, notification and open events are only logged. Gson parses the
 * message's JSON payload into a JpushBean, whose title and msg fill the notification. Tapping the
 * notification opens ShopRouterActivity when App.freshLogged is set and MainActivity otherwise,
 * both with a redirect extra of oilRecord.
 */
package com.draletor.merchant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.draletor.merchant.data.local.pojo.JpushBean;
import com.draletor.merchant.ui.main.MainActivity;
import com.draletor.merchant.ui.main.ShopRouterActivity;
import com.draletor.merchant.util.CommonUtils;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = App.TAG;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " +  CommonUtils.printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            showNotification(context,bundle);


        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }








    //ACTION_MESSAGE_RECEIVED
    private void showNotification(Context context,Bundle bundle){

        Gson gson = new Gson() ;
        // The EXTRA_MESSAGE string is parsed as JSON for JpushBean. Its title becomes both the
        // ticker and the content title, and its msg becomes the body text.
        JpushBean jpushBean =gson.fromJson(bundle.getString(JPushInterface.EXTRA_MESSAGE),JpushBean.class);


        Notification notify ;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // DEFAULT_ALL applies the system default sound, vibration and lights, and the content
        // intent is built by getDefalutIntent from the current login state.
        mBuilder.setTicker(jpushBean.getTitle())
                .setContentTitle(jpushBean.getTitle())
                .setContentText(jpushBean.getMsg())
                .setContentIntent(getDefalutIntent(context,PendingIntent.FLAG_UPDATE_CURRENT ))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setColor(Color.parseColor("#007C5602"))
                .setSmallIcon(R.drawable.ic_notification_syl_default)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notify = mBuilder.build();
        // FLAG_AUTO_CANCEL removes the notification from the shade once the user taps it.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // The millisecond clock, truncated to int, serves as the id, so each message normally gets
        // its own notification instead of replacing the last one.
        final int notifyId = (int) System.currentTimeMillis();
        NotificationManager mNotificationManager = (NotificationManager)    context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifyId,notify);
    }

    private PendingIntent getDefalutIntent( Context context, int flags) {
        PendingIntent pendingIntent = null;
        if(App.get(context).freshLogged){
            Intent transferIntent = new Intent(context, ShopRouterActivity. class);
            // NEW_TASK lets the activity start from a receiver context outside any task, and
            // CLEAR_TOP brings an existing instance of the target forward and clears the
            // activities above it.
            transferIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            transferIntent.putExtra("redirect", "oilRecord");
            // The request code is a random integer from 0 to 99; for example, 0.537 gives 53. With
            // FLAG_UPDATE_CURRENT, a PendingIntent that shares that code and a matching intent has
            // its extras replaced instead of a new one being created.
            pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 100), transferIntent, flags);
        }else{
            Intent transferIntent = new Intent(context, MainActivity.class);
            transferIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            transferIntent.putExtra("redirect", "oilRecord");
            pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 100), transferIntent, flags);
        }
        return pendingIntent;
    }






}
