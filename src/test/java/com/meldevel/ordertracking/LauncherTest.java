/*
 * Resolves the app's launcher entry through Robolectric's package manager and checks that exactly
 * one activity answers it and that it is LoginActivity. It then builds that activity through its
 * full lifecycle to prove the login form inflates.
 */
package com.meldevel.ordertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The manifest's launcher intent starts LoginActivity showing its form. */
    @Test
    public void launcherStartsLoginActivity() throws Exception {
        // Limiting the intent to this package leaves other packages' launcher activities out of
        // the query, so the count of one concerns this app alone.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.meldevel.ordertracking");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        // Building from the resolved name shows that the manifest entry loads as an Activity
        // subclass.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        assertNotNull(activity.findViewById(R.id.btnLogin));
        assertNotNull(activity.findViewById(R.id.txtUsername));
    }
}
