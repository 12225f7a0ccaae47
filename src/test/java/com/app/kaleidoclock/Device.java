/*
 * Launches MainActivity from the package's launcher intent on a Robolectric device made to report
 * OpenGL ES 2.0, then casts its content fragment to the settings fragment, so every test starts
 * the app the same way.
 */
package com.app.kaleidoclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's part: a phone that reports OpenGL ES 2.0, where the launcher starts MainActivity. */
final class Device {
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The major version sits in the upper 16 bits and the minor in the lower, so 0x20000 is
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static ClockSettingsFragment fragment(MainActivity activity) {
        return (ClockSettingsFragment) activity.contentFragment;
    }
}
