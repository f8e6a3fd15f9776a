/*
 * Robolectric tests of start-up. The first calls startApp and checks the preferences it stores,
 * then checks that late replies start no further activity. The second runs SplashRedirect with
 * is_connected set to false and expects the QR instructions screen as the only started activity.
 */
package com.quameza.isshue;

import com.quameza.isshue.Utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherStoresTheShopCachesThenOpensHomeOnce() throws Exception {
        startApp();
        assertEquals("https://api.example/shop_v3_api/", pref("base_url"));
        assertTrue(pref("PRODUCT_CATEGORY").contains("Men"));
        assertTrue(pref("SLIDER").contains("slider_info"));
        assertTrue(pref("Currency").contains("USD"));
        assertTrue(pref("default_currency").contains("USD"));
        assertEquals("en", pref("Language"));
        await("web settings", () -> !pref("ISSHUELOGO").equals("0"));
        Thread.sleep(300);
        // The 300 ms pause and this always-true await give late replies time to arrive before the
        // queue of started activities is checked to be empty.
        await("late replies", () -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNotEquals("0", pref("ISSHUELOGO"));
    }

    @Test
    public void redirectWithoutAShopLinkOpensOnlyTheQrInstructions() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).get();
        // With is_connected stored as false, the redirect must open no shop screen.
        Utils.saveToPrefs(app(), "shared_preference_main", "is_connected", "false");
        new SplashRedirect(splash).run();
        started(QrCodeInstructionActivity.class);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
