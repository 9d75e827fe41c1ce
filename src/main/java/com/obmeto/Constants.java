/*
 * Holds app-wide values shared through static fields: preference keys and file names, game tuning
 * numbers, and board sizing fields. MAX_COLUMNS_NUM, CELL_SIZE, BOARD_HEADER_HEIGHT_FACTOR,
 * CURR_ROWS_NUM and CURR_COLS_NUM are reassigned by UIApplication at startup from the screen size.
 */
package com.obmeto;

public class Constants {
    public static int MAX_COLUMNS_NUM = 14;
    public static int CURR_COLS_NUM;
    public static int CURR_ROWS_NUM;
    public static final String LOG_TAG = "block_puzzle_game_logic";
    public static String KEY_UNLIMITED_HINTS_UNLOCKED = "unlimited_hints_unlocked";
    public static String KEY_USER_MAX_LEVEL = "user_max_last_level";
    public static String KEY_USER_LAST_PLAYED_LEVEL = "user_last_level";
    public static String KEY_USER_HINTS = "user_hints";
    public static String KEY_FIRST_START = "first_start";
    public static String KEY_SOUND = "sound";
    public static final String START_TUTORIAL = "start_tutorial";
    public static final String HINTS_TUTORIAL = "hints_tutorial";
    public static final String SHARED_PREFS_NAME =  "block_puzzle_game_shared_prefs";
    public static final String SHARED_IMAGE_NAME = "sharable_block_puzzle.png";
    public static int START_GAME_REQUEST = 101;
    public static int WATCHED_VIDEO_HINTS = 2;
    public static int INITIAL_NUM_OF_HINTS = 5;
    public static int UNLIMITED_HINTS_LEVEL = 150;
    public static int CELL_SIZE = 30;
    /**
     * Starts at 60 from the initial cell size of 30, but UIApplication later overwrites it with 2
     * or 3.
     */
    public static int BOARD_HEADER_HEIGHT_FACTOR = CELL_SIZE * 2;
    public static int BANNER_HEIGHT = CELL_SIZE * 2;
    public static final int TICK_IN_MILLISEC = 1000;
    public static final int HOUR_IN_SECONDS = 3600;
    /**
     * 3 * 3600 * 1000 = 10,800,000 ms, that is three hours.
     */
    public static long DAILY_REWARD_PERIOD = 3 * HOUR_IN_SECONDS * TICK_IN_MILLISEC;
}
