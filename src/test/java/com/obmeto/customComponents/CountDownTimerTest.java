/*
 * Checks the app's own CountDownTimer from this package, not android.os, with the clock driven by
 * idle: a 3000 ms timer at 1000 ms intervals ticks three times and finishes once, and cancel
 * called inside onTick stops both the ticks and the finish.
 */
package com.obmeto.customComponents;

import com.obmeto.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class CountDownTimerTest extends AppTest {

    @Test
    public void ticksEachInterval_finishesAtTheEnd_andCancelFromOnTickStopsBoth() {
        final List<Long> ticks = new ArrayList<>();
        final List<String> finished = new ArrayList<>();
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished.add("first");
            }
        }.start();
        assertNotNull(timer);
        idle(3500);
        assertEquals(3, ticks.size());
        // The first tick reports the full 3000 ms, so it fires at start rather than after one
        // interval.
        assertEquals(3000L, (long) ticks.get(0));
        assertEquals(1, finished.size());

        ticks.clear();
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
                if (ticks.size() == 2) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                finished.add("cancelled");
            }
        }.start();
        idle(5000);
        assertEquals(2, ticks.size());
        // Still 1: the cancelled timer never reached onFinish, though idle ran well past its 3000
        // ms end.
        assertEquals(1, finished.size());
    }
}
