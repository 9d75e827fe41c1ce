/*
 * Shows the level map and routes taps on it: an unlocked level is saved as the last played one and
 * PlayActivity is started for a result, while a locked one only plays a sound. When play returns,
 * the map is refreshed from the same preferences. The screen also carries a sound toggle and may
 * show a start interstitial on creation.
 */
package com.obmeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeto.customComponents.LevelMapScrollView;
import com.obmeto.helpers.FireInterstitalOnStartHelper;
import com.obmeto.helpers.LoadingManager;
import com.obmeto.helpers.SoundManager;
import com.obmeto.helpers.UtilitiesManager;

import java.util.ArrayList;
import java.util.Random;

public class LevelMapActivity extends Activity implements LevelMapScrollView.IOnLevelItemClicked {
    LayoutInflater mInflater;
    RelativeLayout rlLevelBgd;
    LinearLayout llLevelsMapHolder;
    LevelMapScrollView svLevelMap;
    ImageView imgSound;

    /**
     * Hold the item last inflated by bindLevelItems and are overwritten on each loop pass.
     */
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

        // Items up to the stored max level (0-based here) are unlocked. The map binds its items
        // itself once it is laid out, and reports taps on them to the two methods below.
        svLevelMap.setMaxSolvedLevel(UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_MAX_LEVEL, 1) - 1);
        svLevelMap.setup(this);

        imgSound = (ImageView) findViewById(R.id.imgSound);
        // The icon follows the stored sound flag, which is on when no value has been saved yet.
        imgSound.setImageResource(UtilitiesManager.getInstance().getPref(this).getBoolean(Constants.KEY_SOUND, true) ? R.drawable.sound_on : R.drawable.sound_off);
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is passed along with the activity to the shared sound toggle.
                UtilitiesManager.handleSoundsState(LevelMapActivity.this, imgSound);
            }
        });

        // The start overlay shows from the second launch on, as showStartInterstitialOnFirstLunch says.
        FireInterstitalOnStartHelper.getInstance().onActivityCreate(this, null);
        if (FireInterstitalOnStartHelper.getInstance().checkForFireStartInterstitial(this, getString(R.string.showStartInterstitialOnFirstLunch))) {
            LoadingManager.getInstance().onCreate(this, getString(R.string.cms_appStart));
        }
    }

    @Override
    public void onUnlockedLevelItemClicked(int levelNumber) {
        // The tapped number is saved under the last-played key before the game starts, and
        // onActivityResult reads that same key back.
        UtilitiesManager.getInstance().getPref(this).edit().putInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, levelNumber).apply();
        // START_GAME_REQUEST (101) is the code that onActivityResult matches to refresh the map.
        startActivityForResult(new Intent(this, PlayActivity.class), Constants.START_GAME_REQUEST);
        // The transition animation is applied right after the start call.
        UtilitiesManager.startActivityAnimation(this);
    }

    @Override
    public void onLockedLevelItemClicked() {
        // A locked tap gives only this sound and no navigation.
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.no_hints);
    }

    /**
     * Back from play, the map shows the levels solved there and scrolls to the last one played.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.START_GAME_REQUEST) {
            // Preferences store 1-based levels, so a stored max of 5 becomes map index 4, and the
            // default of 1 becomes index 0.
            svLevelMap.refreshLevelStates(UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1) - 1,
                    UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_MAX_LEVEL, 1) - 1);
        }
    }

    /**
     * Inflates ten level items labelled 1 to 10, each 300 px wide and as tall as its parent, adds
     * them to the holder in order and shifts each down by its own random offset.
     */
    void bindLevelItems() {
        random = new Random();
        ArrayList<Integer> listOfRandomY = new ArrayList<>();
        ArrayList<Integer> listOfRandomX = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            levelItem = mInflater.inflate(R.layout.level_map_item, null);
            txtLevel = (TextView) levelItem.findViewById(R.id.txtLevel);
            rlLevel = (RelativeLayout) levelItem.findViewById(R.id.rlLevel);

            // The label is i + 1, so the first item, i = 0, shows "1".
            txtLevel.setText("" + (i + 1));
            levelItem.findViewById(R.id.rlLevel).setLayoutParams(new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.MATCH_PARENT));

            // Inserting at index i keeps the items in label order.
            llLevelsMapHolder.addView(levelItem, i);
            // nextInt(400) yields 0 to 399 inclusive, so the vertical offset never reaches 400 px.
            int randomY = random.nextInt(400);
            listOfRandomY.add(randomY);
            rlLevel.setY(randomY);
        }
    }
}
