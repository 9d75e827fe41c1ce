/*
 * Checks three helpers: the timer text from UtilitiesManager, the start-interstitial decision of
 * FireInterstitalOnStartHelper, which depends on how many activity creates it has seen and on a
 * flag string, and the lookup of drawable ids by name prefix.
 */
package com.obmeto.helpers;

import android.widget.TextView;

import com.obmeto.AppTest;
import com.obmeto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

public class HelpersTest extends AppTest {

    @Test
    public void displayTimer_showsHHMMSS_orMMSS_switchingToHoursAndMinutesFromAnHour() {
        TextView timer = new TextView(app);
        // 90,000,000 ms is 25 hours, and the text shows 25, so hours are not wrapped at 24.
        UtilitiesManager.displayTimer(90_000_000L, timer, true);
        assertEquals("25:00:00", timer.getText().toString());
        // 3,725,000 ms is 3725 s, that is 1 h 2 min 5 s.
        UtilitiesManager.displayTimer(3_725_000L, timer, true);
        assertEquals("01:02:05", timer.getText().toString());
        UtilitiesManager.displayTimer(125_000L, timer, false);
        assertEquals("02:05", timer.getText().toString());
        // With false, the same 1 h 2 min 5 s shows hours and minutes and drops the 5 s, while 125
        // s above stayed minutes and seconds.
        UtilitiesManager.displayTimer(3_725_000L, timer, false);
        assertEquals("01:02", timer.getText().toString());
    }

    @Test
    public void startInterstitial_firesOnYes_fromTheSecondCreateOtherwise_andOnAMissingFlag() {
        FireInterstitalOnStartHelper helper = FireInterstitalOnStartHelper.getInstance();
        helper.onActivityCreate(app, null);
        assertFalse(helper.checkForFireStartInterstitial(app, "NO"));
        assertTrue(helper.checkForFireStartInterstitial(app, "yes"));
        // From the second create, even "NO" fires, and no toast has been shown so far.
        helper.onActivityCreate(app, null);
        assertTrue(helper.checkForFireStartInterstitial(app, "NO"));
        assertNull(ShadowToast.getLatestToast());
        // An empty flag fires too, and it is the first call in this test to show a toast.
        assertTrue(helper.checkForFireStartInterstitial(app, ""));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void resourcesWithAPrefix_areTheDrawablesWhoseNamesStartWithIt() {
        Integer[] sounds = UtilitiesManager.getInstance().getListOfResourcesWithPrefix("sound_", app);
        // Compared as sets, so the order of the ids does not matter, but exactly the two sound_
        // drawables must come back.
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.sound_on, R.drawable.sound_off)), new HashSet<>(Arrays.asList(sounds)));
    }
}
