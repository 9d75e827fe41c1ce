package com.obmeto;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;


import com.obmeto.helpers.SoundManager;

public abstract class AppTest {

    /**
     * Waits for UIApplication's loading thread: settings, levels, then sounds.
     */
    static void awaitStartup() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !SoundManager.getInstance(app).isSoundLoaded(R.raw.popup_out); i++) {
            Thread.sleep(50);
        }
    }
}
