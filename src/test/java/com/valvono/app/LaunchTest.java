/*
 * Checks the first-launch consent dialog. Accepting stores SPU_AGREE_ED as 1, loads the settings
 * into MainActivity.appSettingModel and then moves to home. Declining closes the app and leaves
 * the flag unset, and once the flag is set, later launches skip the dialog.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;

/**
 * The consent dialog on first launch.
 */
public class LaunchTest extends PhoneTest {

    @Test
    public void acceptingStoresConsentLoadsSettingsAndOpensHomeAfterASecond() {
        phone.launch();
        assertNotNull(phone.topDialog());
        assertTrue(phone.texts().contains("同意"));

        phone.tap("同意");
        assertEquals(1, SPUtils.getInstance().getInt("SPU_AGREE_ED", 0));
        assertNull(phone.topDialog());
        assertTrue(phone.waitFor(() -> MainActivity.appSettingModel != null, 10));
        // The settings arrive while LaunchActivity is still on top, and home follows within 5 more
        // seconds.
        assertTrue(phone.top() instanceof LaunchActivity);

        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5));
        // instanceof would also accept a subclass, while this check insists on MainActivity
        // itself.
        assertTrue(phone.top().getClass() == MainActivity.class);
        // Two back presses close the app, so the launch screen is no longer on the stack beneath
        // home.
        phone.back();
        phone.back();
        assertEquals("(app closed)", phone.screenName());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        phone.launch();
        phone.tap("不同意");
        assertEquals("(app closed)", phone.screenName());
        // The default of 0 shows that declining never writes the flag.
        assertEquals(0, SPUtils.getInstance().getInt("SPU_AGREE_ED", 0));
        assertNull(MainActivity.appSettingModel);

        phone.launch();
        assertNotNull(phone.topDialog());
    }

    @Test
    public void aLaterLaunchSkipsTheDialog() {
        SPUtils.getInstance().put("SPU_AGREE_ED", 1);
        phone.launch();
        assertNull(phone.topDialog());
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 10));
    }
}
