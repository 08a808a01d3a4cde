/*
 * Tests HookDetector's scan: an empty config gives result 0, and a config listing suspect names
 * turns on bits in the result mask. The test fakes each finding: an installed package, a
 * launchable app with a meta-data flag, and a text record in the bridge store. It then stores the
 * list of names in the config preferences and runs the scan again. The detailed info names the app
 * found through its launcher label.
 */
package com.selnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.datavisor.vangogh.bridge.crypto;
import com.datavisor.vangogh.bridge.storage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HookDetectorTest {

    @Test
    public void emptyConfigGivesZeroAndEachListedFindingSetsItsBit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HookDetector detector = HookDetector.getInstance(context);

        // Before any config is stored the scan finds nothing and reports result 0 with detail
        // "empty".
        JSONObject empty = detector.runDetection(true);
        assertEquals("0", empty.getString("result"));
        assertEquals("empty", empty.getString("detailedInfo"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.hooker";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(context.getPackageManager()).installPackage(installed);

        ResolveInfo launchable = new ResolveInfo();
        launchable.activityInfo = new ActivityInfo();
        launchable.activityInfo.name = "Main";
        launchable.activityInfo.packageName = "com.example.module";
        launchable.activityInfo.applicationInfo = new ApplicationInfo();
        launchable.activityInfo.applicationInfo.packageName = "com.example.module";
        launchable.activityInfo.applicationInfo.nonLocalizedLabel = "Hook Module";
        launchable.activityInfo.applicationInfo.metaData = new Bundle();
        // The meta-data flag and the Hook Module label mark this launchable app, and the label is
        // what appears in detailedInfo.
        launchable.activityInfo.applicationInfo.metaData.putBoolean(crypto.convert(""), true);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN, null), launchable);

        // Puts text naming libhooker.so into the bridge store, where the scan looks for listed
        // names.
        storage.globalPut(crypto.convert(""), "7f00-7f10 r-xp /data/app/libhooker.so");
        JSONArray listed = new JSONArray(List.of("com.example.hooker", "libhooker.so", "com.selnera"));
        // commit writes the preferences synchronously, so the next scan reads the list of names.
        context.getSharedPreferences(ConfigStore.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(crypto.convert(""), new JSONObject().put(crypto.convert(""), listed).toString()).commit();

        JSONObject found = detector.runDetection(true);

        // Findings are combined by OR: 1, 2, 32 and 64 give 99.
        assertEquals(String.valueOf(1 | 2 | 32 | 64), found.getString("result"));
        assertTrue(found.getString("detailedInfo").contains("Hook Module"));
    }
}
