package com.obmeto.models;

/**
 * A pair of ints: a cell (row, column) or a pixel position (x, y), as the caller uses it.
 */
public class Coordinate {
    int x, y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
