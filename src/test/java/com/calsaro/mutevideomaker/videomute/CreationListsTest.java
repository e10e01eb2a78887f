/*
 * Robolectric tests for the three list screens, each reached from every screen whose my-creation
 * button opens it, against a fake MediaStore from Device. Each case adds rows for the screen's
 * folder, for another folder and for a file that does not exist. It then checks that only the
 * folder's present files show, newest first, and what a tap starts. A second test checks the
 * empty-list toast that all screens share.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsaro.mutevideomaker.videomute.Activity.AddAudiotovdActivity;
import com.calsaro.mutevideomaker.videomute.Activity.AddadvidMyConvertedVideosActivity;
import com.calsaro.mutevideomaker.videomute.Activity.MainActivity3;
import com.calsaro.mutevideomaker.videomute.Activity.MuteStartActivity;
import com.calsaro.mutevideomaker.videomute.Activity.MyConvertedVideosActivity;
import com.calsaro.mutevideomaker.videomute.Activity.TrimMyConvertedVideosActivity;
import com.calsaro.mutevideomaker.videomute.Activity.VideoTrimstartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationListsTest {
    /**
     * Root of the test's external storage, under which every folder is made.
     */
    private static final File STORAGE = Environment.getExternalStorageDirectory();

    /** Each list screen, the screen whose my-creation button opens it, and the folder it lists. */
    private static final Object[][] SCREENS = {
            {MyConvertedVideosActivity.class, MainActivity3.class, R.id.mycreation, "Mute Video"},
            {MyConvertedVideosActivity.class, MuteStartActivity.class, R.id.mutemycreation, "Mute Video"},
            {AddadvidMyConvertedVideosActivity.class, AddAudiotovdActivity.class, R.id.mutemycreation, "Add Audio Video"},
            {TrimMyConvertedVideosActivity.class, VideoTrimstartActivity.class, R.id.mutemycreation, "Trim Video"},
    };

    /**
     * Creates an empty file, making its parent folders first.
     */
    private static File touch(String folder, String name) throws Exception {
        File file = new File(new File(STORAGE, folder), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static Activity open(Object[] screen) {
        Activity from = Robolectric.buildActivity((Class<? extends Activity>) screen[1]).setup().get();
        from.findViewById((Integer) screen[2]).performClick();
        return Device.next(from, (Class<? extends Activity>) screen[0]);
    }

    @Test
    public void eachListShowsItsFolderVideosThatExistNewestFirstAndPlaysATappedOne() throws Exception {
        // Both permissions are granted so the opening screens do not stop to ask.
        Device.grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Device.MediaStoreProvider mediaStore = Device.MediaStoreProvider.install();
        for (Object[] screen : SCREENS) {
            String folder = (String) screen[3];
            // Rows are cleared per screen so that one screen's rows never reach the next.
            mediaStore.rows.clear();
            mediaStore.add(touch(folder, "old.mp4"));
            // This row lies outside the folder and checks the path filter.
            mediaStore.add(touch("Elsewhere", "other.mp4"));
            // This row has no file on disk and checks the existence filter.
            mediaStore.add(new File(new File(STORAGE, folder), "deleted.mp4"));
            File newest = touch(folder, "new.mp4");
            // Added last, so under the screens' newest-first order it is expected at position 0.
            mediaStore.add(newest);

            // The second visit catches duplicates: MyConvertedVideosActivity's static list would
            // count 4 unless onCreate cleared it.
            for (int visit = 0; visit < 2; visit++) {
                Activity list = open(screen);
                GridView grid = list.findViewById(R.id.listview);
                ListAdapter adapter = grid.getAdapter();
                // The folder name is the assertion message, which identifies the failing screen.
                assertEquals(folder, 2, adapter.getCount());
                View first = adapter.getView(0, null, grid);
                assertEquals("new.mp4", ((TextView) first.findViewById(R.id.video_name)).getText().toString());
                assertEquals("old.mp4", ((TextView) adapter.getView(1, null, grid).findViewById(R.id.video_name)).getText().toString());

                first.performClick();
                Intent play = shadowOf(list).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, play.getAction());
                // The data uri is the raw file path, matching what playVideo sets.
                assertEquals(Uri.parse(newest.getPath()), play.getData());
                assertEquals("video/mp4", play.getType());
                assertEquals(newest.getPath(), play.getStringExtra("VideoPath"));
                assertEquals("0", play.getStringExtra("position"));
                assertEquals("1", play.getStringExtra("isfrommain"));
            }
        }
    }

    @Test
    public void eachListSaysSoWhenNothingWasMade() {
        // With no rows, every screen, including those for trimmed and add-audio videos, must show
        // the same empty-list toast.
        Device.MediaStoreProvider.install();
        for (Object[] screen : SCREENS) {
            ShadowToast.reset();
            open(screen);
            assertEquals("You have not Make any Mute Video yet", ShadowToast.getTextOfLatestToast());
        }
    }
}
