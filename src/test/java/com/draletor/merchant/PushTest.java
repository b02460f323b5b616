/*
 * Sends a JPush custom-message broadcast into the app and checks the notification it posts, and
 * where that notification leads depending on login state. push builds the broadcast with the app's
 * package as category and a JSON body. It idles briefly and asserts that exactly one notification
 * exists before returning it.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draletor.merchant.ui.main.MainActivity;
import com.draletor.merchant.ui.main.ShopRouterActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTest {

    private Notification push() {
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"title\":\"收油完成\",\"msg\":\"本次收油8.00公斤\"}");
        app.sendBroadcast(message);
        // Idling gives the broadcast handling time to post the notification before the manager is
        // queried.
        Backend.idleFor(50);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is required, so a handler that posted twice or not at all fails
        // here rather than in the caller.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aCustomMessageOpensTheMainScreenWhenLoggedIn() {
        // freshLogged picks the target. Set to true, the tap routes to the shop router with a
        // redirect to the oil records; left unset in the second test, it routes to the login
        // screen.
        app.freshLogged = true;
        Notification notification = push();
        assertEquals("收油完成", shadowOf(notification).getContentTitle().toString());
        assertEquals("本次收油8.00公斤", shadowOf(notification).getContentText().toString());
        // The pending intent's saved intent is what a tap on the notification would start.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ShopRouterActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("oilRecord", target.getStringExtra("redirect"));
    }

    @Test
    public void aCustomMessageOpensTheLoginWhenLoggedOut() {
        Notification notification = push();
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }
}
