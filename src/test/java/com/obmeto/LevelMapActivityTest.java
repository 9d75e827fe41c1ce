/*
 * Drives LevelMapActivity, set up by AppTest: which level items show their number, what a click on
 * an open or a locked item starts, how the map refreshes when a result comes back, the sound
 * toggle, the start overlay on a second launch, and how bindLevelItems lays out its items. Each
 * test builds its own activity and moves the main looper with idle, so posted work and timers run
 * only where a test asks for them.
 */
package com.obmeto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmeto.helpers.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LevelMapActivityTest extends AppTest {

    @Test
    public void levelMap_opensUnlockedLevels_refusesLockedOnes_refreshesAfterPlay_andTogglesSound() {
        LevelMapActivity map = Robolectric.buildActivity(LevelMapActivity.class).setup().get();
        // Runs 2000 ms of work posted to the main looper during setup before the map's items are
        // read.
        idle(2000);
        ViewGroup levels = (ViewGroup) map.svLevelMap.getChildAt(0);
        // Item 0 shows its number and item 1 hides it; the same split shows below, when a click on
        // item 1 starts nothing.
        assertEquals(View.VISIBLE, levels.getChildAt(0).findViewById(R.id.txtLevel).getVisibility());
        assertEquals(View.INVISIBLE, levels.getChildAt(1).findViewById(R.id.txtLevel).getVisibility());
        // A scroll to x = 5000 leaves scrollX at 0, so the map is expected not to move sideways at
        // all.
        map.svLevelMap.scrollTo(5000, 0);
        assertEquals(0, map.svLevelMap.getScrollX());

        levels.getChildAt(1).performClick();
        // getNextStartedActivity returns null when no activity was started.
        assertNull(shadowOf(map).getNextStartedActivity());
        levels.getChildAt(0).performClick();
        // The open item starts PlayActivity for a result with START_GAME_REQUEST as its code, and
        // stores 1 as the last played level.
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(PlayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Constants.START_GAME_REQUEST, started.requestCode);
        assertEquals(1, prefs.getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 0));

        // The max level is raised before the result comes back, so even a cancelled result must
        // make the map read it again: item 1 now shows its number and item 2 still hides it.
        prefs.edit().putInt(Constants.KEY_USER_MAX_LEVEL, 2).commit();
        shadowOf(map).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, levels.getChildAt(1).findViewById(R.id.txtLevel).getVisibility());
        assertEquals(View.INVISIBLE, levels.getChildAt(2).findViewById(R.id.txtLevel).getVisibility());

        ImageView sound = map.findViewById(R.id.imgSound);
        // The icon starts as sound_on; one click turns sound off in the preference, in
        // SoundManager and in the icon.
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(prefs.getBoolean(Constants.KEY_SOUND, true));
        assertFalse(SoundManager.getInstance(app).isSoundOn());
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startOverlay_fromTheSecondLaunch_showsItsProgress_andGoesAfterItsTimer() {
        LevelMapActivity first = Robolectric.buildActivity(LevelMapActivity.class).setup().get();
        // The first launch shows no overlay with this tag; the second one, built in the same test,
        // shows it.
        assertNull(root(first).findViewWithTag("loading_manager_tag"));

        LevelMapActivity second = Robolectric.buildActivity(LevelMapActivity.class).setup().get();
        ViewGroup overlay = root(second).findViewWithTag("loading_manager_tag");
        // The overlay's second child is taken as its progress bar.
        ProgressBar progress = (ProgressBar) overlay.getChildAt(1);
        // After 3500 ms the bar is only part full; 4500 ms more, 8000 ms in all, and the overlay
        // is gone.
        idle(3500);
        assertTrue(progress.getProgress() > 0 && progress.getProgress() < progress.getMax());
        idle(4500);
        assertNull(root(second).findViewWithTag("loading_manager_tag"));
    }

    @Test
    public void bindLevelItems_addsItemsOneToTen_eachSetDownByUnder400px() {
        LevelMapActivity map = Robolectric.buildActivity(LevelMapActivity.class).setup().get();
        // A fresh LinearLayout replaces the holder, so bindLevelItems fills an empty one and the
        // count below holds only its own items.
        map.llLevelsMapHolder = new LinearLayout(map);
        map.bindLevelItems();
        assertEquals(10, map.llLevelsMapHolder.getChildCount());
        View tenth = map.llLevelsMapHolder.getChildAt(9);
        assertEquals("10", ((TextView) tenth.findViewById(R.id.txtLevel)).getText().toString());
        // The tenth item's y must lie in [0, 400) pixels.
        assertTrue(tenth.getY() >= 0 && tenth.getY() < 400);
    }

    /**
     * Returns the first child of the content frame, the activity's own layout root, where the
     * overlay is looked up by its tag.
     */
    static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
