/*
 * Checks SoundManager against Robolectric's shadow of its private SoundPool: loaded sounds play
 * and loop, a play that names a sound not yet loaded fails, and nothing reaches the pool while
 * sound is off.
 */
package com.obmeto;

import android.media.SoundPool;

import com.obmeto.helpers.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SoundManagerTest extends AppTest {

    @Test
    public void loadedSoundsPlayAndLoop_unloadedOnesAreReported_andNothingPlaysWhileSoundIsOff() throws Exception {
        SoundManager sounds = SoundManager.getInstance(app);
        Field poolField = SoundManager.class.getDeclaredField("mSoundPool");
        poolField.setAccessible(true);
        // mSoundPool is read by reflection so its shadow can tell which resources were played.
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(sounds));

        assertTrue(sounds.playSounds(R.raw.click));
        assertTrue(pool.wasResourcePlayed(R.raw.click));
        assertTrue(sounds.playSoundsWithLoop(R.raw.forward));
        assertTrue(pool.wasResourcePlayed(R.raw.forward));
        assertTrue(sounds.pauseSounds(R.raw.forward));
        assertTrue(sounds.resumeSounds(R.raw.forward));
        assertTrue(sounds.stopSounds(R.raw.forward));

        // A call that names an unloaded sound returns false and shows a toast; once that sound is
        // loaded, it plays.
        assertFalse(sounds.playSounds(R.raw.puzzle_solved, R.raw.click));
        assertNotNull(ShadowToast.getLatestToast());
        sounds.loadSounds(R.raw.puzzle_solved);
        assertTrue(sounds.playSounds(R.raw.puzzle_solved));

        // With sound off the calls still return true, but nothing reaches the pool.
        pool.clearPlayed();
        sounds.setSoundState(false);
        assertTrue(sounds.playSounds(R.raw.click));
        assertTrue(sounds.playSoundsWithLoop(R.raw.forward));
        assertFalse(pool.wasResourcePlayed(R.raw.click));
        assertFalse(pool.wasResourcePlayed(R.raw.forward));
    }
}
