/*
 * Checks the launcher screen of the app: each drawer item's outgoing intent, the buttons that open
 * the hub or the store, and how it answers storage permission results. Drawer items are driven by
 * opening the drawer, firing the menu item, and letting the close finish before reading what the
 * screen started, so each check sees only the intent that item sent.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calsaro.mutevideomaker.videomute.Activity.MainActivity3;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.StoreLinks;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The share text below is expected to be this link with "&hl=en" added.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.calsaro.mutevideomaker.videomute";

    /** Opens the drawer, picks the item, and returns what it started once the drawer has closed. */
    private static Intent select(MainActivity3 home, int item) {
        // Both settle calls are needed: the open and close are animated, and the assertions read
        // the finished state.
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Taking the started intent here also empties the queue, so successive selects on one
        // screen each see only their own item.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void settle(DrawerLayout drawer) {
        // One second of fake time runs the drawer's scheduled animation steps; computeScroll then
        // moves the drag helper on, and the last idle runs anything that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsOpenTheStoreThePrivacyPageTheShareAndThePublisher() {
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        assertEquals(Uri.parse(STORE_PAGE), select(home, R.id.home).getData());
        assertEquals(Uri.parse(StoreLinks.logoutUrl), select(home, R.id.logout).getData());
        assertEquals(Uri.parse("market://search?q=pub:Calsaro"), select(home, R.id.trash).getData());

        // Robolectric records requestPermissions as a started intent with this action, so without
        // read access the settings item only asks for permission, with request code 5.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", select(home, R.id.settings).getAction());
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestCode);
        Device.grant("android.permission.READ_EXTERNAL_STORAGE");
        // With access granted the same item starts an intent that carries the share in
        // EXTRA_INTENT, the way a chooser wraps it.
        Intent share = select(home, R.id.settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_PAGE + "&hl=en", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buttonsOpenTheHubWhichMakesTheFoldersAndMoreAppsOrSayNoStore() {
        Device.hub();
        for (String folder : new String[]{"MuteVideo/music", "MuteVideo/ringtones", "Mute Video", "Trim Video", "Add Audio Video"}) {
            // Reaching the hub is enough to have all five folders under external storage.
            assertTrue(folder, new File(Environment.getExternalStorageDirectory(), folder).isDirectory());
        }

        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        home.findViewById(R.id.more).performClick();
        assertEquals(Uri.parse(StoreLinks.moreUrl), shadowOf(home).getNextStartedActivity().getData());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // installed app resolves, so the second tap takes the failure path and shows the toast.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.more).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStorageMakesTheFolderAndDenialClosesTheScreen() {
        String[] write = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        // Called directly, with no request made first; 0 is PERMISSION_GRANTED, and code 102 with
        // a grant creates MuteVideo.
        home.onRequestPermissionsResult(102, write, new int[]{0});
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MuteVideo").isDirectory());
        assertFalse(home.isFinishing());

        // -1 is PERMISSION_DENIED; for code 101 a denial both shows the toast and finishes the
        // screen.
        home.onRequestPermissionsResult(101, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{-1});
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
