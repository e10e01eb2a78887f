/*
 * Resolves the launcher activity from the manifest instead of naming it, then builds it through
 * create, start and resume. It checks the home screen's views, the storage permission request and
 * the ffmpeg binary. The test ends by printing a one-line summary, with the drawer's item count
 * read at run time rather than asserted.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import unnamed.FfmpegCommands;

/**
 * Starts the app as a launcher would: the MAIN / LAUNCHER activity the manifest names. This is
 * also the README's start command, which prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsHomeScreenAsksForStorageAndLoadsFfmpeg() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken, so the manifest is expected to have a single launcher entry
        // for this package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs the full start sequence, so the permission request and the ffmpeg install
        // have already happened before the checks below.
        AppCompatActivity home = (AppCompatActivity) Robolectric.buildActivity(launcherClass, launch).setup().get();

        // The title lives in the action bar's custom view; if no custom view is set, this chain
        // throws a NullPointerException.
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        assertNotNull(home.findViewById(R.id.gallery));
        assertNotNull(home.findViewById(R.id.mycreation));
        assertNotNull(home.findViewById(R.id.more));
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // The navigation view must be the drawer's second child, after the content.
        assertEquals(R.id.navigation_view, drawer.getChildAt(1).getId());
        // Write and read are asked in one request (102), so neither cancels the other.
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);
        // Both permissions are expected in this order, write first.
        assertEquals(List.of("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
                List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        File ffmpeg = new File(FfmpegCommands.getFfmpegPath(home));
        // The binary must be executable once setup returns, so the install has to finish during
        // start rather than later.
        assertTrue(ffmpeg.canExecute());
        System.out.println("Started " + launcherClass.getSimpleName() + ": title \"" + title.getText() + "\", drawer with "
                + ((NavigationView) drawer.getChildAt(1)).getMenu().size() + " items, buttons gallery / mycreation / more,"
                + " storage access asked, FFmpeg ready at " + ffmpeg.getCanonicalPath());
    }
}
