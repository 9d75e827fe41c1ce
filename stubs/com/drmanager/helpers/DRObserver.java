/*
 * Replacement for the daily reward library's observer (DRManager), which no registry serves.
 */
package com.drmanager.helpers;

public interface DRObserver {

    void onTimeTick(long millisUntilFinished);

    void onTimeFinish();
}
