package com.hd.decoder;

/**
 * A point of a decoded barcode, as ResultMulti keeps its center and corners.
 */
public class Point {
    private int mX = 0;
    private int mY = 0;

    /**
     * Coordinates are stored exactly as given, with no range check.
     */
    public Point(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
