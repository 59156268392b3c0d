/*
 * Status codes produced by check's permission and Wi-Fi probes: 0 for success, and a distinct
 * negative value for each failure kind.
 */
package com.hd.decoder;

public class RETURN
{
    public final static int EM_SUCCESS = 0;
    public final static int EM_FAILED = -1;
    public final static int EM_ACCESS_WIFI_STATE_FAILED = -2;
    public final static int EM_ACCESS_INTERNET_STATE_FAILED = -3;
    public final static int EM_READ_PHONE_STATE_FAILED = -4;
    public final static int EM_WIFI_IS_CLOSED = -5;
}
