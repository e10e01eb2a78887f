/*
 * Walks the mute flow from hub to saved file: pick a video, set the slice, create, and check that
 * ffmpeg wrote a silent video of the slice length into Mute Video, registered it with MediaStore
 * and opened the player on it. Other tests cover a file ffmpeg can't read, the picker's permission
 * gate, and the two pure helpers that turn ffmpeg's progress lines and millisecond times into
 * text.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.calsaro.mutevideomaker.videomute.Activity.Display_video;
import com.calsaro.mutevideomaker.videomute.Activity.MuteStartActivity;
import com.calsaro.mutevideomaker.videomute.Activity.MuteVideoActivity;
import com.calsaro.mutevideomaker.videomute.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MuteVideoTest {
    /**
     * The DCIM folder under Robolectric's external storage, where the test videos are written.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");

    @Test
    public void createWritesTheVideoWithoutSoundIntoMuteVideoAndOpensThePlayer() throws Exception {
        // Installed before the hub comes up so that every insert the app makes lands in this
        // instance's rows.
        Device.MediaStoreProvider mediaStore = Device.MediaStoreProvider.install();
        StartActivity hub = Device.hub();
        hub.findViewById(R.id.mutevd).performClick();
        MuteStartActivity start = Device.next(hub, MuteStartActivity.class);
        start.findViewById(R.id.mutestart).performClick();
        File video = Device.video(camera, "clip.mp4", 3, true);
        Device.pick(start, video);
        MuteVideoActivity slice = Device.next(start, MuteVideoActivity.class);
        // Robolectric's VideoView never prepares a file itself, so the test hands its listener a
        // player that reports the 3000 ms recorded for the clip.
        shadowOf(slice.videoView).getOnPreparedListener().onPrepared(Device.preparedPlayer(video));
        // A right end of 2000 ms makes the slice 0 to 2 s, which the label shows as "00:02" and
        // the probe below measures.
        slice.seekBar.setRightProgress(2000);
        assertEquals("00:02", ((TextView) slice.findViewById(R.id.right_pointer)).getText().toString());

        slice.findViewById(R.id.btn_createvideo).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The screen finishing marks the end of the conversion; the dialog must be gone by then.
        Device.waitUntil(slice::isFinishing);

        assertFalse(progress.isShowing());
        Intent player = shadowOf(slice).getNextStartedActivity();
        assertEquals(Display_video.class.getName(), player.getComponent().getClassName());
        File muted = new File(player.getStringExtra("videourl"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Mute Video"), muted.getParentFile());
        assertTrue(muted.getName().matches("MUTEVID_\\d+\\.mp4"));
        // A single "video" line means the output has no audio stream left.
        assertEquals("video", Device.probe(muted, "stream=codec_type"));
        // Copying cuts at whole packets, so the end may run a few frames over.
        assertEquals(2.0, Double.parseDouble(Device.probe(muted, "format=duration")), 0.4);
        assertEquals(muted.getPath(), mediaStore.rows.get(0).getAsString(MediaStore.Video.Media.DATA));
        // Bringing the player up on that intent checks that it starts without throwing on the new
        // file.
        Robolectric.buildActivity(Display_video.class, player).setup();
    }

    @Test
    public void aFileFfmpegCannotReadIsNeitherRegisteredNorOpened() throws Exception {
        Device.MediaStoreProvider mediaStore = Device.MediaStoreProvider.install();
        Device.hub();
        // The app's metadata reads succeed on this file, so the failure can only come from ffmpeg.
        File broken = Device.notAVideo(camera, 3);
        MuteVideoActivity slice = Robolectric.buildActivity(MuteVideoActivity.class,
                new Intent().putExtra("videofilename", broken.getPath())).setup().get();
        shadowOf(slice.videoView).getOnPreparedListener().onPrepared(Device.preparedPlayer(broken));
        slice.findViewById(R.id.btn_createvideo).performClick();
        // Waits on the activity's own busy flag, because on failure the screen does not finish.
        Device.waitUntil(() -> !slice.processing);
        assertEquals("Not Supported. Please try Another.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(slice).getNextStartedActivity());
        assertTrue(mediaStore.rows.isEmpty());
    }

    @Test
    public void pickerWaitsForReadAccessAndNoPickStartsNothing() {
        MuteStartActivity start = Robolectric.buildActivity(MuteStartActivity.class).setup().get();
        start.findViewById(R.id.mutestart).performClick();
        // Without read access the first tap only requests permission, with request code 3.
        assertEquals(3, shadowOf(start).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        // The permission request was the one thing started, so no picker was opened.
        assertNull(shadowOf(start).getNextStartedActivity());

        Device.grant("android.permission.READ_EXTERNAL_STORAGE");
        start.findViewById(R.id.mutestart).performClick();
        // An empty pick, RESULT_OK with no data, must start no screen.
        Device.pick(start, (File) null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void parseTimeProgressMeasuresTheLastStampAgainstTheSliceLength() {
        MuteVideoActivity slice = new MuteVideoActivity();
        slice.totalSeconds = 181;
        // 00:01:30.50 is 90.5 s, and 90.5 / 181 = 0.5, so 50; the last stamp in the line counts,
        // not the earlier 00:00:10.00.
        assertEquals(50, slice.parseTimeProgress("frame=9 time=00:00:10.00 bitrate=1 time=00:01:30.50 speed=9x"));
        // A line without a stamp keeps the last percent; "time=" without a full stamp resets it.
        assertEquals(50, slice.parseTimeProgress("Press [q] to stop"));
        assertEquals(0, slice.parseTimeProgress("size=1kB time=N/A"));
        assertEquals(0, slice.parseTimeProgress("Press [q] to stop"));
    }

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        // 65000 ms is 65 s, one minute and five seconds; true pads the minutes to two digits and
        // false does not.
        assertEquals("01:05", MuteVideoActivity.formatTime(65_000, true));
        assertEquals("1:05", MuteVideoActivity.formatTime(65_000, false));
        // 3,725,000 ms is 62 minutes 5 seconds; minutes are not carried into hours.
        assertEquals("62:05", MuteVideoActivity.formatTime(3_725_000, true));
    }
}
