/*
 * Wakes and brightens the screen for a push through one process-wide wake lock held in a static
 * field. acquireCpuWakeLock creates and acquires it unless one is already held, and releaseCpuLock
 * releases and clears it, so each acquire needs a later release. isScreenlocknow reports whether
 * the keyguard is showing.
 */
package kr.solvarix.bamupapp;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for a push. The lock is kept in a static field from acquireCpuWakeLock until
 * releaseCpuLock.
 */
public class PushWakeLock {
    private static PowerManager.WakeLock sCpuWakeLock;

    public static boolean isScreenlocknow(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    public static void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bamupapp:push");
        sCpuWakeLock.acquire();
    }

    public static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}
