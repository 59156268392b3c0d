/*
 * Produces the RETURN code that Decoder_jni.query_activate_counts tests before its native call.
 * Below API level 23, it probes Wi-Fi state, the wlan0 interface and the device ID in that order
 * and reports the first probe that throws. On 23 and above, it asks Context.checkPermission
 * whether each of three permissions is granted to this process and stops at the first denial. In
 * both paths, a Wi-Fi radio that is off and not turning on yields EM_WIFI_IS_CLOSED. One shared
 * instance is obtained through the synchronized getInstance.
 */
package com.hd.decoder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.NetworkInterface;

public class check {
    private final static String TAG = "Decoder_check";
    public static check mCheck;
    private final static String[] PERMISSIONS =
        new String[]{
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET
        };
    /**
     * Indexes into PERMISSIONS; the switch in checkPermission relies on these matching the array
     * order.
     */
    private final static int CHECK_ACCESS_WIFI_STATE = 0;
    private final static int CHECK_READ_PHONE_STATE = 1;
    private final static int CHECK_ACCESS_INTERNET_STATE = 2;

    public static synchronized check getInstance() {
        if (mCheck == null) {
            mCheck = new check();
        }
        return mCheck;
    }

    private int getPhoneState(Context context) {
        try {
            TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The returned ID is discarded. Only whether the call throws, for example a
            // SecurityException without READ_PHONE_STATE or a null manager, decides the result.
            telephonyManager.getDeviceId();
        } catch (Exception e) {
            return RETURN.EM_READ_PHONE_STATE_FAILED;
        }

        return RETURN.EM_SUCCESS;
    }

    private int checkInterState() {
        try {
            // The lookup result is ignored, so a device without wlan0 (a null result) still
            // passes; only a thrown exception fails.
            NetworkInterface.getByName("wlan0");
        } catch (Exception e) {
            return RETURN.EM_ACCESS_INTERNET_STATE_FAILED;
        }

        return RETURN.EM_SUCCESS;
    }

    /**
     * Stops at the first failing probe, so a closed Wi-Fi reports -5 without the other two probes
     * being tried.
     */
    private int checkLowerM(Context context) {
        int iRet = getWifiState(context);
        if (iRet != RETURN.EM_SUCCESS) return iRet;

        iRet = checkInterState();
        if (iRet != RETURN.EM_SUCCESS) return iRet;

        iRet = getPhoneState(context);
        if (iRet != RETURN.EM_SUCCESS) return iRet;

        return RETURN.EM_SUCCESS;
    }

    public int checkPermission(Context mContext) {
        int iRet = RETURN.EM_FAILED;

        // Build.VERSION_CODES.M is API level 23, the first level with runtime permission grants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d(TAG, "lesser than 23, SDK_INT=" + Build.VERSION.SDK_INT);
            return checkLowerM(mContext);
        } else {
            Log.d(TAG, "greater than 23 or equal 23, SDK_INT=" + Build.VERSION.SDK_INT);
            // runtime permissions (API 23 and above)
            for (int i = 0; i < PERMISSIONS.length; i++) {
                // Example: if all three are granted but Wi-Fi is off, the first pass gets
                // EM_SUCCESS. getWifiState then returns -5, and the loop exits with it before
                // READ_PHONE_STATE is checked.
                if (checkUperM(mContext, PERMISSIONS[i])) {
                    iRet = RETURN.EM_SUCCESS;
                } else {
                    switch (i) {
                        case CHECK_ACCESS_WIFI_STATE:
                            iRet = RETURN.EM_ACCESS_WIFI_STATE_FAILED;
                            break;
                        case CHECK_ACCESS_INTERNET_STATE:
                            iRet = RETURN.EM_ACCESS_INTERNET_STATE_FAILED;
                            break;
                        case CHECK_READ_PHONE_STATE:
                            iRet = RETURN.EM_READ_PHONE_STATE_FAILED;
                            break;
                        default:
                            iRet = RETURN.EM_FAILED;
                            break;
                    }
                    return iRet;
                }

                // The radio check runs only after ACCESS_WIFI_STATE is confirmed granted, because
                // the WifiManager queries require it.
                if (PERMISSIONS[i].equals(Manifest.permission.ACCESS_WIFI_STATE)) {
                    iRet = getWifiState(mContext);
                    if (iRet != RETURN.EM_SUCCESS) return iRet;
                }
            }

            // PERMISSIONS is non-empty, so reaching here means every permission passed and iRet is
            // EM_SUCCESS, never the initial EM_FAILED.
            return iRet;
        }
    }

    @SuppressLint("NewApi")
    private boolean checkUperM(Context context, String strReques) {
        int permission = checkSelfPermission(context, strReques);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    private int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        // Checks against this process's pid and uid, returning PERMISSION_GRANTED or
        // PERMISSION_DENIED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Uses the application context for the Wi-Fi service. Any exception, including one from a null
     * manager, maps to EM_ACCESS_WIFI_STATE_FAILED.
     */
    private int getWifiState(Context context) {
        try {
            WifiManager wManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Wifi that is still turning on is not reported as closed.
            if ((!wManager.isWifiEnabled()) && (wManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING))
                return RETURN.EM_WIFI_IS_CLOSED;
        } catch (Exception e) {
            return RETURN.EM_ACCESS_WIFI_STATE_FAILED;
        }

        return RETURN.EM_SUCCESS;
    }
}
