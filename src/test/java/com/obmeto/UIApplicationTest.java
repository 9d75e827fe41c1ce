/*
 * Checks what start-up leaves behind (seeded progress, sound on, board geometry from the screen,
 * settings, three parsed levels, a loaded sound, a ready image loader), then that a second
 * onCreate keeps the stored values.
 */
package com.obmeto;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmeto.helpers.SoundManager;
import com.obmeto.models.FirstLevel;
import com.obmeto.parsers.LevelsParser;

import org.junit.Test;

import static org.junit.Assert.*;

public class UIApplicationTest extends AppTest {

    @Test
    public void startUp_seedsProgressOnce_setsBoardGeometry_andLoadsSettingsLevelsSounds() throws Exception {
        assertEquals(1, prefs.getInt(Constants.KEY_USER_MAX_LEVEL, 0));
        assertEquals(1, prefs.getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 0));
        assertEquals(5, prefs.getInt(Constants.KEY_USER_HINTS, 0));
        assertTrue(SoundManager.getInstance(app).isSoundOn());
        // Robolectric's default screen: 320 x 470 px at 160 dpi, under 6 inches.
        assertEquals(14, Constants.MAX_COLUMNS_NUM);
        // With integer division, 320 / 14 gives 22 px cells, then 470 / 22 gives 21 rows and 320 /
        // 22 gives 14 columns.
        assertEquals(320 / 14, Constants.CELL_SIZE);
        assertEquals(470 / Constants.CELL_SIZE, Constants.CURR_ROWS_NUM);
        assertEquals(320 / Constants.CELL_SIZE, Constants.CURR_COLS_NUM);
        assertEquals(2, Constants.BOARD_HEADER_HEIGHT_FACTOR);
        assertEquals("YES", com.obmeto.helpers.Constants.getInstance().getValue("customLevels"));
        assertEquals("FFD54F", com.obmeto.helpers.Constants.getInstance().getValue("hintCountColor"));
        assertEquals(3, LevelsParser.listOfLevels.size());
        assertTrue(LevelsParser.listOfLevels.get(0) instanceof FirstLevel);
        assertTrue(SoundManager.getInstance(app).isSoundLoaded(R.raw.click));
        assertTrue(ImageLoader.getInstance().isInited());

        // These differ from the seeded 1, 5 and sound on, so any second seeding would show up in
        // the asserts after onCreate.
        prefs.edit().putInt(Constants.KEY_USER_MAX_LEVEL, 7).putInt(Constants.KEY_USER_HINTS, 0)
                .putBoolean(Constants.KEY_SOUND, false).commit();
        app.onCreate();
        assertEquals(7, prefs.getInt(Constants.KEY_USER_MAX_LEVEL, 0));
        assertEquals(0, prefs.getInt(Constants.KEY_USER_HINTS, -1));
        assertFalse(SoundManager.getInstance(app).isSoundOn());
        // Polls up to 200 × 50 ms (10 s) until the level list holds 6, twice the 3 seen above,
        // then waits 200 ms more; nothing is asserted after.
        for (int i = 0; i < 200 && LevelsParser.listOfLevels.size() < 6; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
    }
}
