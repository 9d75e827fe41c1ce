package com.obmeto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeto.customComponents.LevelMapScrollView;

import java.util.ArrayList;
import java.util.Random;

public class LevelMapActivity extends Activity {
    LayoutInflater mInflater;
    RelativeLayout rlLevelBgd;
    LinearLayout llLevelsMapHolder;
    LevelMapScrollView svLevelMap;

    View levelItem;
    TextView txtLevel;
    RelativeLayout rlLevel;

    Random random;
    ArrayList<int[]> listOfLevelPositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_map);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        llLevelsMapHolder = (LinearLayout) findViewById(R.id.llLevelsMapHolder);
        svLevelMap = (LevelMapScrollView) findViewById(R.id.svLevelMap);

        // Needs mInflater and llLevelsMapHolder assigned first.
        bindLevelItems();
    }

    /**
     * Inflates ten level items labelled 1 to 10 and appends them in order. Each item is 300 px
     * wide and fills the height. Each item also draws a random vertical offset, which is recorded
     * in listOfRandomY.
     */
    void bindLevelItems() {
        random = new Random();
        ArrayList<Integer> listOfRandomY = new ArrayList<>();
        ArrayList<Integer> listOfRandomX = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            // With a null parent, the item's root layout params from XML are not applied.
            levelItem = mInflater.inflate(R.layout.level_map_item, null);
            txtLevel = (TextView) levelItem.findViewById(R.id.txtLevel);
            rlLevel = (RelativeLayout) levelItem.findViewById(R.id.rlLevel);

            txtLevel.setText("" + (i + 1));
            // The params are RelativeLayout.LayoutParams, matching the rlLevel view's own type.
            levelItem.findViewById(R.id.rlLevel).setLayoutParams(new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.MATCH_PARENT));

            llLevelsMapHolder.addView(levelItem, i);
            // The offset is a value from 0 to 399 inclusive.
            int randomY = random.nextInt(400);
            listOfRandomY.add(randomY);
            rlLevelBgd.setY(randomY);
        }
    }
}
