/*
 * Tests check.checkPermission against Robolectric permission and wifi state. With all three
 * permissions and wifi on it succeeds, and a missing permission gives the code of the first
 * missing one in the order ACCESS_WIFI_STATE, READ_PHONE_STATE, INTERNET. With all granted but
 * wifi off it gives the wifi-closed code.
 */
package com.hd.decoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class checkTest {
    private final Application application = RuntimeEnvironment.getApplication();

    private int checkWith(boolean wifiOn, String... granted) {
        // Denying all three first makes each call start from nothing granted, so only the
        // permissions passed in count.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        shadowOf(application).grantPermissions(granted);
        ((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
        return check.getInstance().checkPermission(application);
    }

    @Test
    public void allGrantedWithWifiOnSucceeds() {
        assertEquals(RETURN.EM_SUCCESS, checkWith(true, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET));
    }

    @Test
    public void firstMissingPermissionInArrayOrderGivesItsCode() {
        assertEquals(RETURN.EM_ACCESS_WIFI_STATE_FAILED, checkWith(true, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET));
        // INTERNET is missing too, yet READ_PHONE_STATE is reported, as it comes earlier.
        assertEquals(RETURN.EM_READ_PHONE_STATE_FAILED, checkWith(true, Manifest.permission.ACCESS_WIFI_STATE));
        assertEquals(RETURN.EM_ACCESS_INTERNET_STATE_FAILED, checkWith(true, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void wifiOffGivesWifiClosed() {
        // Full grants do not hide wifi state: with wifi off the result is still a failure.
        assertEquals(RETURN.EM_WIFI_IS_CLOSED, checkWith(false, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET));
    }
}
