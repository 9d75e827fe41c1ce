package com.obmeto.customComponents;

/**
 * A countdown whose start() returns this class, so a timer can be made, started and kept in one
 * expression. The timing is android.os.CountDownTimer's, held inside.
 */
public abstract class CountDownTimer {
    private final android.os.CountDownTimer timer;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        timer.start();
        return this;
    }

    /**
     * Can be called from onTick: no later tick or finish follows.
     */
    public final void cancel() {
        timer.cancel();
    }
}
