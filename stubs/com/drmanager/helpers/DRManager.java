/*
 * Replacement for the daily reward library (DRManager), which no registry serves. A reward is
 * available until it is collected, and again once the stored time of the next one has passed.
 * While a countdown runs, observers get a tick each second and a call at its end. Reminder
 * notifications are the device's: this replacement posts none.
 */
package com.drmanager.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import java.util.ArrayList;

public class DRManager {

    static final String PREFS_NAME = "daily_reward";
    static final String KEY_NEXT_REWARD_TIME = "next_reward_time";
    static final int NOTIFICATION_ID = 7001;

    private static DRManager instance;
    private final ArrayList<DRObserver> observers = new ArrayList<>();
    private CountDownTimer countDown;

    public static DRManager getInstance() {
        if (instance == null) {
            instance = new DRManager();
        }
        return instance;
    }

    private DRManager() {
    }

    /**
     * When the reward is not yet due and no countdown runs (as after a restart), the countdown to
     * it starts again.
     */
    public boolean isDailyRewardAvailable(Context context) {
        long millisLeft = prefs(context).getLong(KEY_NEXT_REWARD_TIME, 0) - System.currentTimeMillis();
        if (millisLeft > 0 && countDown == null) {
            startCountDown(millisLeft);
        }
        return millisLeft <= 0;
    }

    public void rewardCollected(Context context, long periodMillis) {
        prefs(context).edit().putLong(KEY_NEXT_REWARD_TIME, System.currentTimeMillis() + periodMillis).apply();
        startCountDown(periodMillis);
    }

    public void onResume(DRObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void onStop(DRObserver observer) {
        observers.remove(observer);
    }

    public void cancelCurrentNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private void startCountDown(long millis) {
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (DRObserver observer : new ArrayList<>(observers)) {
                    observer.onTimeTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                countDown = null;
                for (DRObserver observer : new ArrayList<>(observers)) {
                    observer.onTimeFinish();
                }
            }
        }.start();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
