/*
 * Checks that Persistent's fields come back after the singleton is dropped and rebuilt from the
 * cache. Also checks that ACache reads a missing key or an unparseable file as null. restart
 * clears the private sInstance field by reflection, so getInstance(app) has to load from storage.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.util.ACache;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Persistent's round trip through ACache. */
public class PersistentTest extends AppTest {

    private Persistent restart() throws Exception {
        Field instance = Persistent.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Persistent.getInstance(app);
    }

    @Test
    public void theWholeStateSurvivesARestart() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        // Fills the merchant settings that the restored merchant types are checked against.
        loadMerchantSettings();
        Persistent persistent = Persistent.getInstance();
        persistent.merchantInfo = AppService.Factory.getInstance(app).getMerchantInfoWithBonus().toBlocking().first();
        persistent.registerTimerTimestamp = 42L;
        // persist must run before restart, or the rebuilt instance would read the earlier state.
        persistent.persist();

        Persistent restored = restart();
        assertEquals(DEMO, restored.userName);
        assertEquals(persistent.token, restored.token);
        assertEquals(42L, restored.registerTimerTimestamp);
        assertEquals("川味小馆", restored.merchantInfo.getResult().getMerchantName());
        assertEquals(4, restored.merchant.getResult().getData().getMerchantType().size());

        // clear must also wipe the stored copy, since a restart afterwards finds no user name.
        restored.clear();
        assertNull(restart().userName);
    }

    @Test
    public void aMissingOrUnreadableCacheReadsAsNothing() throws Exception {
        ACache cache = ACache.get(app);
        assertNull(cache.getAsObject("nothing_here"));
        // put creates the key's file in the ACache folder of the cache directory. The file is then
        // overwritten with bytes that are not a serialized object.
        cache.put("broken", "text");
        File file = new File(new File(app.getCacheDir(), "ACache"), "broken");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not serialized".getBytes("UTF-8"));
        out.close();
        assertNull(cache.getAsObject("broken"));
    }
}
