/*
 * At process start, seeds missing preferences, sizes the board grid to the screen, and starts
 * background loading of settings, levels and sounds before configuring the image loader. The grid
 * sizing writes straight into the static fields of Constants, which later views such as BorderGrid
 * read. The static fields here act as shared app-wide state.
 */
package com.obmeto;

import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import com.obmeto.helpers.SoundManager;
import com.obmeto.helpers.UtilitiesManager;
import com.obmeto.parsers.LevelsParser;
import com.obmeto.parsers.SettingsParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UIApplication extends MultiDexApplication {
    public static boolean isRewardVideoStarted = false;
    /**
     * Replaced in init with one fifth of the screen width.
     */
    public static int stickeeSize = 300;
    public static Bitmap blurredBgdImage;
    public static boolean soundOn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // The stored sound flag, on by default, is applied before any sound can play.
        SoundManager.getInstance(UIApplication.this).setSoundState(UtilitiesManager.getInstance().getPref(this).getBoolean(Constants.KEY_SOUND, true));
        // A default of -1 marks a missing key, so only a first run writes the starting values:
        // level 1 as max and as last played, and INITIAL_NUM_OF_HINTS (5) hints; existing values
        // are left alone.
        if (UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_MAX_LEVEL, -1) == -1)
            UtilitiesManager.getInstance().getPref(this).edit().putInt(Constants.KEY_USER_MAX_LEVEL, 1).apply();
        if (UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, -1) == -1)
            UtilitiesManager.getInstance().getPref(this).edit().putInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1).apply();
        if (UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_HINTS, -1) == -1)
            UtilitiesManager.getInstance().getPref(this).edit().putInt(Constants.KEY_USER_HINTS, Constants.INITIAL_NUM_OF_HINTS).apply();
        // Dividing by 5f and rounding: a 1080 px width gives 216, and 1082 gives 216.4, rounded to
        // 216.
        stickeeSize = Math.round(UtilitiesManager.getInstance().getScreenWidth(this) / 5f);
        // Under 6 inches the board uses 14 columns with header factor 2; from 6 up to 9 it uses 20
        // with factor 3; from 9 up it uses 20 with factor 2. The cell size is the width divided by
        // the columns, with integer division, so 1080 / 14 gives 77.
        if (UtilitiesManager.getInstance().getScreenSizeInInches(this) < 6.0) {
            Constants.MAX_COLUMNS_NUM = 14;
            Constants.CELL_SIZE = UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()) / Constants.MAX_COLUMNS_NUM;
            Constants.BOARD_HEADER_HEIGHT_FACTOR = 2;
        }
        else if (UtilitiesManager.getInstance().getScreenSizeInInches(this) >= 6.0 && UtilitiesManager.getInstance().getScreenSizeInInches(this) < 9.0) {
            Constants.MAX_COLUMNS_NUM = 20;
            Constants.CELL_SIZE = UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()) / Constants.MAX_COLUMNS_NUM;
            Constants.BOARD_HEADER_HEIGHT_FACTOR = 3;
        }
        else {
            Constants.MAX_COLUMNS_NUM = 20;
            Constants.CELL_SIZE = UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()) / Constants.MAX_COLUMNS_NUM;
            Constants.BOARD_HEADER_HEIGHT_FACTOR = 2;
        }
        // Integer division leaves spare pixels unused: with a 77 px cell, a 1920 px height gives
        // 24 rows and a 1080 px width gives 14 columns.
        Constants.CURR_ROWS_NUM = UtilitiesManager.getInstance().getScreenHeight(getApplicationContext())/Constants.CELL_SIZE;
        Constants.CURR_COLS_NUM = UtilitiesManager.getInstance().getScreenWidth(getApplicationContext())/Constants.CELL_SIZE;

        // Settings, custom levels and sounds load off the main thread, so code that runs right
        // after startup may find them not yet ready. A settings failure is only printed (the
        // levels are then not read), and sounds still load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new SettingsParser(getApplicationContext()).loadSettings();
                    new LevelsParser().parseXML(getApplicationContext(), "levels.xml");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pool is initialised before the eight clips are queued, including popup_in,
                // popup_out and no_hints used elsewhere.
                SoundManager.getInstance(getApplicationContext()).init(5);
                SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.forward, R.raw.reward_ready, R.raw.collect_reward, R.raw.click, R.raw.no_hints, R.raw.use_hint, R.raw.popup_in, R.raw.popup_out);
            }
        }).start();

        setupImageLoader();
    }

    private void setupImageLoader() {
        // LIFO ordering runs the most recently queued load first, and only one size of each image
        // is kept in the memory cache.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(5)
               .denyCacheImageMultipleSizesInMemory()
               .tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());
    }
}
