/*
 * Stand-in for androidx's LocalBroadcastManager: an in-process broadcast. Nothing in this app registers
 * a local receiver, so a sent Intent reaches no one and sendBroadcast answers false.
 */
package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastManager();
        }
        return sInstance;
    }

    public boolean sendBroadcast(Intent intent) {
        return false;
    }
}
