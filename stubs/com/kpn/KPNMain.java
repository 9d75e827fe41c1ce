/*
 * Stand-in for the push notification service (KPN), which no registry serves. Push messages come
 * from the service's servers, so start does nothing here.
 */
package com.kpn;

import android.app.Activity;

public enum KPNMain {
    INSTANCE;

    public void start(Activity activity) {
    }
}
