/*
 * Runs the shop dialog opened from level 1 with no hints: collecting the daily reward, its
 * three-hour countdown, a video that cannot be shown, closing, reopening, and the reward coming
 * back after its full period.
 */
package com.obmeto;

import android.view.View;
import android.widget.TextView;

import com.drmanager.helpers.DRManager;
import com.obmeto.customComponents.ShopDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// DRManager reads the wall clock, which Robolectric moves with the looper only in code it instruments.
@Config(instrumentedPackages = "com.drmanager")
public class ShopDialogTest extends AppTest {

    @Test
    public void shop_dailyRewardGivesThreeHints_thenCountsDownThreeHours_videoUnavailable_close() {
        // With 0 hints, a click on the hints holder opens the shop instead of using a hint.
        prefs.edit().putInt(Constants.KEY_USER_HINTS, 0).commit();
        PlayActivity activity = play(1);
        activity.rlHintsHolder.performClick();
        ShopDialog shop = (ShopDialog) ShadowDialog.getLatestDialog();
        assertTrue(shop.isShowing());
        View dailyReward = shop.findViewById(R.id.llDailyReward);
        // The daily reward starts collectable.
        assertEquals(R.drawable.daily_award_collect, shadowOf(dailyReward.getBackground()).getCreatedFromResId());

        // Collecting adds 3 hints and gives the tile its countdown look.
        dailyReward.performClick();
        assertEquals(3, prefs.getInt(Constants.KEY_USER_HINTS, 0));
        assertEquals(R.drawable.daily_award_countdown, shadowOf(dailyReward.getBackground()).getCreatedFromResId());
        // One second later the timer reads 02:59:59, a second under three hours; a second click
        // adds nothing.
        idle(1000);
        TextView timer = shop.findViewById(R.id.txtDailyRewardTimer);
        assertEquals("02:59:59", timer.getText().toString());
        dailyReward.performClick();
        assertEquals(3, prefs.getInt(Constants.KEY_USER_HINTS, 0));

        // With no video loaded the first video item only shows the rewardVideoUnavailable toast.
        shop.findViewById(R.id.rlWatchVideo1).performClick();
        assertEquals(activity.getString(R.string.rewardVideoUnavailable), ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.btnClose).performClick();
        assertFalse(shop.isShowing());

        // A new dialog picks up the same countdown, one second further on.
        ShopDialog reopened = new ShopDialog(activity);
        reopened.show();
        idle(1000);
        timer = reopened.findViewById(R.id.txtDailyRewardTimer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("02:59:58", timer.getText().toString());

        // After DAILY_REWARD_PERIOD the reward can be collected again, the timer is hidden and the
        // collect look is back.
        idle(Constants.DAILY_REWARD_PERIOD);
        assertTrue(DRManager.getInstance().isDailyRewardAvailable(activity));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(R.drawable.daily_award_collect,
                shadowOf(reopened.findViewById(R.id.llDailyReward).getBackground()).getCreatedFromResId());
    }
}
