/*
 * Holds one decode outcome: a return value, a code type and its own copy of the first length bytes
 * of the data, logged when built.
 */
package com.hd.decoder;

import android.util.Log;

public class Result {
    private final static String TAG = "Decoder_Result";
    private int mRetVal = 0;
    private int mCodeType = 0;
    private int mLength = 0;
    private byte[] mData = null;

    public Result(byte[] data, int codeType, int length, int retVal) {
        Log.i(TAG,  "Result:retVal=" + retVal + ",codeType=" + codeType + ",length=" + length);
        mRetVal = retVal;
        mCodeType = codeType;
        mLength = length;
        mData = new byte[length];
        // data must hold at least length bytes or the copy throws. getData hands out this internal
        // array itself.
        for (int i = 0; i < length; i++) mData[i] = data[i];

    }

    public int getRetVal() {
        return mRetVal;
    }

    public int getCodeType() {
        return mCodeType;
    }

    public byte[] getData() {
        return mData;
    }

    public int getLength() {
        return mLength;
    }
}
