/*
 * A layout with the bg drawable as background that paints a grid over it. Lines are spaced
 * CELL_SIZE apart, and their counts come from the sizing values that UIApplication writes into
 * com.obmeto.Constants.
 */
package com.obmeto.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obmeto.R;
import com.obmeto.helpers.Constants;
import com.obmeto.helpers.UtilitiesManager;

public class BorderGrid extends RelativeLayout {
    public BorderGrid(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg);
    }

    public BorderGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg);
    }

    //Draw the lines
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint is built on each draw, with its colour read from settings each time.
        Paint borderGridPaint = new Paint();

        // The colour comes from helpers.Constants, not the com.obmeto class used below.
        borderGridPaint.setColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("gridLinesColor")));
        borderGridPaint.setStrokeWidth(2);

        //Draw the vertical lines
        for (int currLine = 1; currLine <= com.obmeto.Constants.MAX_COLUMNS_NUM; currLine++){
            canvas.drawLine(com.obmeto.Constants.CELL_SIZE*(currLine),0f,com.obmeto.Constants.CELL_SIZE*(currLine),(float) getHeight(), borderGridPaint);
        }

        //Draw the horizontal lines
        for (int currLine = 1; currLine <= com.obmeto.Constants.CURR_ROWS_NUM; currLine++){
            canvas.drawLine(0f, com.obmeto.Constants.CELL_SIZE*(currLine), (float) getWidth(), com.obmeto.Constants.CELL_SIZE*(currLine), borderGridPaint);
        }
    }
}
