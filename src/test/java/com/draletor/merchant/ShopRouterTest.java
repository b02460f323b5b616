/*
 * Checks the shop router's two tabs, held as fragments tagged tab_personal and tab_more, and its
 * redirect extra. Switching is verified through fragment visibility after a short idle. A redirect
 * value of oilRecord starts the oil records screen on launch.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.main.MoreFragment;
import com.draletor.merchant.ui.main.OilRecordActivity;
import com.draletor.merchant.ui.main.PersonalFragment;
import com.draletor.merchant.ui.main.ShopRouterActivity;

import org.junit.Test;

public class ShopRouterTest extends AppTest {

    @Test
    public void showsPersonalFirstAndSwitchesToMore() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        ShopRouterActivity activity = launch(ShopRouterActivity.class);
        Fragment personal = activity.getSupportFragmentManager().findFragmentByTag("tab_personal");
        assertTrue(personal instanceof PersonalFragment);
        assertTrue(personal.isVisible());

        click(activity, R.id.button_tab_more);
        // The fragment switch is not applied within the click itself, so the looper is idled
        // before visibility is read.
        Backend.idleFor(100);
        Fragment more = activity.getSupportFragmentManager().findFragmentByTag("tab_more");
        assertTrue(more instanceof MoreFragment);
        assertTrue(more.isVisible());
        assertFalse(personal.isVisible());
        // The tab button's selected state follows the tab that is shown.
        assertTrue(activity.findViewById(R.id.button_tab_more).isSelected());

        click(activity, R.id.button_tab_personal);
        Backend.idleFor(100);
        assertTrue(personal.isVisible());
        assertFalse(more.isVisible());
    }

    @Test
    public void redirectToOilRecordOpensTheOilRecords() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        // The redirect extra alone triggers the start; no click is made before the intent is
        // checked.
        Intent intent = new Intent(app, ShopRouterActivity.class).putExtra("redirect", "oilRecord");
        ShopRouterActivity activity = launch(ShopRouterActivity.class, intent);
        assertEquals(OilRecordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
