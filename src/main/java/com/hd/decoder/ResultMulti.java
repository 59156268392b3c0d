/*
 * Holds one decoded item: its code type, a copied byte payload, a center point and up to four
 * points filled in afterwards through setPoint.
 */
package com.hd.decoder;

public class ResultMulti {
    private final static String TAG = "Decoder_ResultMulti";
    private int mCodeType = 0;
    private int mLength = 0;
    private byte[] mData = null;
    private Point Center = null;
    /**
     * Four slots that stay null until setPoint fills them. getPoints returns this array itself,
     * not a copy.
     */
    private Point Pt[] = new Point[4];

    public ResultMulti(byte[] data, int codeType, int length, int centerX, int centerY) {
        Center = new Point(centerX, centerY);
        mCodeType = codeType;
        mLength = length;
        mData = new byte[length];

        for (int i = 0; i < length; i++) mData[i] = data[i];
    }

    public int getCenterX() {
        return Center.getX();
    }

    public int getCenterY() {
        return Center.getY();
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

    public Point[] getPoints() {
        return Pt;
    }

    public void setPoint(int i, int x, int y) {
        // i must be 0 to 3, or the store throws ArrayIndexOutOfBoundsException.
        Pt[i] = new Point(x, y);
    }

}
