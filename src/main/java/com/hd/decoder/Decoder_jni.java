/*
 * Wraps a native decoder library behind one shared instance, whose public methods forward to
 * private native methods and turn a missing native symbol into an error code. Callers open the
 * decoder first with decoder_iOpen. A successful open sets the flag that decoder_iSetParameter,
 * decoder_iDecode, decoder_iGetDecoderVer and the Barcode1D, Barcode2D and BarcodeAll setters test
 * before reaching native code, and decoder_iClose clears it. query_activate_counts first runs
 * check.checkPermission and maps its RETURN codes to its own negative codes. The Barcode setters
 * replay native_decoder_iSetParameter over fixed ranges of type numbers with one value.
 */
package com.hd.decoder;

import android.content.Context;
import android.util.Log;

/**
 * Singleton wrapper over the native decoder library. Every public method returns -201 when its
 * native symbol cannot be bound, and methods guarded by the open flag return -202 (or null) before
 * decoder_iOpen has returned 0.
 */
public class Decoder_jni {
    private final static String TAG = "Decoder_jni";
    private final static String VER = "1.1.3.20220516";
    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static Decoder_jni mNativeMethod = null;
    /**
     * Set to 1 by a decoder_iOpen that returns 0, and cleared only by a decoder_iClose that
     * returns 0; it is not synchronized.
     */
    private int if_decoder_opened = 0;

    static {
        // If loading fails, the error is only logged and the class still initializes. Each later
        // native call then throws UnsatisfiedLinkError, which most wrappers here turn into -201 or
        // null.
        try {
            System.loadLibrary("decoder_jni");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "load jni.so failed");
        }
    }

    public static Decoder_jni getInstance() {
        if (mNativeMethod == null) mNativeMethod = new Decoder_jni();
        return mNativeMethod;
    }
    /************************************************
     **	pre decode functions
     ************************************************/
    private native int native_generate_license(Context mContext, String licenseFilePath, String ip, int port, String account, String password);

    /**
     * Forwards directly, with no open-flag or permission check. The native return value is passed
     * back unchanged, except for -201 on a missing symbol.
     */
    public int generate_license(Context mContext, String licenseFilePath, String ip, int port, String account, String password) {
        int iRet = 0;

        try {
            iRet = native_generate_license(mContext, licenseFilePath, ip, port, account, password);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for generate_license");
            iRet = -201;
        }

        return iRet;

    }

    private native int native_query_activate_counts(Context mContext, String ip, int port, String account, String password, int[] array_count);

    /**
     * Runs the permission and Wi-Fi checks before the native query. Each permission failure stops
     * here with a code from -20 to -24, but a switched-off Wi-Fi, mapped to -23, still lets the
     * native call run.
     */
    public int query_activate_counts(Context mContext, String ip, int port, String account, String password, int[] array_count) {
        Log.d(TAG, "query_activate_counts begin");
        // checkPermission picks its checks by SDK level and returns a RETURN code, 0 on success.
        int iRet = check.getInstance().checkPermission(mContext);
        if (iRet != RETURN.EM_SUCCESS) {
            // RETURN codes map as: -2 to -20, -4 to -21, -3 to -22 and -5 to -23. Anything else,
            // including EM_FAILED (-1), maps to -24.
            switch (iRet) {
                case RETURN.EM_WIFI_IS_CLOSED:
                    iRet = -23;
                    break;
                case RETURN.EM_ACCESS_WIFI_STATE_FAILED:
                    iRet = -20;
                    break;
                case RETURN.EM_READ_PHONE_STATE_FAILED:
                    iRet = -21;
                    break;
                case RETURN.EM_ACCESS_INTERNET_STATE_FAILED:
                    iRet = -22;
                    break;
                default:
                    iRet = -24;
                    break;
            }

            // Example: Wi-Fi disabled makes checkPermission return -5, mapped to -23. This test
            // lets it fall through, and the native result (or -201) then replaces -23, so this
            // method never returns -23.
            if (iRet != -23) {
                Log.e(TAG,  "checkPermission failed, ret=" + iRet);
                return iRet;
            }

        }

        try {
            // array_count is handed to the native method as given.
            iRet = native_query_activate_counts(mContext, ip, port, account, password, array_count);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for query_activate_counts");
            iRet = -201;
        }

        return iRet;
    }

    private native int native_get_feature(Context mContext, String filePath);

    /**
     * Like generate_license, this is not guarded by the open flag and returns the native result or
     * -201.
     */
    public int get_feature(Context mContext, String filePath) {
        int iRet = 0;

        try {
            iRet = native_get_feature(mContext, filePath);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for get_feature");
            iRet = -201;
        }

        return iRet;
    }



    /************************************************
     **	native functions
     ************************************************/
    private native int native_decoder_iOpen(Context mContext, String libPath, String licensePath);

    /**
     * Needs no prior open. The decoder is marked opened only when the native call returns 0.
     */
    public int decoder_iOpen(Context mContext, String libPath, String licensePath) {
        int iRet = 0;

        try {
            iRet = native_decoder_iOpen(mContext, libPath, licensePath);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iOpen");
            iRet = -201;
            // Returning here skips the flag update, so a missing symbol leaves the open flag as it
            // was.
            return iRet;
        }

        // A nonzero native result leaves the flag unchanged, so a failed reopen after a successful
        // open keeps the decoder marked open.
        if (iRet == 0)
            if_decoder_opened = 1;
        return iRet;
    }

    private native int native_decoder_iClose(int reserve);

    /**
     * Not guarded by the open flag, so this reaches native code even when decoder_iOpen never
     * succeeded.
     */
    public int decoder_iClose(int reserve) {
        Log.d(TAG, "decoder_iClose begin");
        int iRet = 0;

        try {
            iRet = native_decoder_iClose(reserve);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iClose");
            iRet = -201;
            return iRet;
        }

        // A nonzero close result keeps the flag set, so guarded methods keep reaching native code
        // afterwards.
        if (iRet == 0)
            if_decoder_opened = 0;

        return iRet;
    }

    private native int native_decoder_iSetParameter(int iClass, int iType, int iValue);

    /**
     * Returns -202 without calling native code until decoder_iOpen has returned 0.
     */
    public int decoder_iSetParameter(int iClass, int iType, int iValue) {
        if (if_decoder_opened == 0) {
            Log.e(TAG,  "not open, you need open first");
            return -202;
        }

        int iRet = 0;

        try {
            // Arguments pass through unchecked. The Barcode setters below call the same native
            // method with iClass 0x10001000.
            iRet = native_decoder_iSetParameter(iClass, iType, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
        }

        return iRet;
    }

    private native Result native_decoder_iDecode(byte[] imageData, int iWidth, int iHeight);

    /**
     * Returns null when the decoder is not open and when the native symbol is missing. Otherwise
     * it returns whatever the native call returns, so a null alone does not tell the cases apart.
     */
    public Result decoder_iDecode(byte[] imageData, int iWidth, int iHeight) {
        if (if_decoder_opened == 0) {
            Log.e(TAG,  "not open, you need open first");
            return null;
        }

        Result ret = null;

        try {
            // The Java side does not compare imageData.length with iWidth and iHeight; keeping
            // them consistent is up to the caller.
            ret = native_decoder_iDecode(imageData, iWidth, iHeight);
        } catch (UnsatisfiedLinkError e) {
            // Because the return type is Result, a missing symbol yields null here instead of
            // -201.
            Log.e(TAG,  "not native method found for decoder_iDecode");
            return null;
        }

        return ret;
    }

    private native int native_InitSceneChangeDetection(int gray_threshold, float move_factor);

    /**
     * Not guarded by the open flag; the native result is returned unchanged.
     */
    public int InitSceneChangeDetection(int gray_threshold, float move_factor) {
        Log.d(TAG, "InitSceneChangeDetection begin");

        return native_InitSceneChangeDetection(gray_threshold, move_factor);
    }

    private native int native_SceneChangeDetection(byte[] data, int width, int height);

    /**
     * As with decoding, data.length is not checked against width and height on the Java side.
     */
    public int SceneChangeDetection(byte[] data, int width, int height) {
        Log.d(TAG, "SceneChangeDetection begin");

        return native_SceneChangeDetection(data, width, height);
    }

    private native int native_UnInitSceneChangeDetection();

    /**
     * Not guarded by the open flag; the native result is returned unchanged.
     */
    public int UnInitSceneChangeDetection() {
        Log.d(TAG, "UnInitSceneChangeDetection begin");

        return native_UnInitSceneChangeDetection();
    }

    private native byte[] native_decoder_iGetDecoderVer();


    /**
     * Guarded by the open flag like decoder_iDecode. It returns null when the decoder is not open
     * or the symbol is missing.
     */
    public String decoder_iGetDecoderVer() {
        Log.d(TAG, "decoder_iGetDecoderVer begin");
        if (if_decoder_opened == 0) {
            Log.e(TAG,  "not open, you need open first");
            return null;
        }

        byte[] byteVer = null;

        try {
            byteVer = native_decoder_iGetDecoderVer();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for GetDecoderVer");
            return null;
        }

        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        return new String(byteVer);
    }


    /************************************************
     **	Java encapsulation functions
     ************************************************/
    public int decoder_iSetBarcode1D(int iValue) {
        // Applies iValue to iClass 0x10001000 for types 1 to 19 and 21 to 30, 29 native calls in
        // that order with type 20 skipped. Only a missing native symbol stops the sequence early
        // (-201). A nonzero result from one call does not stop it, and the method returns the
        // result of the last call, type 30.
        Log.d(TAG, "decoder_iSetBarcode1D begin");
        if (if_decoder_opened == 0) {
            Log.e(TAG,  "not open, you need open first");
            return -202;
        }

        int iRet = 0;

        try {
            // Each block below repeats this call with the next type number and the same
            // catch-and-return.
            iRet = native_decoder_iSetParameter(0x10001000, 1, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 2, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 3, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 4, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 5, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 6, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 7, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 8, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 9, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 10, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 11, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 12, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 13, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 14, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 15, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 16, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 17, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 18, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 19, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            // Type 20 is not set; the sequence resumes at 21.
            iRet = native_decoder_iSetParameter(0x10001000, 21, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 22, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 23, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 24, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 25, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 26, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 27, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 28, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 29, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 30, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        // Holds the type-30 result, since each earlier return value has been overwritten.
        return iRet;
    }


    public int decoder_iSetBarcode2D(int iValue) {
        // Same pattern as decoder_iSetBarcode1D for types 32 to 39, 41 and 42: ten calls with 40
        // skipped. It returns the type-42 result unless a symbol is missing.
        Log.d(TAG, "decoder_iSetBarcode2D begin");
        if (if_decoder_opened == 0) {
            Log.e(TAG,  "not open, you need open first");
            return -202;
        }

        int iRet = 0;

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 32, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 33, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 34, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 35, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 36, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 37, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 38, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 39, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            // Type 40 is not set; the sequence resumes at 41.
            iRet = native_decoder_iSetParameter(0x10001000, 41, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        try {
            iRet = native_decoder_iSetParameter(0x10001000, 42, iValue);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,  "not native method found for decoder_iSetParameter");
            iRet = -201;
            return iRet;
        }

        return iRet;
    }

    public int decoder_iSetBarcodeAll(int iValue) {
        // Runs the 1D group and then the 2D group with the same value, 39 native calls in all when
        // every symbol binds. The returned value is the one assigned by decoder_iSetBarcode2D.
        Log.d(TAG, "decoder_iSetBarcodeAll begin");
        if (if_decoder_opened == 0) {
            Log.e(TAG,  "not open, you need open first");
            return -202;
        }

        int iRet = 0;

        iRet = decoder_iSetBarcode1D(iValue);
        iRet = decoder_iSetBarcode2D(iValue);

        return iRet;
    }

}
