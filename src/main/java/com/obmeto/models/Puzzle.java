/*
 * Represents a puzzle piece as a grid of cells where 1 marks a filled cell, cropped to the
 * bounding box of its filled cells and drawn with a brick image chosen by skin. A constructor sets
 * the full grid, and resizePuzzle must run before drawPuzzle, inMe, recalculateMinMax or
 * printMatrix, since those read resizedFields and the bounds it sets. setXY and translate move the
 * stored position that inMe hit-tests against, while drawPuzzle takes its own coordinates. The
 * limit methods give the largest cell-aligned position that keeps the piece on screen.
 */
package com.obmeto.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obmeto.Constants;
import com.obmeto.helpers.UtilitiesManager;

public class Puzzle {
    /**
     * fields is the full grid as given; resizedFields is the cropped copy and stays null until
     * resizePuzzle runs.
     */
    public int[][] fields, resizedFields;
    /**
     * numRows and numColumns hold the full size until resizePuzzle replaces them with the cropped
     * size; the min and max values are column (X) and row (Y) bounds of the filled cells.
     */
    int numRows, numColumns, x, y, skin, minX, minY, maxX, maxY;
    Context context;
    Drawable drawable;
    Rect rect;
    boolean isBlinking = false, hinted = false;


    /**
     * Computed from numColumns, so after resizePuzzle this is the width of the cropped piece in
     * pixels.
     */
    public int getPuzzleWidth() {
        return getNumColumns() * Constants.CELL_SIZE;
    }

    public int getPuzzleHeight() {
        return getNumRows() * Constants.CELL_SIZE;
    }

    public int getPuzzleWidthCells() {
        return maxX - minX + 1;
    }

    public int getPuzzleHeightCells() {
        return maxY - minY + 1;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public Puzzle(Context context, int numRows, int numColumns, int[][] puzzleMatrix, int skin) {
        this(context, numRows, numColumns);
        // The given array is stored by reference rather than copied, and it replaces the zero grid
        // made by the other constructor.
        this.fields = puzzleMatrix;
        this.skin = skin;
    }

    public Puzzle(Context context, int numRows, int numColumns) {
        super();
        this.context = context;
        this.numRows = numRows;
        this.numColumns = numColumns;

        fields = new int[this.numRows][this.numColumns];
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                fields[i][j] = 0;
            }
        }
    }

    void init(int rows, int columns) {

    }


    public boolean isBlinking() {
        return isBlinking;
    }

    public void setBlinking(boolean blinking) {
        this.isBlinking = blinking;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public boolean isHinted() {
        return hinted;
    }

    public void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

    public int getNumRows() {
        return numRows;
    }

    public int getNumColumns() {
        return numColumns;
    }

    // Crops the fields to the bounding box of the filled cells
    public void resizePuzzle() {
        // The bounds are taken from fields using the full numRows and numColumns, so this must run
        // before those are overwritten below. For example, 1s at (row 0, col 1), (1,1) and (1,2)
        // in a 3×3 grid give minX 1, maxX 2, minY 0, maxY 1, which yields a 2×2 crop.
        calculateMinMax();

        int rows = maxY - minY + 1;
        int columns = maxX - minX + 1;
        // From here on the sizes describe the crop, so a second call would scan fields only within
        // that smaller size.
        numRows = rows;
        numColumns = columns;
        resizedFields = new int[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                resizedFields[i][j] = 0;
            }
        }

        int indexI = 0, indexJ;
        for (int i = minY; i <= maxY; i++) {
            indexJ = 0;
            for (int j = minX; j <= maxX; j++) {
                resizedFields[indexI][indexJ] = fields[i][j];
                indexJ++;
            }
            indexI++;
        }
    }


    public void calculateMinMax() {
        // Min starts at the grid size and max at 0, so the first filled cell sets both. With no
        // filled cell they stay crossed, for example minX 4 and maxX 0 for 4 columns, and
        // resizePuzzle then computes a negative size.
        maxX = maxY = 0;
        minX = numColumns;
        minY = numRows;
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                if (fields[i][j] == 1) {
                    if (j > maxX) maxX = j;
                    if (j < minX) minX = j;

                    if (i > maxY) maxY = i;
                    if (i < minY) minY = i;
                }
            }
        }
    }

    /**
     * Recomputes the bounds inside resizedFields, so it needs resizePuzzle first. Because the crop
     * touches every edge, the minimum row and column come out as 0.
     */
    public void recalculateMinMax() {
        maxX = maxY = 0;
        minX = minY = numRows;
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                if (resizedFields[i][j] == 1) {
                    if (j > maxX) maxX = j;
                    if (j < minX) minX = j;

                    if (i > maxY) maxY = i;
                    if (i < minY) minY = i;
                }
            }
        }
    }

    public boolean isPieceInterceptWith(int[] proposedPosition, Puzzle otherPuzzle) {
        return false;
    }

    public void drawPuzzle(Canvas c, int x, int y, boolean hints, boolean isHolded) {
        // Looks the image up by the resource name "brick" plus skin only once and caches it, so
        // the skin set at the first draw stays in use.
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("brick" + skin, "drawable", context.getPackageName()));
        }
        // Loops over the cropped size and places each filled cell at the given x,y plus its cell
        // offset.
        for (int i = 0; i < maxY - minY + 1; i++) {
            for (int j = 0; j < maxX - minX + 1; j++) {
                if (resizedFields[i][j] == 1) {
                    drawable.setBounds(new Rect(x + j * Constants.CELL_SIZE, y + i * Constants.CELL_SIZE, x + (j + 1) * Constants.CELL_SIZE, y + (i + 1) * Constants.CELL_SIZE));
                    if (hints) {
                        // save and restore keep the shift of half a cell right and one cell up,
                        // and the 5-degree tilt, from carrying over to later cells.
                        c.save();
                        c.translate(Constants.CELL_SIZE / 2, -Constants.CELL_SIZE);
                        c.rotate(5, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                        drawable.draw(c);
                        c.restore();
                    } else if (isHolded) {

                        // Requires the drawable to be a BitmapDrawable. The bitmap is scaled to
                        // one cell and drawn with Board's shared fade paint.
                        c.drawBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), Constants.CELL_SIZE, Constants.CELL_SIZE, false), x + j * Constants.CELL_SIZE, y + i * Constants.CELL_SIZE, Board.mFadePaint);
                        // The alpha is set after this cell is drawn, so it takes effect on the
                        // next draw. For example, a transformation alpha of 0.5 gives 127.
                        if (Board.mFadeOut.hasStarted() && !Board.mFadeOut.hasEnded()) {
                            Board.mFadeOut.getTransformation(System.currentTimeMillis(), Board.mTransformation);
                            float alpha = Board.mTransformation.getAlpha();
                            Board.mFadePaint.setAlpha((int) (255 * alpha));
                        } else {
                            Board.mFadePaint.setAlpha(255);
                        }
                    } else {
                        drawable.draw(c);
                    }
                }
            }
        }
    }

    /**
     * Tests against the stored x,y, not the coordinates passed to drawPuzzle. Cell edges are
     * inclusive, so a point on an edge shared by two filled cells returns true.
     */
    public boolean inMe(float X, float Y) {
        for (int i = 0; i < maxY - minY + 1; i++) {
            for (int j = 0; j < maxX - minX + 1; j++) {
                if (resizedFields[i][j] == 1) {
                    if (X >= x + Constants.CELL_SIZE * j && X <= (x + (j + 1) * Constants.CELL_SIZE)) {
                        if (Y >= y + Constants.CELL_SIZE * i && Y <= (y + (i + 1) * Constants.CELL_SIZE))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    public void setXY(int xCoordinate, int yCoordinate) {
        setX(xCoordinate);
        setY(yCoordinate);
    }


    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }


    public void translate(int xTrans, int yTrans) {
        setX(getX() + xTrans);
        setY(getY() + yTrans);
    }

    int getXLimitForPuzzle() {
        // Takes the screen width rounded down to a multiple of CELL_SIZE and subtracts the piece
        // width. For example, width 1080, CELL_SIZE 100 and 3 columns give 1000 − 300 = 700.
        return UtilitiesManager.getInstance().getScreenWidth(context) - (UtilitiesManager.getInstance().getScreenWidth(context) % Constants.CELL_SIZE) - Constants.CELL_SIZE * getNumColumns();
    }

    int getYLimitForPuzzle() {

        // Subtracts the banner, the header rows and the piece height, then drops the remainder.
        // For example, 1920 − 150 − 200 − 300 = 1270 becomes 1200. Java's % keeps the sign, so a
        // negative value rounds toward zero.
        int yLimitForPuzzle = UtilitiesManager.getInstance().getScreenHeight(context) - Board.getBannerHeight() - Constants.CELL_SIZE * Constants.BOARD_HEADER_HEIGHT_FACTOR - Constants.CELL_SIZE * getNumRows();
        if (yLimitForPuzzle % Constants.CELL_SIZE != 0) {
            yLimitForPuzzle -= yLimitForPuzzle % Constants.CELL_SIZE;

        }
        return yLimitForPuzzle;
    }

    void printMatrix() {
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                // Reads resizedFields with the current sizes, so this is only valid after
                // resizePuzzle; each cell goes out as its own log entry.
                Log.i(Constants.LOG_TAG, " " + resizedFields[i][j]);

            }
            Log.i(Constants.LOG_TAG, System.getProperty("line.separator"));
        }
    }
}
